/*
 * An event for a failed network request. It carries the HTTP response and the exception, either of
 * which may be null, and an eventType that receivers compare to decide whether to handle it.
 */
package cn.com.telnevan.i.event;

import okhttp3.Response;

/**
 * 网络请求失败。eventType 标明出错的页面，接收方据此判断是否由自己处理
 */
public class NetworkErrorEvent {
    public Response response;
    public Exception exception;
    public String eventType;

    public NetworkErrorEvent(Response response, Exception exception, String eventType) {
        this.response = response;
        this.exception = exception;
        this.eventType = eventType;
    }
}
