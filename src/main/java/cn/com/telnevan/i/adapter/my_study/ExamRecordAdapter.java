/*
 * Fills one row per exam attempt with its attempt number, start time and a score line. The score
 * value is wrapped in an HTML font tag coloured with text_org. Which value shows depends on two
 * fields: a checked record with a score of 0 or more shows the rounded number, a checked record
 * with a negative score shows the empty_paper string, and an unchecked record shows the
 * score_in_process string.
 */
package cn.com.telnevan.i.adapter.my_study;

import android.content.Context;
import android.text.Html;
import android.widget.TextView;

import cn.com.telnevan.i.R;
import cn.com.telnevan.i.adapter.recycle.BaseViewHolder;
import cn.com.telnevan.i.adapter.recycle.CommonAdapter;
import cn.com.telnevan.i.base.BaseApplication;
import cn.com.telnevan.i.bean.my_study.exam.ExamRecord;

public class ExamRecordAdapter extends CommonAdapter<ExamRecord> {
    public ExamRecordAdapter(Context mContext) {
        super(mContext, R.layout.exam_record_item);
    }

    @Override
    protected void convert(BaseViewHolder holder, ExamRecord item, int position) {
        holder.setText(R.id.tv_record_name, "第" + item.examNo + "次考试")
                .setText(R.id.tv_begin_time, "开考时间：" + item.getBeginTimeStr());
        TextView tv_score = (TextView) holder.getView(R.id.tv_score);
        // An unchecked record never shows a number, whatever its score field holds.
        if (item.checked) {
            if (item.score >= 0) {
                // Math.round(score * 10) / 10f keeps one decimal, so 87.46 becomes 874.6, rounds
                // to 875 and prints as 87.5.
                tv_score.setText(Html.fromHtml("得分：<font color='" + holder.itemView.getResources().getColor(R.color.text_org) + "'>" + Math.round(item.score * 10) / 10f + "</font>"));
            } else {
                // A negative score on a checked record is shown as the empty_paper text instead of
                // a number.
                tv_score.setText(Html.fromHtml("得分：<font color='" + holder.itemView.getResources().getColor(R.color.text_org) + "'>" + BaseApplication.getInstance().getString(R.string.empty_paper) + "</font>"));
            }
        } else {
            tv_score.setText(Html.fromHtml("得分：<font color='" + holder.itemView.getResources().getColor(R.color.text_org) + "'>" + BaseApplication.getInstance().getString(R.string.score_in_process) + "</font>"));
        }
    }
}
