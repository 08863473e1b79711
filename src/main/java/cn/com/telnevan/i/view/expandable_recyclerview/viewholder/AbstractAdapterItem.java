package cn.com.telnevan.i.view.expandable_recyclerview.viewholder;

import android.view.View;

/**
 * 列表中一种item的视图：布局、绑定控件、更新数据
 */
public abstract class AbstractAdapterItem<T> {

    /**
     * @return item布局
     */
    public abstract int getLayoutResId();

    /**
     * 查找控件（创建时调用一次）
     */
    public abstract void onBindViews(View root);

    /**
     * 控件初始设置（创建时调用一次）
     */
    public abstract void onSetViews();

    /**
     * 每次显示数据时调用
     */
    public abstract void onUpdateViews(T model, int position);
}
