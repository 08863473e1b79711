/*
 * Fills a question row from a Question: its time, answer count, user name, a circle-cropped avatar
 * loaded by Glide, and an HTML title that may start with a 20dp icon. The icon is made by writing
 * a drawable resource id as the src of an img tag, turning it back into a Drawable in an
 * Html.ImageGetter, and then appending the title text after it.
 */
package cn.com.telnevan.i.adapter.my_study;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.telnevan.i.R;
import cn.com.telnevan.i.adapter.recycle.BaseViewHolder;
import cn.com.telnevan.i.adapter.recycle.CommonAdapter;
import cn.com.telnevan.i.bean.my_study.qa.Question;
import cn.com.telnevan.i.utils.DensityUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

public class QuestionAnswerAdapter extends CommonAdapter<Question> {

    public QuestionAnswerAdapter(Context context) {
        super(context, R.layout.fragment_question_answer_item_new);
    }

    @Override
    protected void convert(BaseViewHolder holder, final Question question, int position) {
        // The count label starts as "…个回答" (answers). The type 0 branch below overwrites it with
        // "…个投票" (votes), so this line must run before that one.
        holder.setText(R.id.text_view_question_time, question.CreateTime).setText(R.id.text_view_question_answer_count, question.QuestionAnswerNum + "个回答").setText(R.id.tv_user, question.UserName);
        ImageView imageView = (ImageView) holder.getView(R.id.imageView);
        RequestOptions options = RequestOptions.circleCropTransform();
        Glide.with(mContext).load(question.AvatarUrl).apply(options).into(imageView);
        final TextView view = (TextView) holder.getView(R.id.text_view_question_content);
        // Classic questions get the classic icon whatever their type. Otherwise type 0 gets the
        // question icon, and any other type shows the title alone.
        if (question.IsClassic) {
            // the src is a drawable resource id resolved by the image getter
            view.setText(Html.fromHtml("<img src='" + R.mipmap.ic_qa_classic + "'/>", new Html.ImageGetter() {
                @Override
                public Drawable getDrawable(String source) {
                    // source is the decimal resource id string written into the img tag, so
                    // parseInt gets back the int id.
                    int id = Integer.parseInt(source);
                    Drawable drawable = view.getResources().getDrawable(id);
                    // A drawable with no bounds has zero size and would not show. Here it is made
                    // 20dp square, converted to pixels by DensityUtils.dp2px.
                    drawable.setBounds(0, 0, DensityUtils.dp2px(20), DensityUtils.dp2px(20));
                    return drawable;
                }
            }, null));
            // Adding the parsed title to a String turns the Spanned into plain text, so only the
            // title's text is appended, not its HTML styling.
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
                // Overwrites the answer-count label set above, for type 0 questions only.
                holder.setText(R.id.text_view_question_answer_count, question.QuestionAnswerNum + "个投票");
            } else view.setText(Html.fromHtml(question.QuestionTitle));
        }
    }
}
