/*
 * Binds account balance transactions, putting the remark, trade time and amount into the row
 * exactly as received, with no formatting.
 */
package cn.com.telnevan.i.adapter.my_account;

import android.content.Context;

import cn.com.telnevan.i.R;
import cn.com.telnevan.i.adapter.recycle.BaseViewHolder;
import cn.com.telnevan.i.adapter.recycle.CommonAdapter;
import cn.com.telnevan.i.bean.my_account.AccountTransactionRecord;

/**
 * 账户余额使用记录
 */
public class BalanceAdapter extends CommonAdapter<AccountTransactionRecord> {

    public BalanceAdapter(Context context) {
        super(context, R.layout.layout_balance_item);
    }

    @Override
    protected void convert(BaseViewHolder holder, AccountTransactionRecord item, int position) {
        // No formatting or null handling happens here, so the text is whatever the server strings
        // contain.
        holder.setText(R.id.text_balance_remark, item.Remark)
                .setText(R.id.text_balance_time, item.TradeTime)
                .setText(R.id.text_balance_amount, item.Amount);
    }
}
