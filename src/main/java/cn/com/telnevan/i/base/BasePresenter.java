package cn.com.telnevan.i.base;

/**
 * MVP 中 Presenter 的基础接口，start() 开始加载页面数据。
 */
public interface BasePresenter {

    void start();
}
