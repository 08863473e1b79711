/*
 * A RecyclerView that asks a LoadMoreDataListener for more data as the user scrolls down near the
 * end of the list. The constructor installs a scroll listener that calls checkLoadMore on each
 * downward scroll. checkLoadMore reads the last visible position from the layout manager and
 * compares it with the adapter's item count minus mHideSize. setLinearLayoutManager is an optional
 * helper that sets a vertical list, with or without a divider.
 */
package cn.com.telnevan.i.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.telnevan.i.listener.LoadMoreDataListener;

/**
 * 滑动到底部时回调加载更多的RecyclerView
 */
public class LoadMoreRecyclerView extends RecyclerView {

    /**
     * 距离底部还剩几项未显示时触发加载更多
     */
    private int mHideSize = 1;
    private LoadMoreDataListener mLoadMoreListener;

    public LoadMoreRecyclerView(@NonNull Context context) {
        this(context, null);
    }

    public LoadMoreRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadMoreRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // Only downward scrolls with a positive dy are checked, so scrolling up and scroll
                // callbacks with a dy of zero never trigger a load.
                if (dy > 0) {
                    checkLoadMore();
                }
            }
        });
    }

    /**
     * 竖直线性布局
     *
     * @param divider 是否在item之间画分割线
     */
    public void setLinearLayoutManager(boolean divider) {
        setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        if (divider) {
            // HORIZONTAL makes RecycleViewDivider draw horizontal lines below each row, which
            // suits the vertical list set above.
            addItemDecoration(new RecycleViewDivider(getContext(), LinearLayoutManager.HORIZONTAL));
        }
    }

    public void setHideSize(int hideSize) {
        mHideSize = hideSize;
    }

    public void setLoadMoreListener(LoadMoreDataListener loadMoreListener) {
        mLoadMoreListener = loadMoreListener;
    }

    private void checkLoadMore() {
        if (mLoadMoreListener == null || getAdapter() == null) {
            return;
        }
        LayoutManager layoutManager = getLayoutManager();
        int lastVisible;
        // GridLayoutManager is a subclass of LinearLayoutManager, so both branches read the same
        // kind of position; any other layout manager turns loading off.
        if (layoutManager instanceof GridLayoutManager) {
            lastVisible = ((GridLayoutManager) layoutManager).findLastVisibleItemPosition();
        } else if (layoutManager instanceof LinearLayoutManager) {
            lastVisible = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        } else {
            return;
        }
        int itemCount = getAdapter().getItemCount();
        // With 20 items and mHideSize 1 the threshold is 18, so the load fires once position 18 is
        // visible. It fires again on every later downward scroll event while this holds, so the
        // listener is called repeatedly near the end.
        if (itemCount > 0 && lastVisible >= itemCount - 1 - mHideSize) {
            mLoadMoreListener.loadMore();
        }
    }
}
