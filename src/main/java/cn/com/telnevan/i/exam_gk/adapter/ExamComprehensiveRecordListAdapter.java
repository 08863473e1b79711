/*
 * Binds exam record rows into a RecyclerView list with no header or footer, numbering each row and
 * offering a continue-exam button. The button is shown only while less than two hours have passed
 * since the record's beginTime. A tap calls the callback's continue action when suspendContinue is
 * set, and asks it to show a toast otherwise.
 */
package cn.com.telnevan.i.exam_gk.adapter;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;

import cn.com.telnevan.i.R;
import cn.com.telnevan.i.exam_gk.bean.ExamRecord;

public class ExamComprehensiveRecordListAdapter extends BaseRecycleAdapter<ExamRecord.RecordsBean> {

    public interface ExamComprehensiveRecordListAdapterCallBack {
        void onClickContinueExam(ExamRecord.RecordsBean record);

        void showToast(String msg);
    }

    /**
     * 7,200,000 milliseconds, compared against the current epoch time minus beginTime.
     */
    private static final long                               TWO_HOUR  = 2 * 3600 * 1000;

    private ExamComprehensiveRecordListAdapterCallBack mCallback;

    public ExamComprehensiveRecordListAdapter(Context mContext, ExamComprehensiveRecordListAdapterCallBack callback) {
        super(mContext, R.layout.fragment_exam_comprehensive_record_item, -1, -1);
        mCallback = callback;
    }

    @Override
    protected void bindViewHolder(@NonNull BaseViewHolder holder, final ExamRecord.RecordsBean item, int position) {
        // Numbers rows in reverse: with 5 records, adapter position 0 becomes the 5th exam and
        // position 4 the 1st. The title is also written back onto the item.
        item.examTitle = "第" + (getItemCount() - holder.getAdapterPosition()) + "次考试";
        holder.setText(R.id.text_view_exam_title, item.examTitle)
              .setText(R.id.text_view_exam_begin_item, "开考时间：" + item.getBeginTimeStr());

        final Button button_continue_exam = holder.retrieveView(R.id.button_continue_exam);
        button_continue_exam.setOnClickListener(view -> {
            if(item.suspendContinue) {
                mCallback.onClickContinueExam(item);
            } else {
                mCallback.showToast("您不能继续考试!");
            }
        });

        // 考生正在考试时，在限制时间内的允许显示‘继续考试’
        if(System.currentTimeMillis() - item.beginTime > TWO_HOUR) {
            button_continue_exam.setVisibility(View.GONE);
        } else {
            button_continue_exam.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void bindFootViewHolder(@NonNull BaseViewHolder holder) {
    }

    @Override
    protected void bindHeaderViewHolder(@NonNull BaseViewHolder holder) {
    }
}
