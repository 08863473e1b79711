package cn.com.telnevan.i.listener;

import okhttp3.Response;

/**
 * 加载单个对象的回调。
 * objects carries extra values some callers pass along (e.g. a result detail on success, a flag or code on
 * failure); response is null when no HTTP reply was received.
 */
public interface LoadObjectListener<T> {

    void onSuccess(T t, Object... objects);

    void onFail(Response response, Object... objects);
}
