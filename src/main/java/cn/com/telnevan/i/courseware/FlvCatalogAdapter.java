/*
 * Binds catalog items into rows of R.layout.layout_flv_catalog_item through BaseRecycleAdapter,
 * setting each row's text to the item title and showing a play control only for items with a
 * refId. Header and footer binding do nothing; the one-argument constructor passes -1 for both
 * view sizes.
 */
package cn.com.telnevan.i.courseware;

import android.content.Context;
import android.view.View;

import cn.com.telnevan.i.R;
import cn.com.telnevan.i.base.BaseRecycleAdapter;
import cn.com.telnevan.i.courseware.bean.FlashCatalogItem;

public class FlvCatalogAdapter extends BaseRecycleAdapter<FlashCatalogItem> {
    public FlvCatalogAdapter(Context context) {
        this(context, R.layout.layout_flv_catalog_item, -1, -1);
    }

    public FlvCatalogAdapter(Context context, int layoutId, int viewWidth, int viewHeight) {
        super(context, layoutId, viewWidth, viewHeight);
    }

    @Override
    protected void bindViewHolder(BaseViewHolder holder, FlashCatalogItem item) {
        holder.setText(R.id.text, item.title);
        if (item.isLoad) {

        }
        // A null or empty refId hides the play control with GONE, so it takes no space; any other
        // refId shows it.
        if(item.refId == null || item.refId.isEmpty()) {

            holder.setVisibility(R.id.play, View.GONE);
        }else{
            holder.setVisibility(R.id.play, View.VISIBLE);
        }

    }

    @Override
    protected void bindHeaderViewHolder(BaseViewHolder holder) {

    }

    @Override
    protected void bindFootViewHolder(BaseViewHolder holder) {

    }
}
