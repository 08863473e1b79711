/*
 * Shows a paged list of income orders for one team id, with pull-to-refresh, load-more, an empty
 * state and a network-error state. onCreateView wires the views and adapters and creates the
 * presenter, and onLazyInitView triggers the first refresh through loadData. The presenter answers
 * through the view callbacks: resultIncomeList for the first page, addIncomeList for later pages,
 * setTotalCount for the header, and onLoadAll when nothing more is left. The LoadMoreView footer's
 * load type is the shared state that decides whether a scroll-triggered loadMore actually asks the
 * presenter for another page. While the fragment is visible, an RxBus subscription listens for
 * network errors tagged with this fragment's event type.
 */
package cn.com.telnevan.i.fragment.my_account.distribution;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.com.telnevan.i.R;
import cn.com.telnevan.i.activity.account.distribution.DistributionIncomeDetailActivity;
import cn.com.telnevan.i.adapter.distribution.OrderIncomeAdapter;
import cn.com.telnevan.i.adapter.recycle.HeaderAndFooterWrapperAdapter;
import cn.com.telnevan.i.base.BaseFragment;
import cn.com.telnevan.i.bean.my_account.distribution.Income;
import cn.com.telnevan.i.contract.OrderIncomeContract;
import cn.com.telnevan.i.event.NetworkErrorEvent;
import cn.com.telnevan.i.listener.LoadMoreDataListener;
import cn.com.telnevan.i.listener.OnItemClickListener;
import cn.com.telnevan.i.presenter.distribution.OrderIncomePresenter;
import cn.com.telnevan.i.utils.RxBus;
import cn.com.telnevan.i.view.LoadMoreRecyclerView;
import cn.com.telnevan.i.view.LoadMoreView;
import cn.com.telnevan.i.view.MultiStatusLayout;

import java.util.List;

import rx.Subscription;
import rx.functions.Action1;

public class DistributionIncomeOrderListFragment extends BaseFragment implements OrderIncomeContract.View, LoadMoreDataListener {

    /**
     * Bundle key under which newInstance stores the team id and onCreateView reads it back.
     */
    private static final String TEAM_ID = "mTeamId";
    private OrderIncomeContract.Presenter mPresenter;
    /**
     * Team id sent with every presenter request, both refreshes and page loads.
     */
    private int mTeamId;

    LoadMoreRecyclerView recycle_view_team;
    MultiStatusLayout multi_status_layout;
    SwipeRefreshLayout swipe_refresh_layout;
    TextView mTopText;
    private OrderIncomeAdapter mAdapter;
    private LoadMoreView mFoot;
    /**
     * Base tag for network-error events; onCreateView appends the team id once, so team 2 gives
     * "DistributionIncomeOrderListFragment2".
     */
    private String rxbusEventType = "DistributionIncomeOrderListFragment";
    /**
     * Header template; setTotalCount swaps its "0" for the real count.
     */
    private String ORDER_COUNT = "共有 0 笔订单";

    /**
     * Use this instead of the constructor, because onCreateView reads the team id from the
     * arguments Bundle without a null check.
     */
    public static DistributionIncomeOrderListFragment newInstance(int id) {
        Bundle bundle = new Bundle();
        bundle.putInt(TEAM_ID, id);
        DistributionIncomeOrderListFragment fragment = new DistributionIncomeOrderListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    private HeaderAndFooterWrapperAdapter mWrapperAdapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_order_income, null);
        recycle_view_team = view.findViewById(R.id.recycle_view_team);
        multi_status_layout = view.findViewById(R.id.multi_status_layout);
        swipe_refresh_layout = view.findViewById(R.id.swipe_refresh_layout);
        mTopText = view.findViewById(R.id.text_view_top);
        Bundle bundle = getArguments();
        // Reading the id here, before the event tag is built, gives each team instance its own
        // tag.
        mTeamId = bundle.getInt(TEAM_ID);
        rxbusEventType = rxbusEventType + mTeamId;
        multi_status_layout.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });
        multi_status_layout.setEmptyContent("您还没有获得互惠金哦~");
        multi_status_layout.setEmptyImage(R.mipmap.ic_income_empty);
        swipe_refresh_layout.setColorSchemeResources(R.color.primary);
        swipe_refresh_layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The swipe spinner is cleared at once; loadData then shows progress through
                // MultiStatusLayout's loading state instead.
                swipe_refresh_layout.setRefreshing(false);
                loadData();
            }
        });
        mAdapter = new OrderIncomeAdapter(getContext());
        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position, View view, RecyclerView.ViewHolder viewHolder) {
                // The clicked row's income id is passed to the detail screen as the "income_id"
                // extra.
                openIncomeDetails(mAdapter.getItemData(position).id);
            }
        });
        // The wrapper appends mFoot after the rows, and mFoot's load type is what gates loadMore.
        mWrapperAdapter = new HeaderAndFooterWrapperAdapter(mAdapter);
        mFoot = new LoadMoreView(getContext());
        mWrapperAdapter.setFooterView(mFoot);
        mTopText.setText(ORDER_COUNT);
        recycle_view_team.setAdapter(mWrapperAdapter);
        recycle_view_team.setLinearLayoutManager(false);
        recycle_view_team.setLoadMoreListener(this);


        // The presenter instance is not kept here, and mPresenter is set only through
        // setPresenter. loadData and loadMore dereference it, so it must be set before
        // onLazyInitView runs.
        new OrderIncomePresenter(this);
        return view;
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // The first load waits for lazy init, so the network request is not made during view
        // creation.
        loadData();
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // The subscription exists only while the fragment is visible; onSupportInvisible and
        // onDestroyView remove it by the same key.
        Subscription subscription = RxBus.getDefault().toObserverable(NetworkErrorEvent.class).subscribe(new Action1<NetworkErrorEvent>() {
            @Override
            public void call(NetworkErrorEvent event) {
                try {
                    if (event.eventType.equals(rxbusEventType)) {
                        networkError(event, multi_status_layout);
                    }
                    // closeLoading runs for every NetworkErrorEvent, including events tagged for
                    // other fragments, whereas the error view is shown only when the tag matches.
                    closeLoading();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // The key includes the team id, so instances for different teams hold separate
        // subscriptions.
        RxBus.getDefault().addSubscription(getClass().getName() + mTeamId, subscription);

    }

    @Override
    public void onSupportInvisible() {
        super.onSupportInvisible();
        RxBus.getDefault().unSubscribe(getClass().getName() + mTeamId);
        closeLoading();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        RxBus.getDefault().unSubscribe(getClass().getName() + mTeamId);
    }

    @Override
    public void onDestroy() {
        if (mPresenter != null) {
            mPresenter.onDestroy();
        }
        if (mAdapter != null) {
            mAdapter.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void resultIncomeList(List<Income.IncomesBean> result) {
        // A null layout means the view is not created yet or is already gone, so the result is
        // dropped.
        if (multi_status_layout == null) {
            return;
        }
        multi_status_layout.showContent();
        // An empty first page only resets the footer; the empty-state screen comes from onLoadAll.
        if (result == null || result.isEmpty()) {
            mFoot.setLoadEmpty();
        } else {
            mAdapter.setData(result);
            // If an earlier onLoadAll left the footer at LOAD_END, it is switched back to
            // LOAD_MORE and the next page is requested straight away.
            if (mFoot.getLoadType() == LoadMoreView.LOAD_END) {
                mFoot.setLoadMore();
                loadMore();
            }
            if (result.size() > 0) {
                mFoot.setLoadMore();
            } else {
                mFoot.setLoadEnd();
            }
            result.clear();
        }
    }

    @Override
    public void addIncomeList(List<Income.IncomesBean> result) {
        if (mAdapter != null) {
            mAdapter.addAll(result);
        }
    }

    @Override
    public void setTotalCount(int totalCount) {
        // With totalCount 12, "共有 0 笔订单" becomes "共有 12 笔订单". Every "0" is replaced, and the
        // template holds exactly one.
        String count = ORDER_COUNT.replace("0", totalCount + "");
        mTopText.setText(count);
    }

    @Override
    public String getRxBusType() {
        return rxbusEventType;
    }

    @Override
    public void onLoadAll() {
        // Setting the footer to LOAD_END stops further loadMore requests until loadData resets it.
        if (null != mFoot) {
            mFoot.setLoadEnd();
        }

        if (multi_status_layout != null) {
            if (mAdapter != null) {

                // The empty state is shown only when no rows were loaded at all.
                if (mAdapter.getDatas() == null || mAdapter.getDatas().isEmpty()) {
                    multi_status_layout.showEmpty();
                }
            }
        }
    }

    @Override
    public void showLoading() {
        if (multi_status_layout != null) {
            multi_status_layout.showLoading();
        }
    }

    @Override
    public void closeLoading() {
        if (multi_status_layout != null) {
            multi_status_layout.stopLoading();
        }
    }

    /**
     * The layout null check skips the reload before the view exists. The footer goes to empty, the
     * rows are cleared and the loading view is shown before the presenter refetches from the first
     * page.
     */
    private void loadData() {
        if (multi_status_layout != null) {
            mFoot.setLoadEmpty();
            multi_status_layout.showLoading();
            mAdapter.clear();
            mPresenter.refreshData(mTeamId);
        }
    }

    @Override
    public void setPresenter(OrderIncomeContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void loadMore() {
        // Only the LOAD_MORE footer state lets a scroll event request the next page; LOAD_END and
        // the empty state both ignore it.
        if (mFoot.getLoadType() == LoadMoreView.LOAD_MORE) {
            mPresenter.onLoadMoreIncomeList(mTeamId);
        }
    }


    /**
     * 进入收益详情
     */
    private void openIncomeDetails(String incomeId) {
        Intent intent = new Intent(getActivity(), DistributionIncomeDetailActivity.class);
        intent.putExtra("income_id", incomeId);
        startActivity(intent);
    }
}
