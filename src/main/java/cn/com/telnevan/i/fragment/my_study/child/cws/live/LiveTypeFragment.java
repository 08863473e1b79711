/*
 * Shows the live channel of the courseware held by the hosting LiveActivity. The view creates a
 * LivePresenter, which must hand itself back through setPresenter before onCreateView goes on. The
 * presenter then builds the list and fetches channel data, first on lazy init and again on each
 * pull-to-refresh. Fetched data is stored on the activity rather than in this fragment. openLive
 * reads it later to decide between opening the live page and showing a status toast. Presenter
 * callbacks also open a recording in LiveRecordFragment and drive the loading dialog.
 */
package cn.com.telnevan.i.fragment.my_study.child.cws.live;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.com.telnevan.i.R;
import cn.com.telnevan.i.activity.cws.LiveActivity;
import cn.com.telnevan.i.base.BaseBackFragment;
import cn.com.telnevan.i.bean.my_study.cws.LiveChannelData;
import cn.com.telnevan.i.contract.LiveContract;
import cn.com.telnevan.i.presenter.my_study.cws.live.LivePresenter;
import cn.com.telnevan.i.utils.DialogUtils;
import cn.com.telnevan.i.view.LoadMoreRecyclerView;
import cn.com.telnevan.i.view.MultiStatusLayout;

public class LiveTypeFragment extends BaseBackFragment implements LiveContract.View {

    /**
     * Event key passed to setRxSubscription together with multiStatusLayout.
     */
    public static final String RXBUS_EVENT_TYPE = "LiveTypeFragment";

    public Toolbar toolbar;
    public LoadMoreRecyclerView recycleViewCoursewarePlay;
    public MultiStatusLayout multiStatusLayout;
    public SwipeRefreshLayout swipeRefreshLayout;

    private LiveContract.Presenter mPresenter;

    public static LiveTypeFragment newInstance() {
        return new LiveTypeFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_live_type, container, false);
        toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        recycleViewCoursewarePlay = (LoadMoreRecyclerView) view.findViewById(R.id.recycle_view);
        multiStatusLayout = (MultiStatusLayout) view.findViewById(R.id.multi_status_layout);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeLayout);
        // Hooks the status layout to events posted under this fragment's key.
        setRxSubscription(RXBUS_EVENT_TYPE,multiStatusLayout);

        // The title comes from the host's courseware, so the host must be a LiveActivity for the
        // cast in getLiveActivity to work.
        initToolbarNav(toolbar,getLiveActivity().getCourseware().coursewareName);
        // The presenter is not kept here; mPresenter is assigned only in setPresenter, and the
        // next line relies on that having happened.
        new LivePresenter(this);

        mPresenter.initRecyclerView(recycleViewCoursewarePlay);

        //下拉刷新
        swipeRefreshLayout.setColorSchemeResources(R.color.primary);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The swipe spinner is hidden before the fetch starts, so it never stays up during
                // the request.
                swipeRefreshLayout.setRefreshing(false);
                mPresenter.getChannelData();
            }
        });


        return view;
    }

    /**
     * The first fetch runs here instead of in onCreateView, so data is requested when the fragment
     * is first lazily initialised.
     */
    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        mPresenter.getChannelData();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Dismisses any loading dialog on pause so it does not stay over another screen.
        DialogUtils.disMissLoadingDialog();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    private LiveActivity getLiveActivity() {
        return (LiveActivity) getActivity();
    }

    /**
     * Stores the data on the host activity; openLive reads it back from there.
     */
    @Override
    public void setLiveChannelData(LiveChannelData data) {
        getLiveActivity().setLiveChannelData(data);
    }

    /**
     * A tap on live only asks the presenter to check the status; openLive is the step that acts on
     * it.
     */
    @Override
    public void clickLive() {
        mPresenter.checkLiveStatus();
    }

    @Override
    public void openRecorded(LiveChannelData.DataBean.RecordBean bean) {
        start(LiveRecordFragment.newInstance(bean));
    }


    /**
     * Supplies the courseware's HTML URL from the host activity to the presenter.
     */
    @Override
    public String getUrl() {
        return getLiveActivity().getCourseware().coursewareHtmlUrl;
    }

    /**
     * Branches on the stored channel status: 0 opens LiveFragment, 4 means not in broadcast hours,
     * and 2 means the room is disabled. Any other value, for example 1 or 3, shows the
     * host-resting toast.
     */
    @Override
    public void openLive() {
        if (getLiveActivity().getLiveChannelData().data.status == 0) {
            start(LiveFragment.newInstance());
        } else if (getLiveActivity().getLiveChannelData().data.status == 4) {
            showToast("不在开播时间");
        }else if (getLiveActivity().getLiveChannelData().data.status == 2) {
            showToast("房间被禁用");
        }else{
            showToast("主播在休息");
        }
    }

    @Override
    public void showLoading() {
        DialogUtils.showLoadingDialog(getContext());
    }

    @Override
    public void closeLoading() {
        DialogUtils.disMissLoadingDialog();
    }

    @Override
    public void setPresenter(LiveContract.Presenter presenter) {
        mPresenter = presenter;
    }

}
