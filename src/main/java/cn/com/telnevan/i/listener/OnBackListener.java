/*
 * Single no-argument callback; each implementer chooses what back does.
 */
package cn.com.telnevan.i.listener;

/**
 * 标题栏返回按钮的回调，设置后代替默认的返回操作。
 */
public interface OnBackListener {

    void onBackListener();
}
