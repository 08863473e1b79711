/*
 * Binds menu entries held as ThreeTuple to rows, with a label from a, an icon from b and an
 * alternate icon from b1. A shared mInvalid flag chooses the icon and the text colour for every
 * row. notifyInvalidStatus only changes the flag and clears the click listener; it does not rebind
 * rows, so the caller must refresh the list before the new look appears.
 */
package cn.com.telnevan.i.adapter.my_account;

import android.content.Context;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cn.com.telnevan.i.R;
import cn.com.telnevan.i.adapter.recycle.BaseViewHolder;
import cn.com.telnevan.i.adapter.recycle.CommonAdapter;
import cn.com.telnevan.i.bean.ThreeTuple;

public class MyAccountMenuAdapter extends CommonAdapter<ThreeTuple<String,Integer,Class>> {

    /**
     * When true, rows use the b1 icon with light grey text instead of the b icon with primary
     * text.
     */
    private boolean mInvalid = false;

    public MyAccountMenuAdapter(Context context) {
        super(context, R.layout.layout_account_menu_item);
    }

    @Override
    protected void convert(BaseViewHolder holder, ThreeTuple<String, Integer, Class> item, int position) {
        holder.setText(R.id.text_view_menu_name, item.a);
        if (mInvalid) {
            // Ids of 0 or less skip setImageResource, and the icon view is left as it was.
            if (item.b1.intValue() > 0) {
                holder.setImageResource(R.id.image_icon_menu, item.b1);
            }
            ((TextView) holder.getView(R.id.text_view_menu_name)).setTextColor(ContextCompat.getColor(mContext,R.color.light_gray));
        } else {
            if (item.b.intValue() > 0) {
                holder.setImageResource(R.id.image_icon_menu, item.b);
            }
            ((TextView) holder.getView(R.id.text_view_menu_name)).setTextColor(ContextCompat.getColor(mContext,R.color.primary_text));
        }
    }

    /**
     * Passing false does not restore a click listener that an earlier true call removed.
     */
    public void notifyInvalidStatus(boolean invalid) {
        mInvalid = invalid;
        if (mInvalid) {
            setOnItemClickListener(null);
        }
    }
}
