/*
 * Binds feedback entries to rows of date, type and state lines plus a "查看" link. buildTextSpan
 * builds each line as a label from resources followed by item.text, coloured secondary. Tapping
 * the link opens a radio dialog through DialogUtils. The dialog has a fixed title, button and
 * reply text and closes on any choice.
 */
package cn.com.telnevan.i.adapter.my_account;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.ColorRes;

import cn.com.telnevan.i.R;
import cn.com.telnevan.i.adapter.recycle.BaseViewHolder;
import cn.com.telnevan.i.adapter.recycle.CommonAdapter;
import cn.com.telnevan.i.bean.my_account.MyFeedback;
import cn.com.telnevan.i.utils.DialogUtils;

public class MyFeedbackAdapter extends CommonAdapter<MyFeedback> {

    /**
     * Taken from the constructor's context; used for the label strings and for resolving span
     * colours.
     */
    private Resources mResources;

    public MyFeedbackAdapter(Context context) {
        super(context, R.layout.item_my_feedback_body);
        mResources = context.getResources();
    }

    @Override
    protected void convert(BaseViewHolder holder, MyFeedback item, int position) {

        TextView textViewDate = (TextView) holder.getView(R.id.text_date);
        TextView textViewType = (TextView) holder.getView(R.id.text_type);
        TextView textViewState = (TextView) holder.getView(R.id.text_state);
        TextView textViewFeedback = (TextView) holder.getView(R.id.text_feedback);

        // The labels are looked up again on every bind.
        String label_time = mResources.getString(R.string.label_time);
        String label_type = mResources.getString(R.string.label_type);
        String label_state = mResources.getString(R.string.label_state);

        // All three lines take their content from item.text.
        textViewDate.setText(buildTextSpan(label_time, item.text, R.color.secondary_text));
        textViewType.setText(buildTextSpan(label_type, item.text, R.color.secondary_text));
        textViewState.setText(buildTextSpan(label_state, item.text, R.color.secondary_text));
        textViewFeedback.setText("查看");
        // The listener is replaced on each bind; the dialog it opens does not depend on the item.
        textViewFeedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtils.showAndroidRadioDialog(mContext, "反馈", "我知道了", new String[]{"回复内容：==============================================="}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
            }
        });
    }

    /**
     * Appends the label and then the content, and colours only the part after the label. For
     * example, a 3-character label with content "abc" gives start 3 and end 6, so only "abc" is
     * coloured. An empty label colours the whole text. An empty content gives a zero-length span.
     */
    private SpannableStringBuilder buildTextSpan(String label, String content, @ColorRes int resId){
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        int start = 0;
        if (!TextUtils.isEmpty(label)) {
            spannableStringBuilder.append(label);
            start = label.length();
        }

        if (!TextUtils.isEmpty(content)) {
            spannableStringBuilder.append(content);
        }

        int end = spannableStringBuilder.length();
        spannableStringBuilder.setSpan(new ForegroundColorSpan(mResources.getColor(resId)), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return spannableStringBuilder;
    }
}
