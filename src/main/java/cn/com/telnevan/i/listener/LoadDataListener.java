/*
 * Paged list callback. T is each page's item type, and onFail receives the okhttp Response of the
 * failed request.
 */
package cn.com.telnevan.i.listener;

import java.util.List;

import okhttp3.Response;

/**
 * 加载列表数据的回调（分页）：onSuccess 给出一页数据，onLoadAll 表示没有更多数据，onFail 表示加载失败。
 */
public interface LoadDataListener<T> {

    void onSuccess(List<T> list);

    void onFail(Response response);

    void onLoadAll();
}
