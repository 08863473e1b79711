/*
 * Binds each exam entry to a list row that shows its title and test count, with a start button and
 * a record button that appear only when the entry carries the matching URL. A click on either
 * button is throttled and turned into an ExamEvent posted on the default RxBus, type 0 for
 * starting and 1 for the record, so a subscriber to that bus does the navigation. The adapter
 * keeps no state of its own.
 */
package cn.com.telnevan.i.adapter.my_study;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import cn.com.telnevan.i.R;
import cn.com.telnevan.i.adapter.recycle.BaseViewHolder;
import cn.com.telnevan.i.adapter.recycle.CommonAdapter;
import cn.com.telnevan.i.bean.my_study.exam.ExamBean;
import cn.com.telnevan.i.event.ExamEvent;
import cn.com.telnevan.i.utils.RxBus;

import com.jakewharton.rxbinding.view.RxView;
import com.rey.material.widget.Button;

import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

public class ExamAdapter extends CommonAdapter<ExamBean> {

    public ExamAdapter(Context mContext) {
        super(mContext, R.layout.fragment_exam_item);
    }

    @Override
    protected void convert(BaseViewHolder holder, ExamBean item, int position) {
        // TestNum is turned into a String by concatenation with an empty string before it is set
        // as text.
        holder.setText(R.id.text_view_exam_name, item.Title)
                .setText(R.id.text_view_has_exam_count, item.TestNum + "");

        Button start = (Button) holder.getView(R.id.button_start_exam);
        // TextUtils.isEmpty is true for both null and "", and either case hides the button with
        // GONE so the row leaves no gap.
        if (!TextUtils.isEmpty(item.ExamUrl)) {
            start.setVisibility(View.VISIBLE);
            // throttleFirst lets the first click through and drops the rest for two seconds. Taps
            // at 0 s, 1 s and 2.5 s post two events.
            RxView.clicks(start).throttleFirst(2, TimeUnit.SECONDS).subscribe(new Action1<Object>() {
                @Override
                public void call(Object clickedView) {
                    // The last argument tells the receiver which page to open: 0 here for starting
                    // the exam, 1 in the record branch below with RecordUrl.
                    RxBus.getDefault().post(new ExamEvent(item.ExamUrl, item.Title, 0));
                }
            });
        } else {
            start.setVisibility(View.GONE);
        }

        Button record = (Button) holder.getView(R.id.button_exam_record);
        if (!TextUtils.isEmpty(item.RecordUrl)) {
            record.setVisibility(View.VISIBLE);
            RxView.clicks(record).throttleFirst(2, TimeUnit.SECONDS).subscribe(new Action1<Object>() {
                @Override
                public void call(Object clickedView) {
                    RxBus.getDefault().post(new ExamEvent(item.RecordUrl, item.Title, 1));
                }
            });
        } else {
            record.setVisibility(View.GONE);
        }
    }
}
