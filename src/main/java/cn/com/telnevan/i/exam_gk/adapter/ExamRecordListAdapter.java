/*
 * Binds exam record rows into a RecyclerView list using the caller's layout, showing a numbered
 * title, the begin time, a score line and buttons to continue the exam or view its result. Each
 * button calls the callback only when the item's suspendContinue or submited flag allows it, and
 * asks for a toast otherwise. The same flags choose each button's styling. An optional ExamRecord
 * given to setExamRecord decides whether the result button and the score line are shown at all.
 */
package cn.com.telnevan.i.exam_gk.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;

import cn.com.telnevan.i.R;
import cn.com.telnevan.i.base.BaseApplication;
import cn.com.telnevan.i.exam_gk.bean.ExamRecord;

import java.text.DecimalFormat;

public class ExamRecordListAdapter extends BaseRecycleAdapter<ExamRecord.RecordsBean> {

    public interface ExamRecordListAdapterCallBack {
        void onClickContinueExam(ExamRecord.RecordsBean record);

        void onClickResultExam(ExamRecord.RecordsBean record);

        void showToast(String msg);
    }

    private ExamRecordListAdapterCallBack mCallback;
    private ExamRecord                    examRecord;

    public ExamRecordListAdapter(Context mContext, @LayoutRes int layoutId, ExamRecordListAdapterCallBack callback) {
        super(mContext, layoutId, -1, -1);
        this.mCallback = callback;
    }

    /**
     * Sends no notification, so only rows bound afterwards pick up its viewResult and viewScore
     * flags.
     */
    public void setExamRecord(ExamRecord record) {
        this.examRecord = record;
    }

    @Override
    protected void bindViewHolder(@NonNull BaseViewHolder holder, final ExamRecord.RecordsBean item, int position) {

        // Reverse numbering: with 4 records, the top row is the 4th exam and the bottom row the
        // 1st.
        item.examTitle = "第" + (getItemCount() - holder.getAdapterPosition()) + "次考试";
        holder.setText(R.id.text_view_exam_title, item.examTitle)
              .setText(R.id.text_view_exam_begin_item, "开考时间：" + item.getBeginTimeStr());

        final TextView scoreView = holder.retrieveView(R.id.text_view_exam_score);
        if(item.submited) {
            getDatas();
            // A negative score on a submitted record shows the empty-paper text instead of a
            // number; unsubmitted records show the in-process text.
            if(item.score >= 0) {
                DecimalFormat df     = new DecimalFormat("#####.#");
                // Rounds to one decimal place, and the pattern drops a trailing zero: 87.46
                // becomes 87.5 and prints as "87.5", while 90.0 prints as "90".
                float         showscore = Math.round(item.score * 10) / 10.0F;
                String        score  = df.format(showscore);
                // Html.fromHtml turns the font tag into a colored span, so only the value after
                // the label is colored.
                scoreView.setText(Html.fromHtml("得分：<font color=\"#FE6E15\">" + score + "分</font>"));
            } else {
                scoreView.setText(Html.fromHtml("得分：<font color=\"#FE6E15\">" + BaseApplication.getInstance().getString(R.string.empty_paper) + "</font>"));

            }
        } else {
            scoreView.setText(Html.fromHtml("得分：<font color=\"#FE6E15\">" + BaseApplication.getInstance().getString(R.string.in_process) + "</font>"));
        }

        final Button button_continue_exam = holder.retrieveView(R.id.button_continue_exam);
        final Button button_result_exam   = holder.retrieveView(R.id.button_result_exam);

        button_continue_exam.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(item.suspendContinue) {
                    mCallback.onClickContinueExam(item);
                } else {
                    mCallback.showToast("您不能继续考试!");
                }
            }
        });

        button_result_exam.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(item.submited) {
                    mCallback.onClickResultExam(item);
                } else {
                    mCallback.showToast("您不能查看试卷");
                }

            }
        });

        if(item.submited) {
            button_result_exam.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.record_button_blue_border));
            button_result_exam.setTextColor(context.getResources().getColor(R.color.colorPrimary));
        } else {
            button_result_exam.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.record_button_gray));
            button_result_exam.setTextColor(context.getResources().getColor(R.color.abc_primary_text_material_dark));
        }

        if(item.suspendContinue) {
            button_continue_exam.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.record_button_blue));
        } else {
            button_continue_exam.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.record_button_gray));
        }

        // Without an ExamRecord, the visibility of the result button and the score line is left
        // unchanged, so a recycled row keeps whatever its previous binding set.
        if(examRecord == null) return;

        if(examRecord.viewResult) {
            button_result_exam.setVisibility(View.VISIBLE);
        } else {
            button_result_exam.setVisibility(View.GONE);
        }

        if(!examRecord.viewScore) {
            scoreView.setVisibility(View.GONE);
        } else {
            scoreView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void bindFootViewHolder(@NonNull BaseViewHolder holder) {
    }

    @Override
    protected void bindHeaderViewHolder(@NonNull BaseViewHolder holder) {
    }
}
