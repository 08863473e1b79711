/* Stand-in for SmartRefreshLayout 1.0.x (not served): the refresh layout as listeners and creators see it. */
package com.scwang.smartrefresh.layout.api;

import android.view.ViewGroup;

import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * A layout with a pull-down refresh header above its content and a pull-up load-more footer
 * below it.
 */
public interface RefreshLayout {

    ViewGroup getLayout();

    RefreshLayout setOnRefreshListener(OnRefreshListener listener);

    RefreshLayout setOnLoadmoreListener(OnLoadmoreListener listener);

    RefreshLayout setEnableRefresh(boolean enable);

    RefreshLayout setEnableLoadmore(boolean enable);

    /** true: there is no more data; load-more is no longer offered. */
    RefreshLayout setLoadmoreFinished(boolean finished);

    RefreshLayout finishRefresh();

    RefreshLayout finishLoadmore();

    boolean isRefreshing();

    boolean isLoading();

    /** Starts a refresh as if the user pulled down; false when refresh is off or busy. */
    boolean autoRefresh();

    /** Starts a load-more as if the user pulled up; false when load-more is off, finished or busy. */
    boolean autoLoadmore();
}
