/*
 * Stand-in for OkGo 2.x (not served): callback.AbsCallback, the callback of BaseRequest.execute(AbsCallback).
 * convertSuccess runs on a background thread; onBefore on the caller's thread; onSuccess, onCacheSuccess,
 * onError, onAfter and downloadProgress on the Android main thread.
 */
package com.lzy.okgo.callback;

import com.lzy.okgo.convert.Converter;
import com.lzy.okgo.request.BaseRequest;

import okhttp3.Call;
import okhttp3.Response;

public abstract class AbsCallback<T> implements Converter<T> {

    /** Before the request is sent. */
    public void onBefore(BaseRequest request) {
    }

    /** The network reply, converted. */
    public abstract void onSuccess(T t, Call call, Response response);

    /** A copy kept from an earlier good reply, given when the request failed (CacheMode.REQUEST_FAILED_READ_CACHE). */
    public void onCacheSuccess(T t, Call call) {
    }

    /**
     * The request failed: no connection (response null), an HTTP status outside 2xx (response with its body
     * still readable) or a reply convertSuccess could not handle.
     */
    public void onError(Call call, Response response, Exception e) {
    }

    /** Last, after onSuccess, onCacheSuccess or onError: t is the result or null, e the failure or null. */
    public void onAfter(T t, Exception e) {
    }

    /** While a body is written out (FileCallback): bytes so far, total (-1 unknown), fraction 0..1, bytes/s. */
    public void downloadProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
    }
}
