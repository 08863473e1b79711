/*
 * Shows a paged list of team members for one team level, with pull-to-refresh, load-more, a
 * level-specific empty message and network-error handling. onCreateView builds the views and
 * adapters, sets the empty text from the team id and creates the presenter, and onLazyInitView
 * starts the first refresh. The presenter answers through resultTeamMember, addTeamMember,
 * setTotalCount and onLoadAll. The LoadMoreView footer's load type gates whether loadMore asks for
 * another page. In the empty state, the retry button opens the business-card screen rather than
 * reloading.
 */
package cn.com.telnevan.i.fragment.my_account.distribution;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.com.telnevan.i.R;
import cn.com.telnevan.i.activity.account.distribution.MyDistributionBusinessCardActivity;
import cn.com.telnevan.i.adapter.distribution.MyDistributionTeamAdapter;
import cn.com.telnevan.i.adapter.recycle.HeaderAndFooterWrapperAdapter;
import cn.com.telnevan.i.base.BaseFragment;
import cn.com.telnevan.i.bean.my_account.distribution.MyTeam;
import cn.com.telnevan.i.contract.MyDistributionTeamContract;
import cn.com.telnevan.i.event.NetworkErrorEvent;
import cn.com.telnevan.i.listener.LoadMoreDataListener;
import cn.com.telnevan.i.presenter.distribution.MyDistributionTeamPresenter;
import cn.com.telnevan.i.utils.RxBus;
import cn.com.telnevan.i.view.LoadMoreRecyclerView;
import cn.com.telnevan.i.view.LoadMoreView;
import cn.com.telnevan.i.view.MultiStatusLayout;

import java.util.List;

import rx.Subscription;
import rx.functions.Action1;

public class MyDistributionTeamFragment extends BaseFragment implements MyDistributionTeamContract.View, LoadMoreDataListener {
    LoadMoreRecyclerView recycle_view_team;
    MultiStatusLayout multi_status_layout;
    SwipeRefreshLayout swipe_refresh_layout;
    TextView mTopText;
    private MyDistributionTeamContract.Presenter mPresenter;
    private MyDistributionTeamAdapter mAdapter;
    private LoadMoreView mFoot;
    /**
     * Base tag for network-error events; the team id is appended, so team 1 gives
     * "OrderListFragment1".
     */
    private String rxbusEventType = "OrderListFragment";
    /**
     * Header template whose "0" setTotalCount replaces with the member count.
     */
    private String TEAM_COUNT = "共有 0 名团员";

    private static final String TEAM_ID = "mTeamId";
    /**
     * Team level read from the arguments; it picks the empty message and the adapter flag, and it
     * goes to the presenter as a string.
     */
    private int mTeamId;

    /**
     * Use this factory, because onCreateView reads the team id from getArguments without a null
     * check.
     */
    public static MyDistributionTeamFragment newInstance(int id) {
        Bundle bundle = new Bundle();
        bundle.putInt(TEAM_ID, id);
        MyDistributionTeamFragment fragment = new MyDistributionTeamFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    private HeaderAndFooterWrapperAdapter mWraaperAdapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_distribution_team, null);
        recycle_view_team = view.findViewById(R.id.recycle_view_team);
        multi_status_layout = view.findViewById(R.id.multi_status_layout);
        swipe_refresh_layout = view.findViewById(R.id.swipe_refresh_layout);
        mTopText = view.findViewById(R.id.text_view_top);
        Bundle bundle = getArguments();
        mTeamId = bundle.getInt(TEAM_ID);
        rxbusEventType = rxbusEventType + mTeamId;
        multi_status_layout.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same button acts on the layout's current status: empty opens
                // MyDistributionBusinessCardActivity, and any other status retries loadData.
                if (multi_status_layout.getViewStatus() == MultiStatusLayout.STATUS_EMPTY) {
                    startActivity(new Intent(getActivity(), MyDistributionBusinessCardActivity.class));
                } else {
                    loadData();
                }
            }
        });
        // Ids 1, 2 and 3 each get their own empty message; any other id keeps the layout's
        // existing empty content.
        switch (mTeamId) {
            case 1:
                multi_status_layout.setEmptyContent("您还没有一级团员哦~");
                break;
            case 2:
                multi_status_layout.setEmptyContent("您还没有二级团员哦~");
                break;
            case 3:
                multi_status_layout.setEmptyContent("您还没有三级团员哦~");
                break;
            default:
                break;

        }
        swipe_refresh_layout.setColorSchemeResources(R.color.primary);
        swipe_refresh_layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner stops at once because loadData shows its own loading view.
                swipe_refresh_layout.setRefreshing(false);
                loadData();
            }
        });
        mTopText.setText(TEAM_COUNT);
        // The adapter flag is false only for team id 3.
        mAdapter = new MyDistributionTeamAdapter(getContext(), mTeamId != 3);
        mWraaperAdapter = new HeaderAndFooterWrapperAdapter(mAdapter);
        mFoot = new LoadMoreView(getContext());
        mWraaperAdapter.setFooterView(mFoot);
        recycle_view_team.setAdapter(mWraaperAdapter);
        recycle_view_team.setLinearLayoutManager(false);
        recycle_view_team.setLoadMoreListener(this);


        // mPresenter is assigned only via setPresenter, and loadData and loadMore need it before
        // onLazyInitView.
        new MyDistributionTeamPresenter(this);
        return view;
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // The first fetch is deferred to lazy init.
        loadData();
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        Subscription subscription = RxBus.getDefault().toObserverable(NetworkErrorEvent.class).subscribe(new Action1<NetworkErrorEvent>() {
            @Override
            public void call(NetworkErrorEvent event) {
                try {
                    if (event.eventType.equals(rxbusEventType)) {
                        networkError(event, multi_status_layout);
                    }
                    // Loading is stopped for any NetworkErrorEvent, while the error view is shown
                    // only for events carrying this fragment's tag.
                    closeLoading();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // The key includes the team id, so each team level's instance keeps its own subscription.
        RxBus.getDefault().addSubscription(getClass().getName() + mTeamId, subscription);

    }

    @Override
    public void onSupportInvisible() {
        super.onSupportInvisible();
        // Unsubscribing when hidden means errors arriving while the fragment is hidden do not
        // reach its view.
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
    public void resultTeamMember(List<MyTeam.TeamMember> result) {
        // After onDestroyView the layout reference may be gone, so late results are ignored.
        if (multi_status_layout == null) {
            return;
        }
        multi_status_layout.showContent();
        // An empty first page leaves the empty-state screen to onLoadAll.
        if (result == null || result.isEmpty()) {
            mFoot.setLoadEmpty();
        } else {
            mAdapter.setData(result);
            // A footer left at LOAD_END is reopened and the next page is fetched immediately.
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
    public void addTeamMember(List<MyTeam.TeamMember> result) {
        if (mAdapter != null) {
            mAdapter.addAll(result);
        }
    }

    @Override
    public void onLoadAll() {
        if (null != mFoot) {
            // LOAD_END blocks further loadMore calls until loadData resets the footer.
            mFoot.setLoadEnd();
        }

        if (multi_status_layout != null) {
            if (mAdapter != null) {

                // The empty state appears only if no members were loaded at all.
                if (mAdapter.getDatas() == null || mAdapter.getDatas().isEmpty()) {
                    multi_status_layout.showEmpty();
                }
            }
        }

    }

    @Override
    public void setTotalCount(int totalCount) {
        // With totalCount 5, "共有 0 名团员" becomes "共有 5 名团员".
        String count = TEAM_COUNT.replace("0", totalCount + "");
        mTopText.setText(count);
    }

    @Override
    public String getRxBusType() {
        return rxbusEventType;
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

    @Override
    public void setPresenter(MyDistributionTeamContract.Presenter presenter) {
        mPresenter = presenter;
    }

    /**
     * No-op before the view exists; otherwise it resets the footer, shows loading, clears the rows
     * and refetches. The id is sent as a string, so team 2 goes as "2".
     */
    private void loadData() {
        if (multi_status_layout != null) {
            mFoot.setLoadEmpty();
            multi_status_layout.showLoading();
            mAdapter.clear();
            mPresenter.refreshData(mTeamId + "");
        }
    }

    @Override
    public void loadMore() {
        // Page requests pass only while the footer is in the LOAD_MORE state.
        if (mFoot.getLoadType() == LoadMoreView.LOAD_MORE) {
            mPresenter.onLoadMoreTeamMember(mTeamId + "");
        }
    }
}
