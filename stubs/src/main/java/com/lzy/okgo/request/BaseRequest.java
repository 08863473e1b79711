/*
 * Stand-in for OkGo 2.x (not served): request.BaseRequest, what GetRequest and PostRequest share: url, tag,
 * parameters, the global retry count and cache mode/time taken when the request is made, and the three ways to
 * run it: execute(AbsCallback) (asynchronous, callbacks on the main thread), execute() (blocking, the
 * okhttp3.Response) and getCall(Converter, RxAdapter) (an rx.Observable).
 */
package com.lzy.okgo.request;

import android.os.Handler;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheEntity;
import com.lzy.okgo.cache.CacheManager;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.convert.Converter;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.utils.OkLogger;
import com.lzy.okrx.RxAdapter;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import rx.Observable;

@SuppressWarnings("unchecked")
public abstract class BaseRequest<R extends BaseRequest> {

    /** Replies up to this size are kept for the cache and for onError after a failed conversion. */
    private static final long PEEK_LIMIT = 2 * 1024 * 1024;

    protected String url;
    protected Object tag;
    protected final HttpParams params = new HttpParams();
    protected int retryCount;
    protected CacheMode cacheMode;
    protected long cacheTime;

    public BaseRequest(String url) {
        this.url = url;
        OkGo okGo = OkGo.getInstance();
        retryCount = okGo.getRetryCount();
        cacheMode = okGo.getCacheMode();
        cacheTime = okGo.getCacheTime();
    }

    public String getUrl() {
        return url;
    }

    /** The tag OkGo.cancelTag matches. */
    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    public R params(String key, String value, boolean... isReplace) {
        params.put(key, value, replace(isReplace));
        return (R) this;
    }

    public R params(String key, int value, boolean... isReplace) {
        return params(key, String.valueOf(value), isReplace);
    }

    public R params(String key, long value, boolean... isReplace) {
        return params(key, String.valueOf(value), isReplace);
    }

    public R params(String key, float value, boolean... isReplace) {
        return params(key, String.valueOf(value), isReplace);
    }

    public R params(String key, double value, boolean... isReplace) {
        return params(key, String.valueOf(value), isReplace);
    }

    public R params(String key, char value, boolean... isReplace) {
        return params(key, String.valueOf(value), isReplace);
    }

    public R params(String key, boolean value, boolean... isReplace) {
        return params(key, String.valueOf(value), isReplace);
    }

    protected static boolean replace(boolean... isReplace) {
        return isReplace == null || isReplace.length == 0 || isReplace[0];
    }

    public HttpParams getParams() {
        return params;
    }

    /** The okhttp3 request to send. */
    protected abstract Request generateRequest();

    protected Request.Builder newBuilder() {
        Request.Builder builder = new Request.Builder();
        if (tag != null) builder.tag(tag);
        return builder;
    }

    private boolean usesCache() {
        return cacheMode == CacheMode.REQUEST_FAILED_READ_CACHE && this instanceof GetRequest;
    }

    /** Sends the request now on this thread (retried after I/O failures) and gives the raw reply. */
    public Response execute() throws IOException {
        Call call = OkGo.getInstance().getOkHttpClient().newCall(generateRequest());
        int tries = 0;
        while (true) {
            try {
                return call.execute();
            } catch (IOException e) {
                if (call.isCanceled() || tries >= retryCount) throw e;
                tries++;
                call = call.clone();
            }
        }
    }

    /** The request as an Observable of the converted reply (the work runs on an I/O thread). */
    public <T> Observable<T> getCall(Converter<T> converter, RxAdapter<T> adapter) {
        return adapter.adapt(this, converter);
    }

    /** Sends the request in the background; the callback hears the outcome on the main thread. */
    public <T> void execute(final AbsCallback<T> callback) {
        if (callback == null) {   // as OkGo 2.x (its AbsCallbackWrapper): sent all the same, the reply dropped
            execute(new com.lzy.okgo.callback.StringCallback() {
                @Override
                public void onSuccess(String s, okhttp3.Call call, okhttp3.Response response) {
                }
            });
            return;
        }
        final Handler main = OkGo.getInstance().getDelivery();
        callback.onBefore(this);
        Request request;
        try {
            request = generateRequest();
        } catch (final Exception e) {
            OkLogger.e(e);
            main.post(new Runnable() {
                @Override
                public void run() {
                    callback.onError(null, null, e);
                    callback.onAfter(null, e);
                }
            });
            return;
        }
        Call call = OkGo.getInstance().getOkHttpClient().newCall(request);
        call.enqueue(new Callback() {
            private int tries = 0;

            @Override
            public void onFailure(Call call, IOException e) {
                if (call.isCanceled()) return;
                if (tries < retryCount) {
                    tries++;
                    call.clone().enqueue(this);
                    return;
                }
                failed(main, callback, call, null, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                if (call.isCanceled()) {
                    response.close();
                    return;
                }
                // Any status outside 2xx fails here, whereas OkGo 2.x fails only on 404 and 5xx
                // and hands other codes to convertSuccess.
                if (!response.isSuccessful()) {
                    Response copy = buffered(response);
                    failed(main, callback, call, copy,
                            new IllegalStateException("HTTP " + response.code() + " " + response.message()));
                    return;
                }
                ResponseBody peek = null;
                try {
                    peek = response.peekBody(PEEK_LIMIT);
                } catch (IOException ignored) {
                }
                final T data;
                try {
                    data = callback.convertSuccess(response);
                } catch (Exception e) {
                    response.close();
                    if (call.isCanceled()) return;
                    Response copy = peek == null ? response : response.newBuilder().body(peek).build();
                    failed(main, callback, call, copy, e);
                    return;
                }
                if (call.isCanceled()) return;
                if (usesCache() && peek != null && peek.contentLength() < PEEK_LIMIT) {
                    keep(call.request(), response, peek);
                }
                final Call c = call;
                final Response r = response;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess(data, c, r);
                        callback.onAfter(data, null);
                    }
                });
            }
        });
    }

    /** A copy of response whose body is read into memory, so onError can still read it. */
    private static Response buffered(Response response) {
        try {
            ResponseBody body = response.body();
            if (body == null) return response;
            MediaType type = body.contentType();
            byte[] bytes = body.bytes();
            return response.newBuilder().body(ResponseBody.create(type, bytes)).build();
        } catch (IOException e) {
            response.close();
            return response;
        }
    }

    private void keep(Request request, Response response, ResponseBody peek) {
        try {
            CacheEntity entity = new CacheEntity();
            entity.key = request.url().toString();
            entity.expireAt = cacheTime < 0 ? -1 : System.currentTimeMillis() + cacheTime;
            entity.contentType = response.header("Content-Type");
            entity.data = peek.bytes();
            CacheManager.INSTANCE.replace(entity);
        } catch (Exception e) {
            OkLogger.e(e);
        }
    }

    /** The request failed: answer from the kept copy where the cache mode allows it, else onError. */
    private <T> void failed(Handler main, final AbsCallback<T> callback, final Call call,
                            final Response response, final Exception e) {
        if (usesCache()) {
            CacheEntity entity = CacheManager.INSTANCE.get(call.request().url().toString());
            if (entity != null) {
                try {
                    Response cached = new Response.Builder()
                            .request(call.request())
                            .protocol(Protocol.HTTP_1_1)
                            .code(200)
                            .message("OK")
                            .body(ResponseBody.create(
                                    entity.contentType == null ? null : MediaType.parse(entity.contentType),
                                    entity.data))
                            .build();
                    final T data = callback.convertSuccess(cached);
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onCacheSuccess(data, call);
                            callback.onAfter(data, null);
                        }
                    });
                    return;
                } catch (Exception cacheFailure) {
                    OkLogger.e(cacheFailure);
                }
            }
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(call, response, e);
                callback.onAfter(null, e);
            }
        });
    }
}
