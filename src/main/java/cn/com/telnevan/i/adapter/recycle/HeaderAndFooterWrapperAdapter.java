/*
 * Wraps another RecyclerView adapter and adds header views before its items and footer views after
 * them. Positions are offset by the header count when passing calls in and out. When the inner
 * adapter is a MultiItemTypeAdapter, it reports data changes through this wrapper's callback,
 * which shifts each position by the header count before notifying. Header and footer views map to
 * their own view-type keys, take the full span count in a grid, and are kept away from the inner
 * adapter's bind and attach calls.
 */
package cn.com.telnevan.i.adapter.recycle;

import android.view.View;
import android.view.ViewGroup;

import androidx.collection.SparseArrayCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 给任意Adapter加上头部/尾部View（如加载更多的LoadMoreView）
 * 尾部类型 BASE_ITEM_TYPE_FOOTER，头部View按加入顺序排在最前
 */
public class HeaderAndFooterWrapperAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements MultiItemTypeAdapter.BaseMultiItemTypeCallback {

    /**
     * The view-type key under which the single footer is stored. onCreateViewHolder looks up
     * header and footer views by view type before asking the inner adapter, so inner view types
     * must not reuse this key.
     */
    private static final int BASE_ITEM_TYPE_FOOTER = 200000;

    private SparseArrayCompat<View> mHeaderViews = new SparseArrayCompat<>();
    private SparseArrayCompat<View> mFooterViews = new SparseArrayCompat<>();

    private RecyclerView.Adapter mInnerAdapter;

    public HeaderAndFooterWrapperAdapter(RecyclerView.Adapter adapter) {
        mInnerAdapter = adapter;
        // Only MultiItemTypeAdapter reports its changes through this wrapper; other adapters' own
        // notifications do not reach it.
        if (adapter instanceof MultiItemTypeAdapter) {
            ((MultiItemTypeAdapter) adapter).setCallback(this);
        }
    }

    @Override
    public void dataNotifyChanged() {
        notifyDataSetChanged();
    }

    @Override
    public void onDestroyNotify() {
    }

    @Override
    public void notifyItemRangeDataChanged(int position, int itemCount) {
        // The inner position is shifted by the header count. For example, with 2 headers, a change
        // at inner position 3 is notified at position 5.
        notifyItemRangeChanged(getHeaderViewCount() + position, itemCount);
    }

    @Override
    public void removeItemNotify(int position) {
        notifyItemRemoved(getHeaderViewCount() + position);
    }

    @Override
    public void removeItemsNotify(int positionStart, int itemCount) {
        notifyItemRangeRemoved(getHeaderViewCount() + positionStart, itemCount);
    }

    @Override
    public void addItemNotify(int position) {
        notifyItemInserted(getHeaderViewCount() + position);
    }

    @Override
    public void addItemsNotify(int positionStart, int itemCount) {
        notifyItemRangeInserted(getHeaderViewCount() + positionStart, itemCount);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Header and footer views are found by their view-type key. Any other type is created by
        // the inner adapter.
        View view = mHeaderViews.get(viewType);
        if (view == null) {
            view = mFooterViews.get(viewType);
        }
        if (view != null) {
            // 同一个View只能有一个父容器
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            // A view without layout params gets full width and wrap-content height.
            if (view.getLayoutParams() == null) {
                view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            // The prebuilt view becomes the holder's item view as it is; nothing is inflated.
            return BaseViewHolder.createViewHolder(parent.getContext(), view);
        }
        return mInnerAdapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Header and footer rows hold fixed views, so there is nothing to bind. Inner rows are
        // bound at position minus the header count.
        if (isHeaderViewPos(position) || isFooterViewPos(position)) {
            return;
        }
        mInnerAdapter.onBindViewHolder(holder, position - getHeaderViewCount());
    }

    @Override
    public int getItemViewType(int position) {
        if (isHeaderViewPos(position)) {
            // Header positions are taken as indexes into the sparse array, so headers are ordered
            // by their keys.
            return mHeaderViews.keyAt(position);
        } else if (isFooterViewPos(position)) {
            // Example: 2 headers, 5 inner items and 1 footer give 8 rows. Position 7 maps to
            // footer index 7 - 2 - 5 = 0.
            return mFooterViews.keyAt(position - getHeaderViewCount() - getInnerItemCount());
        }
        // Inner view types are passed through unchanged, with the position shifted back by the
        // header count.
        return mInnerAdapter.getItemViewType(position - getHeaderViewCount());
    }

    @Override
    public int getItemCount() {
        return getHeaderViewCount() + getInnerItemCount() + getFooterViewCount();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        WrapperUtils.onAttachedToRecyclerView(mInnerAdapter, recyclerView, new WrapperUtils.SpanSizeCallback() {
            @Override
            public int getSpanSize(GridLayoutManager layoutManager, GridLayoutManager.SpanSizeLookup oldLookup, int position) {
                int viewType = getItemViewType(position);
                // In a grid, header and footer rows take the full span count. Inner rows keep the
                // previous lookup's span size, or 1 when there was none.
                if (mHeaderViews.get(viewType) != null || mFooterViews.get(viewType) != null) {
                    return layoutManager.getSpanCount();
                }
                if (oldLookup != null) {
                    return oldLookup.getSpanSize(position);
                }
                return 1;
            }
        });
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        int position = holder.getLayoutPosition();
        if (isHeaderViewPos(position) || isFooterViewPos(position)) {
            // Header and footer holders go to WrapperUtils.setFullSpan, and only inner holders
            // reach the inner adapter's attach hook.
            WrapperUtils.setFullSpan(holder);
        } else {
            mInnerAdapter.onViewAttachedToWindow(holder);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        // 头尾View不交给内部Adapter
        if (mHeaderViews.indexOfValue(holder.itemView) < 0 && mFooterViews.indexOfValue(holder.itemView) < 0) {
            // Found by comparing item views against the stored header and footer views, not by
            // position.
            mInnerAdapter.onViewDetachedFromWindow(holder);
        }
    }

    private boolean isHeaderViewPos(int position) {
        return position < getHeaderViewCount();
    }

    private boolean isFooterViewPos(int position) {
        return position >= getHeaderViewCount() + getInnerItemCount();
    }

    /**
     * 只保留这一个尾部View
     */
    public void setFooterView(View view) {
        // Clearing first means a second call replaces the footer instead of adding another one.
        // The caller must still notify for the new row to appear.
        mFooterViews.clear();
        mFooterViews.put(BASE_ITEM_TYPE_FOOTER, view);
    }

    /**
     * 不是头部位置时返回null
     */
    public View getHeaderView(int index) {
        // Out-of-range indexes, including any index when there are no headers, give null.
        if (index < 0 || index >= mHeaderViews.size()) {
            return null;
        }
        return mHeaderViews.valueAt(index);
    }

    @Override
    public int getHeaderViewCount() {
        return mHeaderViews.size();
    }

    private int getFooterViewCount() {
        return mFooterViews.size();
    }

    private int getInnerItemCount() {
        // A null inner adapter counts as empty, so only the header and footer rows are shown.
        return mInnerAdapter == null ? 0 : mInnerAdapter.getItemCount();
    }
}
