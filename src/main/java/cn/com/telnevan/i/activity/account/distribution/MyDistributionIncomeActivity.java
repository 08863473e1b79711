/*
 * Shows distribution income as a list of income records under two header rows: an
 * accumulated-income summary at position 0 and a rankings view at position 1, both added to a
 * NewHeaderAndFooterWrapperAdapter that wraps MyIncomeAdapter. The activity acts as the
 * MyIncomeContract.View. The presenter it builds registers itself through setPresenter, starts
 * loading, and hands back results through resultMyIncomeInfo, resultTopData and resultIncomeList,
 * each of which refreshes only its own row. A pull-to-refresh or a retry goes through onLoad,
 * which clears the list and starts the presenter again.
 */
package cn.com.telnevan.i.activity.account.distribution;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.com.telnevan.i.R;
import cn.com.telnevan.i.activity.WebRuleActivity;
import cn.com.telnevan.i.adapter.distribution.MyIncomeAdapter;
import cn.com.telnevan.i.adapter.recycle.BaseViewHolder;
import cn.com.telnevan.i.adapter.recycle.NewHeaderAndFooterWrapperAdapter;
import cn.com.telnevan.i.adapter.recycle.RecycleWrapperView;
import cn.com.telnevan.i.base.BaseActivity;
import cn.com.telnevan.i.bean.my_account.distribution.Income;
import cn.com.telnevan.i.bean.my_account.distribution.MyIncome;
import cn.com.telnevan.i.bean.my_account.distribution.Rankings;
import cn.com.telnevan.i.contract.MyIncomeContract;
import cn.com.telnevan.i.listener.OnItemClickListener;
import cn.com.telnevan.i.presenter.distribution.MyIncomePresenter;
import cn.com.telnevan.i.utils.NetUtils;
import cn.com.telnevan.i.view.LoadMoreRecyclerView;
import cn.com.telnevan.i.view.MenuTextView;
import cn.com.telnevan.i.view.MultiStatusLayout;
import cn.com.telnevan.i.view.distribution.AccumulatedIncomeView;
import cn.com.telnevan.i.view.distribution.RankingsView;

import java.util.List;

public class MyDistributionIncomeActivity extends BaseActivity implements MyIncomeContract.View, AccumulatedIncomeView.AccumulatedIncomeViewCallback {

    public MultiStatusLayout multi_status_layout;
    public LoadMoreRecyclerView recycle_view_team;
    public SwipeRefreshLayout swipe_refresh_layout;

    private AccumulatedIncomeView mIncomeView;
    private RankingsView mRankings;
    private MyIncomeAdapter mAdapter;
    private NewHeaderAndFooterWrapperAdapter mHeadAdapter;
    private MyIncomeContract.Presenter mPresenter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_income);
        initView();
    }

    @Override
    public void showLoading() {
        if (null != multi_status_layout) {
            multi_status_layout.showLoading();
        }
    }

    @Override
    public void closeLoading() {
        if (null != multi_status_layout) {
            multi_status_layout.stopLoading();
        }
    }


    @Override
    public void resultMyIncomeInfo(MyIncome myIncome) {
        mIncomeView.setData(myIncome);
        // The accumulated-income view was added as the first header, so it sits at adapter
        // position 0.
        mHeadAdapter.notifyItemChanged(0);
    }

    @Override
    public void resultIncomeList(List<Income.IncomesBean> list) {
        // When the list is null or empty, an empty-state footer is shown whose button opens the
        // business card screen and finishes this one. Items already in the adapter are not cleared
        // here.
        if (list == null || list.isEmpty()) {
            RecycleWrapperView recycleWrapperView = new RecycleWrapperView(R.layout.layout_income_rankings_empty) {
                @Override protected void convert(BaseViewHolder holder, Object object) {
                    holder.getView(R.id.button_start_my_card)
                            .setOnClickListener(new View.OnClickListener() {
                                @Override public void onClick(View v) {
                                    startActivity(new Intent(MyDistributionIncomeActivity.this,
                                            MyDistributionBusinessCardActivity.class));
                                    finish();
                                }
                            });
                }
            };
            mHeadAdapter.setFooterView(recycleWrapperView);
            // The footer is the last adapter item, so the last position is refreshed.
            mHeadAdapter.notifyItemChanged(mHeadAdapter.getItemCount() - 1);
            return;
        }
        // Removing the footer when data arrives hides any empty-state footer left from an earlier
        // load.
        mHeadAdapter.clearFooterView();
        mAdapter.setData(list);
    }

    @Override
    public void resultTopData(List<Rankings.RankBean> rankBeans) {
        mRankings.setData(rankBeans);
        // Rankings was added as the second header, so it sits at position 1.
        mHeadAdapter.notifyItemChanged(1);
    }

    @Override
    public void setPresenter(MyIncomeContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    protected void onDestroy() {
        // Presenter and adapter are released before super.onDestroy so their pending work stops
        // with the screen.
        if (null != mPresenter) {
            mPresenter.onDestroy();
        }
        if (null != mAdapter) {
            mAdapter.onDestroy();
        }
        super.onDestroy();
    }


    private void initView() {
        recycle_view_team = (LoadMoreRecyclerView) findViewById(R.id.recycle_view_team);
        multi_status_layout = (MultiStatusLayout) findViewById(R.id.multi_status_layout);
        swipe_refresh_layout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);

        setTitleAndBackspace(getString(R.string.my_income));

        toolbar.inflateMenu(R.menu.menu_item);
        MenuTextView menuTextView =
                (MenuTextView) toolbar.getMenu().findItem(R.id.menu_item).getActionView();
        menuTextView.setMenuTextView("规则", new MenuTextView.MenuTextViewListener() {
            @Override public void onClickAnim(View view) {
                WebRuleActivity.openRule(MyDistributionIncomeActivity.this,
                        getString(R.string.distribution_rule),
                        "https://api.learning.example/sale/public/distribution/rule");
            }
        });

        // When offline at creation, this returns before the retry listener, adapter and presenter
        // are set up, so the screen keeps showing its error state.
        if (!NetUtils.isConnected()) {
            multi_status_layout.showError();
            return;
        }
        multi_status_layout.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onLoad();
            }
        });

        swipe_refresh_layout.setColorSchemeResources(R.color.primary);
        swipe_refresh_layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The swipe spinner is stopped at once. Progress while the data reloads is shown
                // by the presenter's showLoading instead.
                swipe_refresh_layout.setRefreshing(false);
                onLoad();
            }
        });

        mAdapter = new MyIncomeAdapter(this);
        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int i, View view, RecyclerView.ViewHolder viewHolder) {
                // The item at position i is cast to Income.IncomesBean, and its id is passed to
                // the detail screen.
                openIncomeDetails(((Income.IncomesBean) mAdapter.getItemData(i)).id);
            }
        });
        mHeadAdapter = new NewHeaderAndFooterWrapperAdapter(mAdapter);
        recycle_view_team.setAdapter(mHeadAdapter);
        recycle_view_team.setLinearLayoutManager(false);
        //累计收益
        mIncomeView = new AccumulatedIncomeView(R.layout.layout_accumulated_income, this);
        mHeadAdapter.addHeaderView(mIncomeView);
        //收益排行榜
        mRankings = new RankingsView(R.layout.layout_rankings);
        mHeadAdapter.addHeaderView(mRankings);
        // The next line calls mPresenter, which depends on this constructor having called
        // setPresenter with itself.
        new MyIncomePresenter(this);

        mPresenter.start();
    }


    private void onLoad() {
        if (!NetUtils.isConnected()) {
            multi_status_layout.showError();
            return;
        }
        // Existing items are cleared before the reload so rows are not added twice.
        mAdapter.clear();
        mPresenter.start();
    }


    //查看订单
    @Override
    public void onOpenOrder() {
        Intent intent = new Intent(MyDistributionIncomeActivity.this, DistributionIncomeOrderListActivity.class);
        startActivity(intent);
    }

    //查看余额
    @Override
    public void onOpenBalance(MyIncome myIncome) {
        Intent intent = new Intent(MyDistributionIncomeActivity.this, DistributionBalanceActivity.class);
        // MyIncome goes into the intent as an extra, so it must be Serializable or Parcelable.
        intent.putExtra("myIncome", myIncome);
        startActivity(intent);
    }

    //收益明细
    private void openIncomeDetails(String id) {
        Intent intent = new Intent(MyDistributionIncomeActivity.this, DistributionIncomeDetailActivity.class);
        intent.putExtra("income_id", id);
        startActivity(intent);
    }

    @Override
    public void onLoadAll() {
    }
}
