/*
 * Base for a header or footer row: it hands its layout id to the parent item view, from which the
 * wrapper adapter inflates the row, and fills that row with data of type T through convert.
 */
package cn.com.telnevan.i.adapter.recycle;

/**
 * 通过查看HeaderAndFooterAdapter里面对于Header/Footer的管理，发现规则是
 * BASE_ITEM_TYPE_HEADER + N或者BASE_ITEM_TYPE_FOOTER + N
 * 去绑定viewType，并且创建viewholder也依赖于此
 * 针对BaseAdapter做变动
 */
public abstract class RecycleWrapperView<T> extends MultiItemTypeItemView {

    public RecycleWrapperView(int layoutId) {
        super(layoutId);
    }

    protected abstract void convert(BaseViewHolder holder, T t);
}
