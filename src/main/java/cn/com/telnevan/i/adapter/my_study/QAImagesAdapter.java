/*
 * Binds each image string to a SimpleDraweeView in a row built from view_question_image_item,
 * passing the row's current size to Utils.setImageSrc.
 */
package cn.com.telnevan.i.adapter.my_study;

import android.content.Context;
import android.net.Uri;

import cn.com.telnevan.i.R;
import cn.com.telnevan.i.adapter.recycle.BaseViewHolder;
import cn.com.telnevan.i.adapter.recycle.CommonAdapter;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lzy.imagepicker.Utils;

public class QAImagesAdapter extends CommonAdapter<String> {

    public QAImagesAdapter(Context context, int width) {
        super(context, R.layout.view_question_image_item, -1, width);
    }

    @Override
    protected void convert(BaseViewHolder holder, String imageUrl, int position) {
        if (imageUrl.startsWith("http")) {
            Utils.setImageSrc((SimpleDraweeView) holder.getView(R.id.image_question), Uri.parse(imageUrl), holder.itemView.getWidth(), holder.itemView.getHeight());
        } else
            Utils.setImageSrc((SimpleDraweeView) holder.getView(R.id.image_question), Uri.parse("file:///" + imageUrl), holder.itemView.getWidth(), holder.itemView.getHeight());
    }
}
