/*
 * Helps a wrapping adapter make chosen rows span the full width. For GridLayoutManager it replaces
 * the span lookup with one that asks a callback, passing the previous lookup for the callback to
 * fall back on. For StaggeredGridLayoutManager it marks a single holder as full-span.
 */
package cn.com.telnevan.i.adapter.recycle;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * 包装Adapter（头尾）在网格布局下让头尾占满一行
 */
public class WrapperUtils {

    public interface SpanSizeCallback {
        int getSpanSize(GridLayoutManager layoutManager, GridLayoutManager.SpanSizeLookup oldLookup, int position);
    }

    public static void onAttachedToRecyclerView(RecyclerView.Adapter innerAdapter, RecyclerView recyclerView, final SpanSizeCallback callback) {
        if (innerAdapter != null) {
            // The inner adapter hears about the attachment first, so any lookup it installs
            // becomes the oldLookup captured below.
            innerAdapter.onAttachedToRecyclerView(recyclerView);
        }
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            final GridLayoutManager.SpanSizeLookup spanSizeLookup = gridLayoutManager.getSpanSizeLookup();
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Every span-size query now goes through the callback, which receives the
                    // manager so it can read getSpanCount for a full row.
                    return callback.getSpanSize(gridLayoutManager, spanSizeLookup, position);
                }
            });
            gridLayoutManager.setSpanCount(gridLayoutManager.getSpanCount());
        }
    }

    public static void setFullSpan(RecyclerView.ViewHolder holder) {
        android.view.ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
        // Only staggered-grid layout params carry a full-span flag. For any other layout the
        // holder is left unchanged.
        if (lp instanceof StaggeredGridLayoutManager.LayoutParams) {
            ((StaggeredGridLayoutManager.LayoutParams) lp).setFullSpan(true);
        }
    }
}
