/* Stand-in for OkGo 2.x (not served): convert.Converter, turns an okhttp3 Response into the caller's type. */
package com.lzy.okgo.convert;

import okhttp3.Response;

public interface Converter<T> {

    /** Runs on a background thread; an exception makes the request fail. */
    T convertSuccess(Response response) throws Exception;
}
