/*
 * Part of the stand-in for OkGo 2.x, but NOT a piece of OkGo: this is this project's own setting for running the
 * app against the stand-in backend. When the Java system property `app.backend` is set (for example
 * `http://127.0.0.1:18080`), every request whose host ends with ".example" (the app's placeholder hosts) is sent
 * to that scheme/host/port instead, keeping its path and query, with the header `X-Original-Host: <original host>`
 * so the backend can tell the hosts apart. Without the property nothing changes.
 * OkGo's OkHttpClient carries it as its last application interceptor.
 */
package com.lzy.okgo;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class BackendRedirect implements Interceptor {

    public static final String PROPERTY = "app.backend";
    public static final String HEADER_ORIGINAL_HOST = "X-Original-Host";

    /** The backend from the system property, or null when the property is unset, empty or not a URL. */
    public static HttpUrl backend() {
        String value = System.getProperty(PROPERTY);
        if (value == null || value.trim().isEmpty()) return null;
        return HttpUrl.parse(value.trim());
    }

    /** True when the url's host is one of the placeholder hosts and a backend is set. */
    static boolean applies(HttpUrl url, HttpUrl backend) {
        return backend != null && url != null && url.host().endsWith(".example");
    }

    static HttpUrl rewrite(HttpUrl url, HttpUrl backend) {
        return url.newBuilder()
                .scheme(backend.scheme())
                .host(backend.host())
                .port(backend.port())
                .build();
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        HttpUrl backend = backend();
        if (!applies(request.url(), backend)) {
            return chain.proceed(request);
        }
        Request redirected = request.newBuilder()
                .url(rewrite(request.url(), backend))
                .header(HEADER_ORIGINAL_HOST, request.url().host())
                .build();
        return chain.proceed(redirected);
    }
}
