/*
 * Declares the contract for one item type in a multi-type list: which layout it inflates, whether
 * it accepts a given item and position, and how it fills a holder.
 */
package cn.com.telnevan.i.adapter.recycle;

/**
 * 多类型item中的一种类型：布局、匹配规则和数据绑定
 */
public interface ItemViewDelegate<T> {

    int getItemViewLayoutId();

    boolean isForViewType(T item, int position);

    void convert(BaseViewHolder holder, T t, int position);
}
