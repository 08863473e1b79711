/*
 * Lists the user's live courses and opens either a live web page or a recorded playback for the
 * chosen entry. loadData clears the adapter, shows the loading state and fetches the list, and
 * onLoadData then picks the error, empty or content state and fills the adapter. Reloads happen on
 * view creation, pull-to-refresh, retry, login events and a switch to the study-centre tab. The
 * adapter calls back into onLive and onPlayback, and onDestroyView cancels requests tagged with
 * this fragment and drops its RxBus subscriptions.
 */
package cn.com.telnevan.i.fragment.my_study;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.com.telnevan.i.R;
import cn.com.telnevan.i.activity.PolyvWebViewActivity;
import cn.com.telnevan.i.adapter.my_study.LivesAdapter;
import cn.com.telnevan.i.base.BaseFragment;
import cn.com.telnevan.i.bean.my_study.LiveInfo;
import cn.com.telnevan.i.bean.my_study.LiveInfoList;
import cn.com.telnevan.i.event.LoginEvent;
import cn.com.telnevan.i.event.MainPageTabChangeEvent;
import cn.com.telnevan.i.event.NetworkErrorEvent;
import cn.com.telnevan.i.okhttp.JsonCallback;
import cn.com.telnevan.i.utils.FileUtils;
import cn.com.telnevan.i.utils.FlavorUtils;
import cn.com.telnevan.i.utils.RxBus;
import cn.com.telnevan.i.utils.ToastUtils;
import cn.com.telnevan.i.view.LoadMoreRecyclerView;
import cn.com.telnevan.i.view.MultiStatusLayout;

import com.edu.hxdd_player.utils.StartPlayerUtils;
import com.lzy.okgo.OkGo;

import okhttp3.Call;
import okhttp3.Response;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class LiveListFragment extends BaseFragment implements LivesAdapter.LivesAdapterCallback {

    public static final String RXBUS_EVENT_TYPE = "LiveListFragment";


    public SwipeRefreshLayout refresh_my_class;
    public LoadMoreRecyclerView recyclerView;//视图
    public MultiStatusLayout multi_status_layout;//多种状态切换的view

    private LivesAdapter mAdapter;
    private String errorMessage = "播放失败";

    public static LiveListFragment newInstance() {
        return new LiveListFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_class_list, container, false);
        refresh_my_class = view.findViewById(R.id.refresh_my_class);
        recyclerView = view.findViewById(R.id.recycle_view);
        multi_status_layout = view.findViewById(R.id.multi_status_layout);
        mAdapter = new LivesAdapter(getActivity(), this);

        recyclerView.setLinearLayoutManager(true);
        recyclerView.setAdapter(mAdapter);


        //设置空视图
        multi_status_layout.setEmptyContent("您还没有直播课程~");
        multi_status_layout.setEmptyRetryContent("去选课");
        // One retry button serves two states: in the empty state it posts a tab change to index 1,
        // and otherwise it reloads the list.
        multi_status_layout.setOnRetryClickListener(v -> {
            // 2：空视图状态，跳转去选课
            if (multi_status_layout.getViewStatus() == MultiStatusLayout.STATUS_EMPTY) {
                RxBus.getDefault().post(new MainPageTabChangeEvent(1));
            } else {
                loadData();
            }

        });

        refresh_my_class.setOnRefreshListener(() -> {
            loadData();
            // The swipe spinner is hidden at once; multi_status_layout shows the progress while
            // the request runs.
            refresh_my_class.setRefreshing(false);
        });

        // onError below posts NetworkErrorEvent under this same type string, so the handler
        // registered here receives this fragment's request failures.
        setRxSubscription(RXBUS_EVENT_TYPE, multi_status_layout);

        // A login event reloads the list on the main thread.
        Subscription subscribe = RxBus.getDefault().toObserverable(LoginEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<LoginEvent>() {
                    @Override
                    public void call(LoginEvent loginEvent) {
                        loadData();

                    }
                });
        Subscription subscribe1 = RxBus.getDefault().toObserverable(MainPageTabChangeEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(mainPageTabChangeEvent -> {
                    // Only a switch to the study-centre tab position given by FlavorUtils triggers
                    // a reload.
                    if (mainPageTabChangeEvent.pageIndex == FlavorUtils.getMainStudyCenterPos()) {
                        loadData();
                    }
                });

        // Both subscriptions are keyed to this fragment, so unSubscribe(this) in onDestroyView
        // releases them together.
        RxBus.getDefault().addSubscription(this, subscribe);
        RxBus.getDefault().addSubscription(this, subscribe1);


        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The first load runs here, after onCreateView has wired the adapter and layouts that
        // loadData uses.
        loadData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mAdapter.onDestroy();
        multi_status_layout.stopLoading();
        // Cancels any list request still in flight, matching the tag(this) set in loadData.
        OkGo.getInstance().cancelTag(this);

        RxBus.getDefault().unSubscribe(this);
    }


    @Override
    public void onLive(LiveInfo liveItem) {
        // A null entry shows a prompt instead of opening the live page.
        if (liveItem != null) {
            startLive(liveItem.watchUrl,liveItem.name);
        } else {
            ToastUtils.showToast("请选择直播");
        }

    }

    @Override
    public void onPlayback(LiveInfo liveInfo) {
        if (getActivity() == null) {
            return;
        }
        // Playback uses the entry's cws_param with the app's primary colour and the FileUtils
        // video path, and turns downloading on.
        new StartPlayerUtils(getContext(), liveInfo.cws_param)
                .colorPrimary(getContext().getResources().getColor(R.color.primary))
                .videoPath(FileUtils.getVideoPath())
                .downLoad(true)
                .play();
    }

    /**
     * 获取直播列表
     */
    public void loadData() {
        // clear() is called before the request, so a failed or empty response does not leave the
        // previous rows on screen.
        clearData();
        multi_status_layout.showLoading();
        OkGo.get("https://api.example/App_Study/App_Study/GetLiveList")
                .tag(this)
                .execute(new JsonCallback<LiveInfoList>() {
                    @Override
                    public void onSuccess(LiveInfoList liveInfoList, Call call, Response response) {
                        onLoadData(liveInfoList);
                    }

                    @Override
                    public void onError(Call call, @Nullable Response response, @Nullable Exception e) {
                        super.onError(call, response, e);
                        RxBus.getDefault().post(new NetworkErrorEvent(response, e, RXBUS_EVENT_TYPE));
                    }
                });
    }


    /**
     * 加载数据
     *
     * @param liveInfoList
     */
    private void onLoadData(LiveInfoList liveInfoList) {
        // The loading state ends before the outcome is chosen.
        if (multi_status_layout != null)
            multi_status_layout.stopLoading();
        //请求错误
        if (liveInfoList == null || !liveInfoList.Success) {
            // A null body gives no message; an unsuccessful body shows its Msg as a toast before
            // the error view.
            if (liveInfoList != null) {
                ToastUtils.showToast(liveInfoList.Msg);
            }
            multi_status_layout.showError();
            return;
        }

        //请求返回数据为空，显示空视图
        if (liveInfoList.Data.isEmpty()) {
            // The empty view is shown only when the adapter also holds no rows.
            if (multi_status_layout != null &&
                    (mAdapter == null || mAdapter.getDatas() == null || mAdapter.getDatas().isEmpty())) {
                multi_status_layout.showEmpty();

            }
            return;
        }
        //预防出现异常
        if (multi_status_layout == null) {
            return;
        }
        //填充数据
        multi_status_layout.showContent();
        // The server's current time is handed over before the rows, so the adapter already has it
        // when the new data is set.
        mAdapter.setCurrentTime(liveInfoList.currentTime);
        mAdapter.setData(liveInfoList.Data);


    }

    /**
     * 清空所有数据
     */
    private void clearData() {
        if (mAdapter != null) {
            mAdapter.clear();
        }
    }

    private void startLive(String url,String webTitle) {
        // Skips the launch when the fragment has no activity.
        if (getActivity() == null) {
            return;
        }
        Intent intent = new Intent(getActivity(), PolyvWebViewActivity.class);
        // The URL and title are passed under the keys url and title.
        intent.putExtra("url", url);
        intent.putExtra("title", webTitle);
        startActivity(intent);
    }


}
