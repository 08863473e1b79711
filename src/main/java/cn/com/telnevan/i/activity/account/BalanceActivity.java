/*
 * Shows the account balance and the list of transaction records. onCreate wires the views and the
 * adapter, then constructs AccountBalancePresenter with this view. mPresenter is assigned only in
 * setPresenter, so the presenter must call it before onResume runs start(). start() runs on every
 * resume, and results come back through loadBalanceResult or setDatas. onDestroy releases the
 * presenter only if one was set.
 */
package cn.com.telnevan.i.activity.account;

import android.os.Bundle;
import android.widget.TextView;

import cn.com.telnevan.i.R;
import cn.com.telnevan.i.adapter.my_account.BalanceAdapter;
import cn.com.telnevan.i.base.BaseActivity;
import cn.com.telnevan.i.bean.my_account.AccountTransactionRecord;
import cn.com.telnevan.i.bean.my_account.Balance;
import cn.com.telnevan.i.contract.AccountBalanceContract;
import cn.com.telnevan.i.presenter.AccountBalancePresenter;
import cn.com.telnevan.i.utils.MathUtils;
import cn.com.telnevan.i.view.LoadMoreRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class BalanceActivity extends BaseActivity implements AccountBalanceContract.View {

    public LoadMoreRecyclerView recycle_account_record;
    public TextView text_account_balance; // 帐户余额值
    public TextView text_account_record_count;  // 使用详情条目总数

    private String TOOLBAR_TITLE = "账户余额";
    private BalanceAdapter mAdapter;

    private AccountBalanceContract.Presenter mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_balance);
        setTitleAndBackspace(TOOLBAR_TITLE);

        recycle_account_record = findViewById(R.id.recycle_account_record);
        text_account_balance = findViewById(R.id.text_account_balance);
        text_account_record_count = findViewById(R.id.text_account_record_count);
        mAdapter = new BalanceAdapter(this);
        recycle_account_record.setAdapter(mAdapter);
        recycle_account_record.setLinearLayoutManager(false);

        // Presenter 通过 setPresenter 回传
        new AccountBalancePresenter(this);
    }


    @Override
    protected void onResume() {
        // There is no null check here, unlike onDestroy. This relies on setPresenter having run
        // during onCreate.
        super.onResume();
        // 刷新数据，是否有新添加的流水帐
        mPresenter.start();
    }

    @Override
    protected void onDestroy() {
        if(mPresenter != null) {
            mPresenter.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void setDatas(List<AccountTransactionRecord> datas) {
        // This writes the same count label as loadBalanceResult, so whichever result arrives last
        // sets the text.
        text_account_record_count.setText("共有 " +  datas.size() + " 条使用记录");
        mAdapter.setData(datas);
    }

    @Override
    public void loadBalanceResult(Balance balance) {
        text_account_balance.setText("¥" + MathUtils.formatCommaAnd2Point(balance.Balance));
        // A null tradeList counts as zero. The label then reads "共有 0 条使用记录" and the adapter gets
        // a new empty list rather than null.
        int tradeNum = balance.tradeList != null ? balance.tradeList.size() : 0;
        text_account_record_count.setText("共有 " + tradeNum + " 条使用记录");
        // With zero records the adapter is cleared.
        if(tradeNum > 0) {
            mAdapter.setData(balance.tradeList);
        } else {
            mAdapter.setData(new ArrayList<AccountTransactionRecord>());
        }
    }

    @Override
    public void setPresenter(AccountBalanceContract.Presenter presenter) {
        mPresenter = presenter;
    }
}
