/*
 * Binds each Question to the add-question item layout, showing only its QuestionTitle text in the
 * row.
 */
package cn.com.telnevan.i.adapter.my_study;

import android.content.Context;

import cn.com.telnevan.i.R;
import cn.com.telnevan.i.adapter.recycle.BaseViewHolder;
import cn.com.telnevan.i.adapter.recycle.CommonAdapter;
import cn.com.telnevan.i.bean.my_study.qa.Question;

public class AddQuestionAdpater extends CommonAdapter<Question> {
    public AddQuestionAdpater(Context context) {
        super(context, R.layout.view_question_add_item);
    }

    @Override
    protected void convert(BaseViewHolder holder, Question item, int position) {
        holder.setText(R.id.add_question_title,item.QuestionTitle);

    }
}
