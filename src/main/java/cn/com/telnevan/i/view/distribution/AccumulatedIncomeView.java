/*
 * A list header that binds a MyIncome record into its layout. It shows total income and income
 * balance, both formatted by MathUtils, and passes taps on the order and balance areas to an
 * AccumulatedIncomeViewCallback.
 */
package cn.com.telnevan.i.view.distribution;

import android.view.View;

import cn.com.telnevan.i.R;
import cn.com.telnevan.i.adapter.recycle.BaseViewHolder;
import cn.com.telnevan.i.adapter.recycle.RecycleWrapperView;
import cn.com.telnevan.i.bean.my_account.distribution.MyIncome;
import cn.com.telnevan.i.utils.MathUtils;

/**
 * 我的收益页头部：累计收益、可提现余额，可进入订单收益和余额页面
 */
public class AccumulatedIncomeView extends RecycleWrapperView<MyIncome> {

    private AccumulatedIncomeViewCallback mCallback;

    public AccumulatedIncomeView(int layoutId, AccumulatedIncomeViewCallback callback) {
        super(layoutId);
        mCallback = callback;
    }

    @Override
    protected void convert(BaseViewHolder holder, final MyIncome myIncome) {
        // With null data the texts keep whatever the layout already shows, but both click handlers
        // are still bound.
        if (myIncome != null) {
            holder.setText(R.id.text_view_total_income, MathUtils.formatCommaAnd2Point(myIncome.totalIncome))
                    .setText(R.id.text_view_income_balance, MathUtils.formatCommaAnd2Point(myIncome.incomeBalance));
        }
        holder.setOnClickListener(R.id.layout_income_order, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallback != null) {
                    mCallback.onOpenOrder();
                }
            }
        });
        // The balance tap passes the record captured at bind time, which is null if null was
        // bound.
        holder.setOnClickListener(R.id.layout_income_balance, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallback != null) {
                    mCallback.onOpenBalance(myIncome);
                }
            }
        });
    }

    public interface AccumulatedIncomeViewCallback {
        /** 查看订单收益 */
        void onOpenOrder();

        /** 查看余额 */
        void onOpenBalance(MyIncome myIncome);
    }
}
