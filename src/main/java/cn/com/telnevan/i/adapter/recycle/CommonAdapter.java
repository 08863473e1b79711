/*
 * A MultiItemTypeAdapter with one layout. Its single delegate accepts every item and forwards
 * binding to the subclass's convert. An optional fixed item width and height are applied to each
 * new holder's layout params.
 */
package cn.com.telnevan.i.adapter.recycle;

import android.content.Context;
import android.view.ViewGroup;

/**
 * 单一布局的Adapter，子类只需实现convert
 */
public abstract class CommonAdapter<T> extends MultiItemTypeAdapter<T> {

    protected int mLayoutId;
    /** 每项的固定宽高，-1 表示沿用布局中的大小 */
    private int mItemWidth = -1;
    private int mItemHeight = -1;

    /**
     * Runs the two-argument constructor first, so the delegate is registered before the sizes are
     * set.
     */
    public CommonAdapter(Context context, final int layoutId, int itemWidth, int itemHeight) {
        this(context, layoutId);
        mItemWidth = itemWidth;
        mItemHeight = itemHeight;
    }

    public CommonAdapter(Context context, final int layoutId) {
        super(context);
        mLayoutId = layoutId;
        // Registering the delegate here means subclasses only implement convert.
        addItemViewDelegate(new ItemViewDelegate<T>() {
            @Override
            public int getItemViewLayoutId() {
                return layoutId;
            }

            @Override
            public boolean isForViewType(T item, int position) {
                // Accepts every item, so all rows use layoutId.
                return true;
            }

            @Override
            public void convert(BaseViewHolder holder, T t, int position) {
                CommonAdapter.this.convert(holder, t, position);
            }
        });
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder = super.onCreateViewHolder(parent, viewType);
        ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
        // Only dimensions above -1 are applied, so 0 is a real size. For example, width 300 and
        // height -1 fix the width at 300 and keep the layout's height. Nothing is applied when the
        // params are null.
        if (lp != null && (mItemWidth > -1 || mItemHeight > -1)) {
            if (mItemWidth > -1) {
                lp.width = mItemWidth;
            }
            if (mItemHeight > -1) {
                lp.height = mItemHeight;
            }
            holder.itemView.setLayoutParams(lp);
        }
        return holder;
    }

    protected abstract void convert(BaseViewHolder holder, T t, int position);
}
