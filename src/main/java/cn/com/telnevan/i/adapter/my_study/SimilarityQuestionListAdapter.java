/*
 * Fills a similar-questions row with a question's creation time and its HTML title, which may
 * start with a 20dp icon. It uses the same icon rules and img-tag trick as QuestionAnswerAdapter,
 * but without the avatar, user name or counts.
 */
package cn.com.telnevan.i.adapter.my_study;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.widget.TextView;

import cn.com.telnevan.i.R;
import cn.com.telnevan.i.adapter.recycle.BaseViewHolder;
import cn.com.telnevan.i.adapter.recycle.CommonAdapter;
import cn.com.telnevan.i.bean.my_study.qa.Question;
import cn.com.telnevan.i.utils.DensityUtils;

public class SimilarityQuestionListAdapter extends CommonAdapter<Question> {
    public SimilarityQuestionListAdapter(Context context) {
        super(context, R.layout.fragment_question_answer_item);
    }

    @Override
    protected void convert(BaseViewHolder holder, final Question question, int position) {
        holder.setText(R.id.text_view_question_time, question.CreateTime);
        final TextView view = (TextView) holder.getView(R.id.text_view_question_content);
        // Classic questions always get the classic icon. Otherwise only type 0 gets the question
        // icon.
        if (question.IsClassic) {
            // the src is a drawable resource id resolved by the image getter
            view.setText(Html.fromHtml("<img src='" + R.mipmap.ic_qa_classic + "'/>", new Html.ImageGetter() {
                @Override
                public Drawable getDrawable(String source) {
                    // The src written into the img tag is a resource id, so parsing it gives the
                    // drawable to load.
                    int id = Integer.parseInt(source);
                    Drawable drawable = view.getResources().getDrawable(id);
                    // The bounds must be set or the icon has zero size. It is 20dp square,
                    // converted by DensityUtils.dp2px.
                    drawable.setBounds(0, 0, DensityUtils.dp2px(20), DensityUtils.dp2px(20));
                    return drawable;
                }
            }, null));
            // String concatenation flattens the parsed title to plain text after the icon.
            view.append(" " + Html.fromHtml(question.QuestionTitle));
        } else {
            if (question.type == 0) {
                view.setText(Html.fromHtml("<img src='" + R.mipmap.ic_qa_question + "'/>", new Html.ImageGetter() {
                    @Override
                    public Drawable getDrawable(String source) {
                        int id = Integer.parseInt(source);
                        Drawable drawable = view.getResources().getDrawable(id);
                        drawable.setBounds(0, 0, DensityUtils.dp2px(20), DensityUtils.dp2px(20));
                        return drawable;
                    }
                }, null));
                view.append(" " + Html.fromHtml(question.QuestionTitle));
            } else view.setText(Html.fromHtml(question.QuestionTitle));
        }
    }
}
