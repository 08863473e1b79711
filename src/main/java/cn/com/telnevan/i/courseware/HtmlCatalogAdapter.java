/*
 * Binds HtmlCatalogItem entries into rows through BaseRecycleAdapter, setting only each row's text
 * to the item title; header and footer binding do nothing.
 */
package cn.com.telnevan.i.courseware;

import android.content.Context;

import cn.com.telnevan.i.R;
import cn.com.telnevan.i.base.BaseRecycleAdapter;
import cn.com.telnevan.i.courseware.bean.HtmlCatalogItem;

public class HtmlCatalogAdapter extends BaseRecycleAdapter<HtmlCatalogItem> {
    public HtmlCatalogAdapter(Context context) {
        // Reuses the FLV catalog row layout and passes -1 for both view sizes.
        this(context, R.layout.layout_flv_catalog_item, -1, -1);
    }

    public HtmlCatalogAdapter(Context context, int layoutId, int viewWidth, int viewHeight) {
        super(context, layoutId, viewWidth, viewHeight);
    }

    @Override
    protected void bindViewHolder(BaseViewHolder holder, HtmlCatalogItem item) {
        holder.setText(R.id.text, item.title);
    }

    @Override
    protected void bindHeaderViewHolder(BaseViewHolder holder) {

    }

    @Override
    protected void bindFootViewHolder(BaseViewHolder holder) {

    }
}
