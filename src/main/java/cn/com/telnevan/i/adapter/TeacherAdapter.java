/*
 * Binds teacher rows: name and title text, a photo loaded with Glide and cropped to a circle, and
 * a synopsis rendered from HTML.
 */
package cn.com.telnevan.i.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.telnevan.i.GlideApp;
import cn.com.telnevan.i.R;
import cn.com.telnevan.i.adapter.recycle.BaseViewHolder;
import cn.com.telnevan.i.adapter.recycle.CommonAdapter;
import cn.com.telnevan.i.bean.products.ProductNew;
import cn.com.telnevan.i.view.htmltextview.URLImageGetter;

import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;

public class TeacherAdapter extends CommonAdapter<ProductNew.TeacherItem> {
    public TeacherAdapter(Context context) {
        super(context, R.layout.item_teacher);

    }

    @Override
    protected void convert(BaseViewHolder holder, ProductNew.TeacherItem item, int position) {
        holder.setText(R.id.tv_name, item.Name).setText(R.id.tv_v, item.Title);
        ImageView mImageView = holder.getView(R.id.my_image_view);
        // into(mImageView) first clears any earlier request on that view, so a reused row does not
        // show the previous teacher's photo.
        GlideApp.with(mContext)
                .load(item.Photo)
                .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                .into(mImageView);

        TextView textView = holder.getView(R.id.tv_des);
        URLImageGetter urlImageGetter = new URLImageGetter(textView);

        // Synopsis is parsed as HTML, and URLImageGetter loads inline images into this TextView.
        // When it is empty the text is cleared.
        if (!TextUtils.isEmpty(item.Synopsis)) {
            textView.setText(Html.fromHtml(item.Synopsis,urlImageGetter,null));
        } else {
            textView.setText("");
        }
    }
}
