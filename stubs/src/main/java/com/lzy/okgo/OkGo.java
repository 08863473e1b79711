/*
 * Stand-in for OkGo 2.x (not served): the entry point. OkGo.init(app) keeps the application Context;
 * getInstance() holds the global settings (timeouts, cookie store, interceptors, retry count, cache mode and time)
 * and the one OkHttpClient (okhttp 3.14) that every request runs on; get(url)/post(url) start a request.
 * The client's application interceptors are, in order: the app's interceptors, the cookie interceptor (the
 * CookieJarImpl applied with the request's own URL) and this project's BackendRedirect.
 */
package com.lzy.okgo;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.cookie.CookieJarImpl;
import com.lzy.okgo.cookie.store.CookieStore;
import com.lzy.okgo.cookie.store.MemoryCookieStore;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Cookie;
import okhttp3.Dispatcher;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class OkGo {

    public static final long DEFAULT_MILLISECONDS = 60000;

    private static Application context;
    private static volatile OkGo instance;

    private final Dispatcher dispatcher = new Dispatcher();
    private final List<Interceptor> interceptors = new ArrayList<>();
    private long connectTimeout = DEFAULT_MILLISECONDS;
    private long readTimeout = DEFAULT_MILLISECONDS;
    private long writeTimeout = DEFAULT_MILLISECONDS;
    private CookieJarImpl cookieJar = new CookieJarImpl(new MemoryCookieStore());
    private int retryCount = 0;
    private CacheMode cacheMode = CacheMode.NO_CACHE;
    private long cacheTime = -1;
    private OkHttpClient client;
    private Handler delivery;

    private OkGo() {
    }

    public static OkGo getInstance() {
        if (instance == null) {
            synchronized (OkGo.class) {
                if (instance == null) instance = new OkGo();
            }
        }
        return instance;
    }

    /** Must run first, in Application.onCreate. */
    public static void init(Application app) {
        context = app;
    }

    /** The Context given to init, or null before it. */
    public static Context getContext() {
        return context;
    }

    public static GetRequest get(String url) {
        return new GetRequest(url);
    }

    public static PostRequest post(String url) {
        return new PostRequest(url);
    }

    public synchronized OkGo setConnectTimeout(long connectTimeout) {
        this.connectTimeout = connectTimeout;
        client = null;
        return this;
    }

    public synchronized OkGo setReadTimeOut(long readTimeOut) {
        this.readTimeout = readTimeOut;
        client = null;
        return this;
    }

    public synchronized OkGo setWriteTimeOut(long writeTimeout) {
        this.writeTimeout = writeTimeout;
        client = null;
        return this;
    }

    /** Cookies of every request are kept in, and sent from, cookieStore. */
    public synchronized OkGo setCookieStore(CookieStore cookieStore) {
        this.cookieJar = new CookieJarImpl(cookieStore);
        return this;
    }

    public synchronized OkGo addInterceptor(Interceptor interceptor) {
        if (interceptor != null) {
            interceptors.add(interceptor);
            client = null;
        }
        return this;
    }

    /** How many more times a request is sent after an I/O failure (no reply at all). */
    public synchronized OkGo setRetryCount(int retryCount) {
        if (retryCount < 0) throw new IllegalArgumentException("retryCount must > 0");
        this.retryCount = retryCount;
        return this;
    }

    public synchronized OkGo setCacheMode(CacheMode cacheMode) {
        this.cacheMode = cacheMode;
        return this;
    }

    /** How long, in milliseconds, a kept reply may be used; -1 = always. */
    public synchronized OkGo setCacheTime(long cacheTime) {
        this.cacheTime = cacheTime < -1 ? -1 : cacheTime;
        return this;
    }

    public synchronized int getRetryCount() {
        return retryCount;
    }

    public synchronized CacheMode getCacheMode() {
        return cacheMode;
    }

    public synchronized long getCacheTime() {
        return cacheTime;
    }

    public synchronized CookieJarImpl getCookieJar() {
        return cookieJar;
    }

    /** The client every request runs on (built again after a timeout or an interceptor changes). */
    public synchronized OkHttpClient getOkHttpClient() {
        if (client == null) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder()
                    .dispatcher(dispatcher)
                    .connectTimeout(connectTimeout, TimeUnit.MILLISECONDS)
                    .readTimeout(readTimeout, TimeUnit.MILLISECONDS)
                    .writeTimeout(writeTimeout, TimeUnit.MILLISECONDS);
            for (Interceptor interceptor : interceptors) {
                builder.addInterceptor(interceptor);
            }
            builder.addInterceptor(new CookieInterceptor());
            builder.addInterceptor(new BackendRedirect());
            client = builder.build();
        }
        return client;
    }

    /** The main-thread Handler callbacks are delivered on. */
    public synchronized Handler getDelivery() {
        if (delivery == null) delivery = new Handler(Looper.getMainLooper());
        return delivery;
    }

    /** Cancels every waiting and running request whose tag equals tag; their callbacks are not called. */
    public void cancelTag(Object tag) {
        if (tag == null) return;
        for (Call call : dispatcher.queuedCalls()) {
            if (tag.equals(call.request().tag())) call.cancel();
        }
        for (Call call : dispatcher.runningCalls()) {
            if (tag.equals(call.request().tag())) call.cancel();
        }
    }

    /** Sends the kept cookies for the request's own URL and keeps the ones its reply sets. */
    private static class CookieInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            CookieJarImpl jar = getInstance().getCookieJar();
            List<Cookie> cookies = jar.loadForRequest(request.url());
            if (cookies != null && !cookies.isEmpty()) {
                StringBuilder header = new StringBuilder();
                String existing = request.header("Cookie");
                if (existing != null && !existing.isEmpty()) header.append(existing);
                for (Cookie cookie : cookies) {
                    if (header.length() > 0) header.append("; ");
                    header.append(cookie.name()).append('=').append(cookie.value());
                }
                request = request.newBuilder().header("Cookie", header.toString()).build();
            }
            Response response = chain.proceed(request);
            List<Cookie> set = Cookie.parseAll(request.url(), response.headers());
            if (!set.isEmpty()) jar.saveFromResponse(request.url(), set);
            return response;
        }
    }
}
