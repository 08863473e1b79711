/*
 * Shows a video courseware catalog as a sectioned list for SuperSLiM's layout manager, with
 * chapter header rows and content rows. convertData flattens the source items into LineItem
 * records, marking headers and recording, for each row, where its section starts and whether it is
 * the playing entry. Both setDatas and setIsPlayItemId rebuild that list. onBindViewHolder then
 * turns each LineItem into layout params that give the layout manager the row's section manager,
 * header mode, column width and section start. The view holder draws the item itself and receives
 * the download flag passed in at construction.
 */
package cn.com.telnevan.i.adapter.cws;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.telnevan.i.R;
import cn.com.telnevan.i.base.BaseActivity;
import cn.com.telnevan.i.bean.my_study.cws.VideoCwCatalogItem;
import cn.com.telnevan.i.holder.VideoCatalogViewHolder;

import com.tonicartos.superslim.GridSLM;
import com.tonicartos.superslim.LinearSLM;

import java.util.ArrayList;
import java.util.List;

public class VideoCwCatalogAdapter extends RecyclerView.Adapter<VideoCatalogViewHolder> {

    /**
     * Section manager code stored in each LineItem. convertData always passes this value, so every
     * section uses LinearSLM.
     */
    private static final int LINEAR = 0;

    public static final int VIEW_TYPE_CONTENT = 0;

    /**
     * getItemViewType returns this for header rows, so that onCreateViewHolder inflates the header
     * layout for them.
     */
    public static final int VIEW_TYPE_HEADER = 1;

    /**
     * Header display flags from the caller, copied into every header's params. They decide whether
     * a header is inline, and therefore whether it spans the full width or wraps its content.
     */
    private int mHeaderDisplay;

    private BaseActivity mActivity;

    /**
     * Starts as null. convertData compares each item id against it, so null marks no row as
     * playing.
     */
    private String isPlayItemId;

    /**
     * setDatas replaces this reference with the caller's list rather than copying it, so the
     * caller's list is the one read.
     */
    private List<VideoCwCatalogItem> catalogDatas;

    /**
     * Built from catalogDatas by convertData. Every position-based method reads this list, not
     * catalogDatas.
     */
    private List<LineItem> mLineItems;

    private boolean showDownload;

    public VideoCwCatalogAdapter(BaseActivity activity, int headerDisplay,boolean showDownload) {
        this.mActivity = activity;
        this.mHeaderDisplay = headerDisplay;
        this.catalogDatas = new ArrayList<>();
        this.mLineItems = new ArrayList<>();
        this.showDownload=showDownload;
    }

    @Override
    public VideoCatalogViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        if (viewType == VIEW_TYPE_HEADER) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_catalogue_header_item, parent, false);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_catalogue_content_item, parent, false);
        }
        return new VideoCatalogViewHolder(view,showDownload);
    }

    @Override
    public void onBindViewHolder(VideoCatalogViewHolder holder, int position) {
        LineItem item = mLineItems.get(position);
        holder.bindItem(item.data,item.isPlay);
        // Set layout params
        View itemView = holder.itemView;
        // Builds SuperSLiM params from the view's current params. They are filled in below and set
        // back on the view at the end.
        GridSLM.LayoutParams lp = GridSLM.LayoutParams.from(itemView.getLayoutParams());
        if (item.isHeader) {
            lp.headerDisplay = mHeaderDisplay; // Set whether this item should be displayed as an inline header.
            if (lp.isHeaderInline()) {
                lp.width = ViewGroup.LayoutParams.MATCH_PARENT; // Let an inline header span the whole grid width.
            } else {
                lp.width = ViewGroup.LayoutParams.WRAP_CONTENT; // Size header to item.
            }
        }
        // Configure provided LayoutParams.  NB you could use different section managers for
        // different items to achieve interesting layouts.
        lp.setSlm(item.sectionManager == LINEAR ? LinearSLM.ID : GridSLM.ID);
        // How many columns a grid section has is controlled by this param.
        lp.setColumnWidth(mActivity.getResources().getDimensionPixelSize(R.dimen.grid_column_width)); // Column can't be smaller than this.
        // Position of the first item of this item's section.
        lp.setFirstPosition(item.sectionFirstPosition);
        // Without this the layout manager would not see this row's section data.
        itemView.setLayoutParams(lp);
    }

    @Override
    public int getItemViewType(int position) {
        // Header rows get their own view type, so they are inflated from the header layout and are
        // never recycled as content rows.
        return mLineItems.get(position).isHeader ? VIEW_TYPE_HEADER : VIEW_TYPE_CONTENT;
    }

    @Override
    public int getItemCount() {
        return mLineItems.size();
    }

    /**
     * Rebuilds all LineItems so that each isPlay flag is recomputed against the new id.
     */
    public void setIsPlayItemId(String itemId) {
        isPlayItemId = itemId;
        convertData();
    }

    /**
     * datas must not be null, because convertData reads its size.
     */
    public void setDatas(List<VideoCwCatalogItem> datas) {
        this.catalogDatas = datas;
        convertData();
    }

    public boolean isHeaderItem(int position) {
        return mLineItems.get(position).isHeader;
    }

    /**
     * Example: items with mediaId 0, 5, 7, 0, 9 become rows header, content, content, header,
     * content, with section starts 0, 0, 0, 3, 3. Content rows that come before any header get
     * section start 0.
     */
    private void convertData() {
        // The constructor already creates the list, so normally it is cleared and reused in place.
        if (mLineItems == null) {
            mLineItems = new ArrayList<>();
        } else {
            mLineItems.clear();
        }
        boolean isHeaderItem;
        int headerPosition = 0;
        boolean isPlay;
        for (int i = 0, j = catalogDatas.size(); i < j; i++) {
            VideoCwCatalogItem item = catalogDatas.get(i);
            // 没有媒体的条目作为章节标题
            if (item.mediaId == 0) {
                isHeaderItem = true;
            } else {
                isHeaderItem = false;
            }
            // equals is called on item.id, so every item needs a non-null id. A null isPlayItemId
            // simply yields false.
            isPlay = item.id.equals(isPlayItemId);
            if (isHeaderItem) {
                // A header row is the start of its own section. The content rows after it inherit
                // this index until the next header.
                headerPosition = i;
            }
            mLineItems.add(new LineItem(item, isHeaderItem, LINEAR, headerPosition, isPlay));
        }
    }

    /**
     * One row of the flattened list: the source item plus its header flag, section manager,
     * section start position and play flag.
     */
    private static class LineItem {

        public VideoCwCatalogItem data;

        public boolean isHeader;

        public int sectionManager;

        public int sectionFirstPosition;

        public  boolean isPlay;

        public LineItem(VideoCwCatalogItem data, boolean isHeader, int sectionManager, int sectionFirstPosition,boolean isPlay) {
            this.data = data;
            this.isHeader = isHeader;
            this.sectionManager = sectionManager;
            this.sectionFirstPosition = sectionFirstPosition;
            this.isPlay=isPlay;
        }
    }


}
