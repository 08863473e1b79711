/*
 * Turns a flat list of VideoCwCatalogItem into sectioned rows for a SuperSLiM layout. An item
 * whose mediaId is 0 starts a section as its header, and the items after it belong to that
 * section. setDatas stores the list and rebuilds the row list. onCreateViewHolder inflates a
 * header or content layout by view type, and onBindViewHolder binds the row and sets GridSLM
 * layout params naming the section's first position. setPlayPosition only takes effect on the next
 * rebuild, so it has to be called before setDatas.
 */
package cn.com.telnevan.i.adapter.my_study;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.com.telnevan.i.R;
import cn.com.telnevan.i.activity.cws.CCVideoPlayerActivity;
import cn.com.telnevan.i.courseware.bean.VideoCwCatalogItem;

import com.tonicartos.superslim.GridSLM;
import com.tonicartos.superslim.LinearSLM;

import java.util.ArrayList;
import java.util.List;

public class VideoCwCatalogAdapter extends RecyclerView.Adapter<VideoCatalogViewHolder> {


    /**
     * These values must match the literals returned by getItemViewType and the cases in
     * VideoCatalogViewHolder.bindItem.
     */
    public static final int VIEW_TYPE_CONTENT = 0;
    public static final int VIEW_TYPE_HEADER = 1;
    private List<LineItem> mItems;
    private CCVideoPlayerActivity mActivity;
    /**
     * Header display flags copied onto every header row's layout params in onBindViewHolder.
     */
    private int mHeaderDisplay;
    private List<VideoCwCatalogItem> catalogDatas;

    private static final int LINEAR = 0;
    /**
     * Index into catalogDatas of the item marked as playing; -1 matches no item.
     */
    private int playPosition = -1;

    public VideoCwCatalogAdapter(CCVideoPlayerActivity activity, int headerDisplay) {
        mActivity = activity;
        mHeaderDisplay = headerDisplay;
        catalogDatas = new ArrayList<>();
        mItems = new ArrayList<>();
    }

    @Override
    public VideoCatalogViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View root;
        if (viewType == VIEW_TYPE_HEADER) {
            root = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.layout_catalogue_header_item, parent, false);
        } else {
            root = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.layout_catalogue_content_item, parent, false);
        }
        return new VideoCatalogViewHolder(root);
    }

    @Override
    public void onBindViewHolder(VideoCatalogViewHolder holder, int position) {
        LineItem item = mItems.get(position);
        holder.bindItem(item.data);
        View itemView = holder.itemView;

        // Existing layout params are converted to GridSLM params so section data can be attached.
        GridSLM.LayoutParams lp = GridSLM.LayoutParams.from(itemView.getLayoutParams());
        if (item.isHeader) {
            lp.headerDisplay = mHeaderDisplay;
            // Inline headers span the full width; other headers wrap their content.
            if (lp.isHeaderInline()) {
                lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            } else {
                lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
        }
        // convertData always uses sectionManager 0, so every row currently gets LinearSLM.
        lp.setSlm(item.sectionManager == LINEAR ? LinearSLM.ID : GridSLM.ID);
        lp.setColumnWidth(mActivity.getResources().getDimensionPixelSize(R.dimen.grid_column_width));
        // Ties the row to its section header so the layout manager can group it.
        lp.setFirstPosition(item.sectionFirstPosition);
        itemView.setLayoutParams(lp);

    }

    @Override
    public int getItemViewType(int position) {
        return mItems.get(position).isHeader ? 1 : 0;
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }


    /**
     * Keeps the caller's list by reference and rebuilds the rows without notifying the adapter, so
     * the caller has to trigger the refresh.
     */
    public void setDatas(List<VideoCwCatalogItem> data) {
        this.catalogDatas = data;
        convertData();
    }

    /**
     * Reads the rebuilt rows, so a position outside 0..getItemCount()-1 throws.
     */
    public boolean isHeaderItem(int position) {
        return mItems.get(position).isHeader;
    }

    /**
     * Builds one row per source item in order, so row positions equal catalogDatas positions.
     * Example: mediaIds [0,5,7,0,9] make headers at 0 and 3 with first positions 0,0,0,3,3. Items
     * before the first header get 0, and an empty list gives no rows.
     */
    private void convertData() {
        mItems = new ArrayList<>();
        int sectionManager = 0;
        int sectionFirstPosition = 0;
        for (int i = 0; i < catalogDatas.size(); i++) {
            VideoCwCatalogItem item = catalogDatas.get(i);
            final boolean isHeader = item.mediaId == 0;
            boolean isPlay = i == playPosition;
            if (isHeader) {
                sectionFirstPosition = i;
            }
            mItems.add(new LineItem(item, isHeader, sectionManager, sectionFirstPosition, isPlay));
        }
    }

    public void setPlayPosition(int position) {
        this.playPosition = position;
    }

    /**
     * One row of the list, holding the source item plus the section and header data that
     * onBindViewHolder needs.
     */
    private static class LineItem {

        /**
         * The section manager to use, 0 means the item is to be displayed linearly.
         */
        public int sectionManager;
        /**
         * Is true if the item should be a section header.
         */
        public boolean isHeader;

        /**
         * Is true if the item is at the play position.
         */
        public boolean isPlay;

        /**
         * The catalog item to display.
         */
        public VideoCwCatalogItem data;

        /**
         * Position of the first item in the section.
         */
        public int sectionFirstPosition;

        /**
         * The text parameter holds the catalog item, not a string.
         */
        public LineItem(VideoCwCatalogItem text, boolean isHeader,
                        int sectionManager, int sectionFirstPosition, boolean isPlay) {
            this.data = text;
            this.isHeader = isHeader;
            this.sectionManager = sectionManager;
            this.sectionFirstPosition = sectionFirstPosition;
            this.isPlay = isPlay;
        }
    }

}
