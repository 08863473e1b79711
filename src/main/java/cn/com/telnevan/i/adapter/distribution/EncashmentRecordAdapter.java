/*
 * Binds withdrawal records, showing the formatted amount with a 元 suffix, the formatted time and
 * the status name. The remark link shows only when the record has remarks, and tapping it passes
 * the record and its position to OnCommentClickListener.
 */
package cn.com.telnevan.i.adapter.distribution;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import cn.com.telnevan.i.R;
import cn.com.telnevan.i.adapter.recycle.BaseViewHolder;
import cn.com.telnevan.i.adapter.recycle.CommonAdapter;
import cn.com.telnevan.i.bean.my_account.distribution.EncashmentRecord;
import cn.com.telnevan.i.utils.AppUtils;
import cn.com.telnevan.i.utils.MathUtils;

/**
 * 提现记录。有备注的记录可点击“查看”查看备注
 */
public class EncashmentRecordAdapter extends CommonAdapter<EncashmentRecord.ExchangeRecordsBean> {

    private OnCommentClickListener mOnCommentClickListener;

    public EncashmentRecordAdapter(Context context) {
        super(context, R.layout.layout_encashment_record_item);
    }

    public void setOnCommentClickListener(OnCommentClickListener listener) {
        mOnCommentClickListener = listener;
    }

    @Override
    protected void convert(BaseViewHolder holder, final EncashmentRecord.ExchangeRecordsBean item, final int position) {
        holder.setText(R.id.text_view_record_money, MathUtils.formatCommaAnd2Point(item.money) + "元")
                .setText(R.id.text_view_record_time, AppUtils.formatTime(item.createTime))
                .setText(R.id.text_view_record_state, item.statusName);
        // TextUtils.isEmpty treats both null and "" as no remark.
        boolean hasRemark = !TextUtils.isEmpty(item.remarks);
        // setVisible(false) sets GONE, so rows without remarks take no space for the link and it
        // cannot be tapped.
        holder.setVisible(R.id.text_view_record_comment, hasRemark);
        // The listener is set on every bind, even when hidden, so a recycled row always points at
        // its current record.
        holder.setOnClickListener(R.id.text_view_record_comment, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnCommentClickListener != null) {
                    // The position is the one captured at bind time, not looked up again when
                    // tapped.
                    mOnCommentClickListener.onClick(v, item, position);
                }
            }
        });
    }

    public interface OnCommentClickListener {
        void onClick(View view, EncashmentRecord.ExchangeRecordsBean bean, int position);
    }
}
