/*
 * Builds the title view for one exam question. It creates an ExamTextImageView with the given
 * content, the theme text colour and size, 5dp vertical padding, and full-width LinearLayout
 * parameters.
 */
package com.edu.hxdd_player.view.exam;

import android.content.Context;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aliyun.vodplayerview.utils.DensityUtil;
import com.edu.hxdd_player.R;

public class ExamQuestionTitle {
    public TextView builderTitle(Context context, String content) {
        ExamTextImageView tvItem = new ExamTextImageView(context);
        tvItem.setDisplayContent(content);
        tvItem.setTextColor(context.getResources().getColor(R.color.text));
        // getDimension already returns pixels, so the size is applied in PX to avoid scaling it
        // twice.
        tvItem.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.exam_textsize));
        tvItem.setPadding(0, DensityUtil.dip2px(context, 5), 0, DensityUtil.dip2px(context, 5));
        // LinearLayout parameters, so the returned view is meant for a LinearLayout parent.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tvItem.setLayoutParams(lp);
        return tvItem;
    }
}
