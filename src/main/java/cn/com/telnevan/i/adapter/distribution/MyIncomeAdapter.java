/*
 * Binds recent income entries, showing the ordering user, the formatted time, the income formatted
 * by MathUtils with a leading "+", and the status name.
 */
package cn.com.telnevan.i.adapter.distribution;

import android.content.Context;

import cn.com.telnevan.i.R;
import cn.com.telnevan.i.adapter.recycle.BaseViewHolder;
import cn.com.telnevan.i.adapter.recycle.CommonAdapter;
import cn.com.telnevan.i.bean.my_account.distribution.Income;
import cn.com.telnevan.i.utils.AppUtils;
import cn.com.telnevan.i.utils.MathUtils;

/**
 * 近期收益列表：下单用户、时间、收益及状态
 */
public class MyIncomeAdapter extends CommonAdapter<Income.IncomesBean> {

    public MyIncomeAdapter(Context context) {
        super(context, R.layout.layout_income_item);
    }

    @Override
    protected void convert(BaseViewHolder holder, Income.IncomesBean item, int position) {
        // The "+" is prepended as text to whatever formatCommaAnd2Point returns, so every amount
        // shows as a gain, whatever its value.
        holder.setText(R.id.text_view_income_user, item.user)
                .setText(R.id.text_view_income_time, AppUtils.formatTime(item.createTime))
                .setText(R.id.text_view_income_money, "+" + MathUtils.formatCommaAnd2Point(item.income))
                .setText(R.id.text_view_income_state, item.statusName);
    }
}
