/*
 * Shows a class's courseware modules in a paged, pull-to-refresh list and hands the data loading
 * to a presenter through the view contract. onCreateView reads the arguments, builds the presenter
 * with the class, grade, course and authority values, wraps the block adapter with a footer, and
 * wires the refresh, retry and load-more callbacks. The first load runs from onLazyInitView. The
 * presenter then pushes results back through initView, addData, onLoadAll and networkError, and
 * the footer's state decides whether scrolling asks for more. A bus subscription made for each
 * view toggles a global loading dialog and is dropped in onDestroyView.
 */
package cn.com.telnevan.i.fragment.my_study.child.cws;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.com.telnevan.i.R;
import cn.com.telnevan.i.activity.cws.DownloadManagerActivity;
import cn.com.telnevan.i.adapter.my_study.CoursewearePlayBlockAdapter;
import cn.com.telnevan.i.adapter.recycle.HeaderAndFooterWrapperAdapter;
import cn.com.telnevan.i.base.BaseFragment;
import cn.com.telnevan.i.bean.my_study.cws.CoursewareModule;
import cn.com.telnevan.i.contract.CoursewarePlayContract;
import cn.com.telnevan.i.event.NetworkErrorEvent;
import cn.com.telnevan.i.event.cws.NewPlayerEvent;
import cn.com.telnevan.i.listener.LoadMoreDataListener;
import cn.com.telnevan.i.presenter.my_study.cws.CoursewarePlayPresenter;
import cn.com.telnevan.i.utils.DialogUtils;
import cn.com.telnevan.i.utils.RxBus;
import cn.com.telnevan.i.view.LoadMoreRecyclerView;
import cn.com.telnevan.i.view.LoadMoreView;
import cn.com.telnevan.i.view.MultiStatusLayout;

import com.orhanobut.logger.Logger;

import java.util.List;

import rx.Subscription;
import rx.functions.Action1;

public class CoursewarePlayFragmet extends BaseFragment
        implements CoursewarePlayContract.View, LoadMoreDataListener {

    private static final String TAG = "CoursewarePlayFragmet";
    /**
     * Event type key that onCreateView passes to setRxSubscription together with the status
     * layout.
     */
    public static final String RXBUS_EVENT_TYPE = TAG;

    private String classId;
    private String classGradeId;
    private String CourseID;//课程ID
    String authority;

    public LoadMoreRecyclerView recycle_view_courseware_play;

    public SwipeRefreshLayout swipeRefreshLayout;//下拉刷新
    public MultiStatusLayout multi_status_layout;

    private HeaderAndFooterWrapperAdapter mWrappeAdapter;
    private CoursewearePlayBlockAdapter mAdapter;

    private LoadMoreView mFoot;
    /**
     * Set only through setPresenter. onLoadData and loadMore call it without a null check, so both
     * depend on the presenter constructor having run in onCreateView.
     */
    private CoursewarePlayContract.Presenter mPresenter;

    /**
     * Packs every value into the arguments under fixed keys. onCreateView reads class_id,
     * classGradeId, CourseID and authority for the presenter, while the auth source type, expiry
     * timestamp and class name go straight to the adapter.
     */
    public static CoursewarePlayFragmet newInstance(String classId, String classGradeId, int authSourceType, long expireTimestamp, String className, String CourseID, String authority) {
        CoursewarePlayFragmet fragmet = new CoursewarePlayFragmet();
        Bundle bundle = new Bundle();
        bundle.putString("class_id", classId);
        bundle.putString("classGradeId", classGradeId);
        bundle.putString("CourseID", CourseID);
        bundle.putString("authority", authority);
        bundle.putInt("class_authsourcetype", authSourceType);
        bundle.putString("class_name", className);
        bundle.putLong("class_expireTimestamp", expireTimestamp);
        fragmet.setArguments(bundle);
        return fragmet;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        classId = getArguments().getString("class_id");
        classGradeId = getArguments().getString("classGradeId");
        CourseID = getArguments().getString("CourseID");
        authority = getArguments().getString("authority");

        Logger.t(TAG).i("class id：" + classId);
        // Subscribing here means each view creation adds one NewPlayerEvent subscription, which
        // the unsubscribe in onDestroyView matches.
        initRx();
        View view = inflater.inflate(R.layout.fragment_courseware_play, container, false);

        recycle_view_courseware_play = (LoadMoreRecyclerView) view.findViewById(R.id.recycle_view);
        multi_status_layout = (MultiStatusLayout) view.findViewById(R.id.multi_status_layout);

        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeLayout);


        view.findViewById(R.id.button_courseware_play_off_line).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toDownloadManager();
            }
        });
        // the presenter registers itself through setPresenter
        new CoursewarePlayPresenter(CoursewarePlayFragmet.this, classId, classGradeId, CourseID, authority);
        mAdapter = new CoursewearePlayBlockAdapter(view.getContext(), classId, getArguments().getInt("class_authsourcetype"), getArguments().getLong("class_expireTimestamp"), getArguments().getString("class_name"));

        // Wrapping the block adapter is what lets the LoadMoreView be attached as a footer; the
        // recycler is given the wrapper, not mAdapter.
        mWrappeAdapter = new HeaderAndFooterWrapperAdapter(mAdapter);

        //脚
        mFoot = new LoadMoreView(getContext());
        mWrappeAdapter.setFooterView(mFoot);

        recycle_view_courseware_play.setLinearLayoutManager(false);
        recycle_view_courseware_play.setAdapter(mWrappeAdapter);
        recycle_view_courseware_play.setLoadMoreListener(this);

        swipeRefreshLayout.setColorSchemeResources(R.color.primary);

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // Reloads from scratch and then drops the swipe spinner at once instead of waiting
                // for results, so the indicator never stays up while the request runs.
                onLoadData();
                if (swipeRefreshLayout != null) {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        });
        multi_status_layout.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onLoadData();
            }
        });
        setRxSubscription(RXBUS_EVENT_TYPE, multi_status_layout);
        return view;
    }

    /**
     * 跳转到下载管理页面
     */

    public void toDownloadManager() {
        Intent intent = new Intent(getActivity(), DownloadManagerActivity.class);
        intent.putExtra("class_id", classId);
        startActivity(intent);
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // The first fetch is left to lazy initialisation rather than onCreateView; onLoadData
        // needs the presenter and adapter created there.
        onLoadData();
    }

    @Override
    public void initView(List<CoursewareModule> data) {
        // Skips the results when no view has been created yet.
        if (multi_status_layout == null) {
            return;
        }
        multi_status_layout.showContent();
        mAdapter.setData(data);

        if (mFoot != null) {
            // Resetting the footer to its load-more state is what re-enables loadMore after
            // onLoadData set it to empty.
            mFoot.setLoadMore();
        }
        data.clear();
    }

    @Override
    public void addData(List<CoursewareModule> data) {
        if (mAdapter != null) {
            mAdapter.addAll(data);
        }
        data.clear();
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
    public void onLoadAll() {
        // Marking the end stops further loadMore calls. The empty page appears only when the
        // adapter holds no module at all, for example 0 items on the first load; a later page that
        // ends the list keeps the content visible.
        if (mFoot != null) {
            mFoot.setLoadEnd();
        }
        if (multi_status_layout != null && mAdapter != null && (mAdapter.getDatas() == null || mAdapter.getDatas().isEmpty())) {
            multi_status_layout.showEmpty();
        }
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        closeLoading();
        RxBus.getDefault().unSubscribe(NewPlayerEvent.class);
    }

    @Override
    public void onDestroy() {
        // The presenter and the adapter are released before the base class tears the fragment
        // down.
        if (mPresenter != null) {
            mPresenter.onDestroy();
        }
        if (mAdapter != null) {
            mAdapter.onDestroy();
        }

        super.onDestroy();
    }

    /**
     * 加载更多回调
     */
    @Override
    public void loadMore() {
        // Only the LOAD_MORE footer state asks for the next page. After onLoadAll sets the end
        // state, or while onLoadData or networkError hold it empty, scrolling to the bottom does
        // nothing.
        if (mFoot.getLoadType() == LoadMoreView.LOAD_MORE) {
            mPresenter.onLoadMore();
        }
    }

    /**
     * 设置RxCallback监听
     */

    private void initRx() {
        Subscription subscription = RxBus.getDefault()
                .toObserverable(NewPlayerEvent.class)
                .subscribe(new Action1<NewPlayerEvent>() {
                    @Override
                    public void call(NewPlayerEvent event) {
                        // A loading flag of true opens the shared loading dialog and false closes
                        // it, whoever posts the NewPlayerEvent on the bus.
                        if (event.loading) {
                            DialogUtils.showLoadingDialog(getContext());
                        } else {
                            DialogUtils.disMissLoadingDialog();
                        }
                    }
                });
        // Stored with this fragment as the key; onDestroyView later unsubscribes by the
        // NewPlayerEvent class.
        RxBus.getDefault().addSubscription(this, subscription);
    }

    @Override
    public void setPresenter(CoursewarePlayContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void networkError(final NetworkErrorEvent event, MultiStatusLayout multi_status_layout) {
        super.networkError(event, multi_status_layout);
        // After the base handling, any loading state is stopped and the footer is set to empty, so
        // loadMore stays inactive until a later initView.
        closeLoading();
        if (mFoot != null) {
            mFoot.setLoadEmpty();
        }
    }

    /**
     * 加载数据
     */
    private void onLoadData() {
        // Order matters: the list is cleared and the footer blocked before start. A load-more
        // triggered in the meantime cannot append to stale rows, and the new first page replaces
        // the old list instead of extending it.
        if (mAdapter != null) {
            mAdapter.clear();
        }
        if (mFoot != null) {
            mFoot.setLoadEmpty();
        }
        mPresenter.start();
    }
}
