/*
 * Shows the distribution account balance and a paged list of withdrawal records, and lets the user
 * start a withdrawal. The balance comes first from the MyIncome intent extra and is later replaced
 * by the income-info request. Records are fetched page by page into the shared records list:
 * refreshEncashmentRecord resets it and loadMoreEncashmentRecord extends it. Tapping the
 * withdrawal button fetches the minimum amount, then either shows a dialog or subscribes on RxBus
 * for ApplyExchangeResultEvent and opens EncashmentActivity. That event only sets
 * hasApplyExchange, and onResume uses the flag to reload the balance and records once when the
 * user returns.
 */
package cn.com.telnevan.i.activity.account.distribution;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.com.telnevan.i.R;
import cn.com.telnevan.i.adapter.distribution.EncashmentRecordAdapter;
import cn.com.telnevan.i.adapter.recycle.HeaderAndFooterWrapperAdapter;
import cn.com.telnevan.i.base.BaseActivity;
import cn.com.telnevan.i.bean.my_account.distribution.EncashmentRecord;
import cn.com.telnevan.i.bean.my_account.distribution.MinExchangeMoney;
import cn.com.telnevan.i.bean.my_account.distribution.MyIncome;
import cn.com.telnevan.i.event.ApplyExchangeResultEvent;
import cn.com.telnevan.i.listener.LoadMoreDataListener;
import cn.com.telnevan.i.okhttp.JsonCallback;
import cn.com.telnevan.i.utils.DialogUtils;
import cn.com.telnevan.i.utils.MathUtils;
import cn.com.telnevan.i.utils.RxBus;
import cn.com.telnevan.i.utils.ToastUtils;
import cn.com.telnevan.i.view.LoadMoreRecyclerView;
import cn.com.telnevan.i.view.LoadMoreView;
import cn.com.telnevan.i.view.LoadingButton;
import cn.com.telnevan.i.view.MultiStatusLayout;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.GetRequest;
import com.rey.material.app.Dialog;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import rx.Subscription;
import rx.functions.Action1;

public class DistributionBalanceActivity extends BaseActivity {

    /*拨打号码前缀*/
    private static final String URI_TEL = "tel:";

    /**
     * These view references are assigned in initView and stay null until it runs, so onCreate must
     * call initView before it touches refreshLayout.
     */
    SwipeRefreshLayout refreshLayout;
    LoadMoreRecyclerView recyclerView;
    TextView txtBalance;
    LoadingButton btnEncashment;
    MultiStatusLayout multiStatusLayout;

    /**
     * The adapter is wrapped by wrapperAdapter so that mFoot can show the load-end or empty state
     * below the record rows.
     */
    private EncashmentRecordAdapter adapter;
    private HeaderAndFooterWrapperAdapter wrapperAdapter;
    private LoadMoreView mFoot;
    /**
     * Holds the rows of every page loaded so far; the same list instance is handed to the adapter
     * on each successful response.
     */
    private List<EncashmentRecord.ExchangeRecordsBean> records = new ArrayList<>();

    /**
     * Starts at 1. refreshEncashmentRecord resets it, and loadMoreEncashmentRecord increments it
     * before each request.
     */
    private int page = 1;

    /**
     * Sent to the server as the page size, and also used to decide whether more pages may exist:
     * only a page of exactly this many rows counts as not being the last.
     */
    private int pageCount = 20;

    //提现余额
    private double balance = 0;
    //最小提现金额
    private double minExchange = 0;

    private Handler uiHandler;
    //是否申请提现
    private boolean hasApplyExchange = false;

    //拨打号码
    private String telNumber;

    /**
     * handleIntent must run before initView so the balance text starts from the extra's value;
     * only the records are requested here, and the income info is refreshed later by a swipe, a
     * retry or a return after applying.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_distribution_balance);
        handleIntent();
        initView();
        refreshLayout.setColorSchemeResources(R.color.primary);
        refreshLayout.setRefreshing(true);
        refreshEncashmentRecord();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The RxBus subscriber sets this flag after a withdrawal application; clearing it here
        // makes the reload run once per event rather than on every resume.
        if (hasApplyExchange) {
            refreshLayout.setRefreshing(true);
            refreshIncomeInfo();
            refreshEncashmentRecord();
            hasApplyExchange = false;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the subscriptions registered under this activity, including each one added in
        // toEncasement.
        RxBus.getDefault().unSubscribe(DistributionBalanceActivity.this);
        adapter.onDestroy();
    }

    private void handleIntent() {
        // If the extra is missing, the balance stays 0 until refreshIncomeInfo succeeds.
        MyIncome myIncome = (MyIncome) getIntent().getSerializableExtra("myIncome");
        if (myIncome != null) {
            balance = myIncome.incomeBalance;
        }
    }

    private void initView() {
        multiStatusLayout = (MultiStatusLayout) findViewById(R.id.multi_status_layout);
        txtBalance = (TextView) findViewById(R.id.txt_encashment_money);
        btnEncashment = (LoadingButton) findViewById(R.id.btn_encashment);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        recyclerView = (LoadMoreRecyclerView) findViewById(R.id.recycle_apply_record);
        findViewById(R.id.btn_encashment).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toEncasement(view);
            }
        });
        setTitleAndBackspace(getString(R.string.distribution_account_balance_count));
        //重试
        multiStatusLayout.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                multiStatusLayout.showContent();
                refreshIncomeInfo();
                refreshEncashmentRecord();
            }
        });

        txtBalance.setText(MathUtils.formatCommaAnd2Point(balance));
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshIncomeInfo();
                refreshEncashmentRecord();
            }
        });
        // Tapping a row's comment shows that record's remarks in a dialog; a null bean is ignored.
        adapter = new EncashmentRecordAdapter(this);
        adapter.setOnCommentClickListener(new EncashmentRecordAdapter.OnCommentClickListener() {
            @Override
            public void onClick(View view, EncashmentRecord.ExchangeRecordsBean bean, int position) {
                if (bean != null) {
                    showCommentDialog(bean.remarks);
                }
            }
        });
        wrapperAdapter = new HeaderAndFooterWrapperAdapter(adapter);
        mFoot = new LoadMoreView(this);
        wrapperAdapter.setFooterView(mFoot);
        // Scrolling to the end calls loadMoreEncashmentRecord, which advances page before it
        // requests.
        recyclerView.setLoadMoreListener(new LoadMoreDataListener() {
            @Override
            public void loadMore() {
                loadMoreEncashmentRecord();
            }
        });
        recyclerView.setLinearLayoutManager(false);
        recyclerView.setAdapter(wrapperAdapter);
    }

    /**
     * The minimum withdrawal is fetched from the server on every tap, not cached, and then
     * compared with the current balance; v is cast to LoadingButton, and its text is restored on
     * both success and error.
     */
    void toEncasement(final View v) {
        // A zero delay still posts the request to the main looper, so it starts after the click
        // handling returns rather than inside onClick.
        btnEncashment.postDelayed(new Runnable() {
            @Override
            public void run() {
                new GetRequest("https://api.example/sale/home/user/my/distribution/minExchangeMoney")
                        .execute(new JsonCallback<MinExchangeMoney>() {

                            @Override
                            public void onSuccess(MinExchangeMoney res, Call call, Response response) {
                                minExchange = (double) res.minExchangeMoney;
                                ((LoadingButton) v).showButtonText();
                                // The comparison is strict. For example, a balance of 50 against a
                                // minimum of 100 shows the dialog, while a balance equal to the
                                // minimum goes on to EncashmentActivity.
                                if (balance <  minExchange) {
                                    showBalanceLessDialog(minExchange);
                                }
                                else {
                                    //添加订阅，为了返回该页面的时候，刷新
                                    Subscription subscription = RxBus.getDefault().toObserverable(ApplyExchangeResultEvent.class)
                                            .subscribe(new Action1<ApplyExchangeResultEvent>() {
                                                @Override
                                                public void call(ApplyExchangeResultEvent event) {
                                                    hasApplyExchange = true;
                                                }
                                            });
                                    RxBus.getDefault().addSubscription(DistributionBalanceActivity.this, subscription);
                                    Intent it = new Intent(DistributionBalanceActivity.this, EncashmentActivity.class);
                                    it.putExtra("min_exchange", minExchange);
                                    it.putExtra("balance", balance);
                                    startActivity(it);
                                }

                            }

                            @Override
                            public void onError(Call call, @Nullable Response response, @Nullable Exception e) {
                                super.onError(call, response, e);
                                ((LoadingButton) v).showButtonText();
                                ToastUtils.showToastInUIQueue(DistributionBalanceActivity.this, R.string.request_fail);
                            }
                        });
            }
        }, 0);
    }

    /**
     * 刷新提现页面的信息
     */
    private void refreshIncomeInfo() {
        // The balance is updated only when the response reports Success. There is no onError
        // override here, so a failed request leaves the old balance shown.
        OkGo.get("https://api.example/sale/home/user/my/distribution/myIncomeInfo")
                .execute(new JsonCallback<MyIncome>() {
                    @Override
                    public void onSuccess(MyIncome res, Call call, Response response) {
                        if (res != null && res.Success) {
                            balance = res.incomeBalance;
                            txtBalance.setText(MathUtils.formatCommaAnd2Point(balance));
                        }
                    }
                });

    }

    /**
     * 刷新提现记录
     */
    private void refreshEncashmentRecord() {
        // The list is emptied before the request, but the adapter only receives the emptied list
        // when a successful response arrives.
        records.clear();
        page = 1;
        requestEncashmentRecord(page, pageCount);

    }

    /**
     * 加载更多提现记录
     */
    private void loadMoreEncashmentRecord() {
        page++;
        requestEncashmentRecord(page, pageCount);
    }

    /**
     * 获取提现记录
     */
    private void requestEncashmentRecord(final int page, final int pageCount) {
        // The page number goes in the path and the page size goes in the pageCount query
        // parameter.
        OkGo.get(String.format("https://api.example/sale/home/user/my/distribution/exchange/record/%d?pageCount=%d", page, pageCount))
                .execute(new JsonCallback<EncashmentRecord>() {

                    @Override
                    public void onSuccess(EncashmentRecord res, Call call, Response response) {
                        // The spinner is stopped first so that it also stops when the response is
                        // null or reports failure.
                        refreshLayout.setRefreshing(false);
                        if (res == null) {
                            return;
                        }

                        if (res.Success == false) {
                            ToastUtils.showToastInUIQueue(res.Msg);
                            return;
                        }

                        // Worked example with pageCount 20: a response with 20 rows leaves isLast
                        // false so load-more can continue, while a response with 7 rows or a null
                        // list keeps isLast true.
                        boolean isLast = true;
                        if (res.exchangeRecords != null) {
                            if (res.exchangeRecords.size() == pageCount) {
                                isLast = false;
                                records.addAll(res.exchangeRecords);
                            } else {
                                records.addAll(res.exchangeRecords);
                            }
                        }

                        adapter.setData(records);
                        // Only an empty accumulated list switches the footer to the empty message
                        // and image. A non-last page leaves the footer as it is, so a further
                        // load-more can fire.
                        if (records.size() == 0) {
                            mFoot.setLoadEmptyContent("您还没有提现记录~");
                            mFoot.setEmptyImage(R.mipmap.withdraw_deposit_empty);
                            mFoot.setLoadEmpty();
                        } else {
                            if (isLast) {
                                mFoot.setLoadEnd();
                            }
                        }
                        adapter.notifyDataSetChanged();

                        if (refreshLayout.isRefreshing()) {
                            refreshLayout.setRefreshing(false);
                        }
                    }

                    @Override
                    public void onError(Call call, @Nullable Response response, @Nullable Exception e) {
                        super.onError(call, response, e);
                        if (refreshLayout.isRefreshing()) {
                            refreshLayout.setRefreshing(false);
                        }
                        ToastUtils.showToastInUIQueue("获取网络数据错误~");
                        // Both refresh and load-more failures put the whole layout into its error
                        // state.
                        multiStatusLayout.showError();
                    }
                });
    }

    /**
     * 余额不足，无法提现对话框
     */
    private void showBalanceLessDialog(double minBalance) {
        // The dialog's single item shows the minimum amount, not the current balance.
        DialogUtils.showAndroidRadioDialog(DistributionBalanceActivity.this,
                "提示",
                "我知道了",
                new String[]{"您目前的余额不足" + MathUtils.formatCommaAnd2Point(minBalance) + "元，暂时无法提现！"},
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });
    }

    /**
     * 提现结果对话框
     */
    private void showCommentDialog(String remark) {
        // The number is read from resources each time the dialog opens and kept in a field for the
        // contact button's handler.
        telNumber = getResources().getString(R.string.customer_service_phone);
        DialogUtils.showSimpleDialog(DistributionBalanceActivity.this,
                "提示",
                remark,
                "我知道了",
                "联系客服",
                new DialogUtils.OnDialogListener2() {
                    @Override
                    public void onPositiveActionClicked(Dialog dialog) {
                        dialog.dismiss();

                    }

                    @Override
                    public void onNegativeActionClicked(Dialog dialog) {
                        // ACTION_DIAL opens the dialer with the number filled in rather than
                        // placing the call; the contact-service button is wired as the negative
                        // action.
                        Intent cellIntent = new Intent(Intent.ACTION_DIAL,
                                Uri.parse(URI_TEL + telNumber));
                        startActivity(cellIntent);
                        dialog.dismiss();
                    }
                });
    }
}
