/*
 * Writes one error log line holding the request URL, the status code and the body text; a null
 * response logs an empty URL and code -1.
 */
package cn.com.telnevan.i.model;

import android.util.Log;

import okhttp3.Response;

/**
 * 记录接口错误：请求地址、状态码和服务器返回的内容写入日志，便于排查。
 */
public class ErrorModel {

    private static final String TAG = "ErrorModel";

    public void sendError(Response response, String body) {
        String url = response == null ? "" : response.request().url().toString();
        int code = response == null ? -1 : response.code();
        Log.e(TAG, "url=" + url + " code=" + code + " body=" + body);
    }
}
