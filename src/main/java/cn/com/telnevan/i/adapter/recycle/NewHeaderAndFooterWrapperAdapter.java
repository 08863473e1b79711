/*
 * Wraps another RecyclerView adapter and shows header rows before its items and footer rows after
 * them. Headers and footers are kept in two sparse arrays, keyed by view types counting up from
 * 1000000 and from 2000000. Each adapter position is sorted into header, inner item or footer by
 * comparing it with the header count and the inner item count. View creation, binding, span sizes
 * and full-span layout all branch on that split, and inner rows go to the wrapped adapter with the
 * header count subtracted. When the inner adapter is a MultiItemTypeAdapter, it reports data
 * changes through the callback methods here, which shift positions past the headers before
 * notifying the list.
 */
package cn.com.telnevan.i.adapter.recycle;

import android.view.ViewGroup;

import androidx.collection.SparseArrayCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * 私人订制可以拓展和删除任意View的Adapter
 */
public class NewHeaderAndFooterWrapperAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements MultiItemTypeAdapter.BaseMultiItemTypeCallback {

    /**
     * The N-th header added gets 1000000 + N and the N-th footer 2000000 + N, so an inner view
     * type equal to one of these keys would be handled as a header or footer row.
     */
    private static final int BASE_ITEM_TYPE_HEADER = 1000000;
    private static final int BASE_ITEM_TYPE_FOOTER = 2000000;

    public SparseArrayCompat<RecycleWrapperView> mHeaderViews = new SparseArrayCompat<>();
    private SparseArrayCompat<RecycleWrapperView> mFooterViews = new SparseArrayCompat<>();

    protected RecyclerView.Adapter mInnerAdapter;

    public NewHeaderAndFooterWrapperAdapter(CommonAdapter adapter) {
        mInnerAdapter = adapter;
        if (adapter != null && adapter instanceof MultiItemTypeAdapter) {
            // Registers this wrapper as the inner adapter's callback, so the inner adapter's
            // change notices reach the methods below.
            adapter.setCallback(this);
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
        // Inner positions are moved past the headers before the list is told, e.g. with 2 headers
        // a change at inner position 3 is reported at adapter position 5; the same shift applies
        // to the remove and insert notices below.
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
        // Only the view type is known here, so header and footer keys are looked up in both maps
        // and their wrapper view's layout is inflated into a BaseViewHolder; any other type goes
        // to the inner adapter.
        if (mHeaderViews.get(viewType) != null) {
            return BaseViewHolder.createViewHolder(parent,
                    mHeaderViews.get(viewType).getLayoutId());
        } else if (mFooterViews.get(viewType) != null) {
            return BaseViewHolder.createViewHolder(parent,
                    mFooterViews.get(viewType).getLayoutId());
        }
        return mInnerAdapter == null ? null : mInnerAdapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (isHeaderViewPos(position)) {
            RecycleWrapperView mHeaderView = getHeaderView(position);
            // Header and footer rows are bound by their own wrapper view with its stored item; the
            // cast holds because onCreateViewHolder built these rows as BaseViewHolder.
            mHeaderView.convert((BaseViewHolder) holder, mHeaderView.getT());
        } else if (isFooterViewPos(position)) {
            RecycleWrapperView mFooterView = getFooterView(position);
            mFooterView.convert((BaseViewHolder) holder, mFooterView.getT());
        } else {
            if (mInnerAdapter == null) return;
            // The inner adapter sees its own index: adapter position minus the header count.
            mInnerAdapter.onBindViewHolder(holder, position - getHeaderViewCount());
        }
    }

    @Override
    public int getItemCount() {
        // With 2 headers, 5 inner items and 1 footer this gives 8, where positions 0–1 are
        // headers, 2–6 are inner items 0–4 and 7 is the first footer.
        return getInnerItemCount() + getHeaderViewCount() + getFooterViewCount();
    }

    @Override
    public int getHeaderViewCount() {
        return mHeaderViews == null ? 0 : mHeaderViews.size();
    }

    public int getFooterViewCount() {
        return mFooterViews == null ? 0 : mFooterViews.size();
    }

    public int getInnerItemCount() {
        return mInnerAdapter == null ? 0 : mInnerAdapter.getItemCount();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // Under a GridLayoutManager, header and footer rows take the whole span count, while other
        // rows keep the span from the lookup set before, or 1 if there was none.
        WrapperUtils.onAttachedToRecyclerView(mInnerAdapter, recyclerView, new WrapperUtils.SpanSizeCallback() {
            @Override
            public int getSpanSize(GridLayoutManager layoutManager, GridLayoutManager.SpanSizeLookup oldLookup, int position) {
                int viewType = getItemViewType(position);
                if (mHeaderViews.get(viewType) != null) {
                    return layoutManager.getSpanCount();
                } else if (mFooterViews.get(viewType) != null) {
                    return layoutManager.getSpanCount();
                }
                if (oldLookup != null)
                    return oldLookup.getSpanSize(position);
                return 1;
            }
        });

    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        // The inner adapter is told first; then header and footer rows under a
        // StaggeredGridLayoutManager are set to full span, because that layout does not use a span
        // lookup.
        if (mInnerAdapter != null) mInnerAdapter.onViewAttachedToWindow(holder);
        int position = holder.getLayoutPosition();
        if (isHeaderViewPos(position) || isFooterViewPos(position)) {
            ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
            if (lp != null
                    && lp instanceof StaggeredGridLayoutManager.LayoutParams) {
                StaggeredGridLayoutManager.LayoutParams p = (StaggeredGridLayoutManager.LayoutParams) lp;
                p.setFullSpan(true);
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (isHeaderViewPos(position)) {
            // keyAt walks keys in ascending order, which is insertion order since each key is size
            // + base; a footer's index is position minus headers and inner items, e.g. 7 − 2 − 5 =
            // 0.
            return mHeaderViews.keyAt(position);
        } else if (isFooterViewPos(position)) {
            return mFooterViews.keyAt(position - getHeaderViewCount() - getInnerItemCount());
        }
        return mInnerAdapter.getItemViewType(position - getHeaderViewCount());
    }

    public boolean isHeaderViewPos(int position) {
        return getHeaderViewCount() > position;
    }

    public boolean isFooterViewPos(int position) {
        // Every position at or past the end of the inner items counts as a footer, including
        // positions beyond getItemCount.
        return position >= getHeaderViewCount() + getInnerItemCount();
    }

    public void addHeaderView(RecycleWrapperView view) {
        // Only the map changes and the list is not notified, so the row shows after a later
        // notify; after clearHeaderView, keys start again at 1000000.
        mHeaderViews.put(mHeaderViews.size() + BASE_ITEM_TYPE_HEADER, view);
    }

    public void addFooterView(RecycleWrapperView view) {
        mFooterViews.put(mFooterViews.size() + BASE_ITEM_TYPE_FOOTER, view);
    }

    public void clearHeaderView() {
        mHeaderViews.clear();
    }

    public void clearFooterView() {
        mFooterViews.clear();
    }

    public void setHeaderView(RecycleWrapperView view) {
        clearHeaderView();
        addHeaderView(view);
    }

    public void setFooterView(RecycleWrapperView view) {
        clearFooterView();
        addFooterView(view);
    }

    public RecycleWrapperView getHeaderView(int position) {
        try {
            if (position < mHeaderViews.size()) {
                // Gives null for a position outside the headers, and also when the lookup throws,
                // after printing the exception.
                return mHeaderViews.get(mHeaderViews.keyAt(position));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public RecycleWrapperView getFooterView(int position) {
        try {
            if (position < getItemCount()) {
                // The argument is a full adapter position, and headers and inner items are
                // subtracted to get the footer index; null is returned when the position is not
                // below getItemCount or the lookup throws.
                return mFooterViews.get(mFooterViews.keyAt(position - getInnerItemCount() - getHeaderViewCount()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
