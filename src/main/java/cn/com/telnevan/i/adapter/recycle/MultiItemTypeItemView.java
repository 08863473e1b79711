/*
 * Pairs a layout id fixed at construction with an item's data, which can be set or replaced later
 * through setData.
 */
package cn.com.telnevan.i.adapter.recycle;

/**
 * 多类型列表的一项：布局id加上这一项的数据
 */
public class MultiItemTypeItemView<T> {

    private int mLayoutId;
    private T t;

    public MultiItemTypeItemView(int layoutId) {
        this.mLayoutId = layoutId;
    }

    public int getLayoutId() {
        return mLayoutId;
    }

    public T getT() {
        return t;
    }

    public void setData(T t) {
        this.t = t;
    }
}
