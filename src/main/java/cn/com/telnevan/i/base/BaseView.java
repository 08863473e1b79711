package cn.com.telnevan.i.base;

/**
 * MVP 中 View 的基础接口，Presenter 创建时通过 setPresenter 把自己交给 View。
 */
public interface BaseView<P> {

    void setPresenter(P presenter);
}
