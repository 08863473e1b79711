/*
 * Binds QAModule rows through a QuestionAnswerBlock wrapped around each item view, and sets the
 * footer's load-more text from loadMoreType.
 */
package cn.com.telnevan.i.adapter.my_study;

import android.content.Context;
import android.widget.LinearLayout;

import cn.com.telnevan.i.R;
import cn.com.telnevan.i.base.BaseRecycleAdapter;
import cn.com.telnevan.i.bean.my_study.qa.QAModule;
import cn.com.telnevan.i.view.my_study.exam.ExamBlock;
import cn.com.telnevan.i.view.my_study.qa.QuestionAnswerBlock;

public class QuestionAnswerBlockAdapter extends BaseRecycleAdapter<QAModule> {

    public QuestionAnswerBlockAdapter(Context context, int layout, int noData) {
        // Only the context, item layout and no-data layout are given; the other three constructor
        // arguments are passed as -1.
        super(context, layout, -1, noData, -1, -1);
    }

    @Override
    protected void bindViewHolder(BaseViewHolder holder, QAModule qaModule) {
        QuestionAnswerBlock block;
        // A block kept in the view's tag is reused; otherwise a new one wraps the item view, which
        // therefore has to be a LinearLayout for the cast to work.
        if (holder.itemView.getTag() instanceof ExamBlock) {
            block = (QuestionAnswerBlock) holder.itemView.getTag();
        } else {
            block = new QuestionAnswerBlock(((LinearLayout) holder.itemView));
        }
        block.init(qaModule);
    }

    @Override
    protected void bindHeaderViewHolder(BaseViewHolder holder) {

    }

    @Override
    protected void bindFootViewHolder(BaseViewHolder holder) {
        // Footer text follows loadMoreType: -1 clears it, 0 shows the loading string, 1 shows the
        // load-over string. Any other value leaves the text as it was.
        switch (loadMoreType){
            case -1:
                holder.setText(R.id.text_view_load_more,"");
                break;
            case 0:
                holder.setText(R.id.text_view_load_more,context.getString(R.string.loading));
                break;
            case 1:
                holder.setText(R.id.text_view_load_more,context.getString(R.string.load_over));
                break;
        }
    }
}
