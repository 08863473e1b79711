/*
 * Binds Comment items to rows showing the nickname, the date as yyyy-MM-dd, the content reduced to
 * plain text, and an avatar loaded from a URL built from the account id.
 */
package cn.com.telnevan.i.adapter;

import android.content.Context;
import android.text.Html;

import cn.com.telnevan.i.R;
import cn.com.telnevan.i.adapter.recycle.BaseViewHolder;
import cn.com.telnevan.i.adapter.recycle.CommonAdapter;
import cn.com.telnevan.i.bean.products.Comment;
import cn.com.telnevan.i.utils.FlavorUtils;

import com.facebook.drawee.view.SimpleDraweeView;

import java.io.File;
import java.text.SimpleDateFormat;

public class EvaluationAdapter extends CommonAdapter<Comment> {

    public EvaluationAdapter(Context context) {
        super(context, R.layout.item_evaluation);
    }

    @Override
    protected void convert(BaseViewHolder holder, Comment item, int position) {

        // A new formatter on each bind, using the default zone and locale. Its format accepts
        // item.time as a Date or as epoch milliseconds.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        String date = format.format(item.time);

        // Html.fromHtml removes tags and decodes entities. The second trim drops blank lines that
        // block tags leave at the ends.
        holder.setText(R.id.tv_name, item.nick).
                setText(R.id.tv_v, date).
                setText(R.id.tv_des, Html.fromHtml(item.content.trim()).toString().trim());
        SimpleDraweeView mImageView = holder.getView(R.id.my_image_view);
        FlavorUtils.changePlaceholderImage(mImageView);
        // File.separator is "/" on Android, so the account id becomes the last path segment.
        String icoUrl = "https://avatar.example/cas/web/account/head" + File.separator + item.accountId;

        holder.setImage(R.id.my_image_view, icoUrl);
    }
}
