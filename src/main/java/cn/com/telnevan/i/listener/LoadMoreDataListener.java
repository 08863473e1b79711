/*
 * Single no-argument callback, so a lambda or anonymous class suffices.
 */
package cn.com.telnevan.i.listener;

/**
 * 列表滑到底部时加载下一页。
 */
public interface LoadMoreDataListener {

    void loadMore();
}
