/*
 * Binds a list row's label and a bundled icon chosen by resource name; toString returns the label
 * text.
 */
package cn.com.telnevan.i.holder;

import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.telnevan.i.R;

import com.facebook.drawee.view.SimpleDraweeView;

public class ClassAllViewHolder extends RecyclerView.ViewHolder{

    private TextView mTextView;
    private SimpleDraweeView simpleDraweeView;

    public ClassAllViewHolder(View itemView) {
        super(itemView);
        mTextView = (TextView) itemView.findViewById(R.id.text);
        simpleDraweeView = (SimpleDraweeView) itemView.findViewById(R.id.my_image_view);
    }

    public void bindItem(String name, String imgRes) {
        mTextView.setText(name);
        if (simpleDraweeView != null){
            // getIdentifier returns 0 for an unknown name, so the URI then ends in 0. A layout
            // without the image view gets only the text.
            int imgResId = mTextView.getResources().getIdentifier(imgRes, "mipmap", "cn.com.telnevan.i");
            simpleDraweeView.setImageURI(Uri.parse("res://mipmap/" + imgResId));
        }
    }

    @Override
    public String toString() {
        return mTextView.getText().toString();
    }
}
