/*
 * Shows the user's in-progress classes in a pull-to-refresh list with a load-more footer, inside a
 * status container that switches between loading, empty, error and content views. loadData clears
 * the list, shows loading and fetches the class list with OkGo, tagged with this fragment. Both
 * cached and network results go through onLoadData; errors are posted on RxBus as a
 * NetworkErrorEvent. Tapping a class either opens a web form when user info is required, or enters
 * the class through intoClass. classData_Clicked is shared between the tap handler and the
 * IntoClassEvent subscriber, which re-enters the last tapped class. Login events and switching to
 * the study-center tab trigger a reload, and onDestroyView cancels tagged requests and releases
 * every RxBus subscription registered for this fragment.
 */
package cn.com.telnevan.i.fragment.my_study;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.com.telnevan.i.R;
import cn.com.telnevan.i.activity.MyClassActivity;
import cn.com.telnevan.i.activity.SubClassListActivity;
import cn.com.telnevan.i.activity.WebViewActivity;
import cn.com.telnevan.i.adapter.my_study.ClassAdapter;
import cn.com.telnevan.i.adapter.recycle.HeaderAndFooterWrapperAdapter;
import cn.com.telnevan.i.base.BaseFragment;
import cn.com.telnevan.i.bean.my_study.ClassData;
import cn.com.telnevan.i.bean.my_study.ClassList;
import cn.com.telnevan.i.event.IntoClassEvent;
import cn.com.telnevan.i.event.LoginEvent;
import cn.com.telnevan.i.event.MainPageTabChangeEvent;
import cn.com.telnevan.i.event.NetworkErrorEvent;
import cn.com.telnevan.i.listener.LoadMoreDataListener;
import cn.com.telnevan.i.listener.OnItemClickListener;
import cn.com.telnevan.i.okhttp.JsonCallback;
import cn.com.telnevan.i.utils.FlavorUtils;
import cn.com.telnevan.i.utils.RxBus;
import cn.com.telnevan.i.utils.ToastUtils;
import cn.com.telnevan.i.utils.Urls;
import cn.com.telnevan.i.view.LoadMoreRecyclerView;
import cn.com.telnevan.i.view.LoadMoreView;
import cn.com.telnevan.i.view.MultiStatusLayout;

import com.alibaba.fastjson.JSON;
import com.lzy.okgo.OkGo;
import com.tbruyelle.rxpermissions.RxPermissions;

import okhttp3.Call;
import okhttp3.Response;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * 我的学习中心
 */

public class ClassListFragment extends BaseFragment implements LoadMoreDataListener {
    /**
     * Event type used both for setRxSubscription and for the NetworkErrorEvent posted on failure,
     * so errors from this fragment's requests reach the status layout registered here.
     */
    public static final String RXBUS_EVENT_TYPE = "ClassListFragment";

    public SwipeRefreshLayout refresh_my_class;
    public LoadMoreRecyclerView recyclerView;
    public MultiStatusLayout multi_status_layout;

    private ClassAdapter mAdapter;
    private HeaderAndFooterWrapperAdapter mWrapperAdapter;
    private LoadMoreView mFoot;

    /**
     * Last tapped item, kept after the tap so a later IntoClassEvent can open it; while it is
     * still null, intoClass returns without doing anything.
     */
    private ClassData classData_Clicked = null;
    /**
     * Becomes true once the web form has been opened, and from then on onResume reloads the list.
     */
    private boolean isGoWeb = false;

    public static ClassListFragment newInstance() {
        return new ClassListFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // 选择加载布局
        View view = inflater.inflate(R.layout.fragment_class_list, container, false);
        refresh_my_class = (SwipeRefreshLayout) view.findViewById(R.id.refresh_my_class);
        recyclerView = (LoadMoreRecyclerView) view.findViewById(R.id.recycle_view);
        multi_status_layout = (MultiStatusLayout) view.findViewById(R.id.multi_status_layout);

        // 给内容区域设置不同布局卡片
        mAdapter = new ClassAdapter(getActivity());
        // The recycler is given the wrapper, which appends the LoadMoreView footer, while item
        // data is set on and read from mAdapter.
        mWrapperAdapter = new HeaderAndFooterWrapperAdapter(mAdapter);
        mFoot = new LoadMoreView(getContext());
        mWrapperAdapter.setFooterView(mFoot);
        recyclerView.setLinearLayoutManager(true); // 设置线性布局
        recyclerView.setLoadMoreListener(this); // 设置加载更多监听
        recyclerView.setAdapter(mWrapperAdapter);
        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position, View view, RecyclerView.ViewHolder holder) {
                // A position with no item data gives null, and the tap then does nothing.
                classData_Clicked = mAdapter.getItemData(position);
                if (classData_Clicked == null) {
                    return;
                }
                if (classData_Clicked.requiresUserInfo) {//True 是收集开关打开了，数据收集没有填写完整（会跳转web页面），false 可以直接进入对应课程
                    Intent intent = new Intent(getActivity(), WebViewActivity.class);
                    // The web page URL is built by formatting the class id into
                    // Urls.URL_STATUS_INFORMATION.
                    intent.putExtra("url", String.format(Urls.URL_STATUS_INFORMATION,
                            classData_Clicked.clazzId));

                    // The "jump" extra is the inverse of enterEditRequired.
                    intent.putExtra("jump", !classData_Clicked.enterEditRequired);
                    startActivity(intent);
                    // 判断状态(需要重新加载数据)
                    isGoWeb = true;
                } else {
                    intoClass(classData_Clicked);
                }
            }

        });

        // 布局容器-设置空界面显示内容
        multi_status_layout.setEmptyContent("您还没有在学的课程哦~");
        multi_status_layout.setEmptyRetryContent("去选课");
        // 布局容器-设置空界面点击监听事件
        multi_status_layout.setOnRetryClickListener(v -> {
                    // On the empty view the button means "choose a class" and posts a tab change
                    // to index 1 instead of reloading; in any other status, such as error, it
                    // retries loadData.
                    if (multi_status_layout.getViewStatus() == MultiStatusLayout.STATUS_EMPTY) {//跳转到选课
                        RxBus.getDefault().post(new MainPageTabChangeEvent(1));
                    } else {
                        loadData();
                    }
                }
        );
        // 设置下拉刷新
        refresh_my_class.setOnRefreshListener(() -> {
            loadData();
            // The spinner is hidden at once because loadData shows its own loading state in
            // multi_status_layout while the request runs asynchronously.
            refresh_my_class.setRefreshing(false);
        });

        // 订阅事件后 即可确保该事件在被释放之前接收到
        setRxSubscription(RXBUS_EVENT_TYPE, multi_status_layout);
        // 通过OkGo加载数据
        loadData();

        // RxBus 订阅注册
        Subscription eventLogin = RxBus.getDefault()
                .toObserverable(LoginEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<LoginEvent>() {
                    @Override
                    public void call(LoginEvent event) {
                        loadData();
                    }
                });
        Subscription eventMainPageTab = RxBus.getDefault()
                .toObserverable(MainPageTabChangeEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<MainPageTabChangeEvent>() {
                    @Override
                    public void call(MainPageTabChangeEvent event) {
                        // Only a switch to the tab whose index equals
                        // FlavorUtils.getMainStudyCenterPos() reloads; other tab changes are
                        // ignored.
                        if (event.pageIndex == FlavorUtils.getMainStudyCenterPos()) {
                            loadData();
                        }
                    }
                });
        Subscription eventIntoClassEvent = RxBus.getDefault()
                .toObserverable(IntoClassEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<IntoClassEvent>() {
                    @Override
                    public void call(IntoClassEvent intoClassEvent) {
                        // The event carries no class data, so the stored classData_Clicked is
                        // used, and nothing happens if no class has been tapped yet.
                        intoClass(classData_Clicked);
                    }
                });
        // Registering all three subscriptions under this fragment lets the single
        // unSubscribe(this) in onDestroyView release them together.
        RxBus.getDefault().addSubscription(ClassListFragment.this, eventLogin);
        RxBus.getDefault().addSubscription(ClassListFragment.this, eventMainPageTab);
        RxBus.getDefault().addSubscription(ClassListFragment.this, eventIntoClassEvent);
        return view;
    }

    /**
     * Only status 1 lets the user in; any other value shows the server-supplied statusMsg. For
     * example, status 0 shows the toast and opens nothing, while status 1 with clazzType 2 opens
     * SubClassListActivity.
     */
    private void intoClass(ClassData classData) {
        if (classData == null) {
            return;
        }
        // 判断课程状态(使用课程提供的状态码和描述)
        if (classData.status != 1) {
            ToastUtils.showToast(classData.statusMsg);
            return;
        }

        Bundle bundle = new Bundle();
        Intent intent = null;
        // clazzType 2 opens the sub-class list; every other type opens MyClassActivity with the
        // same extras.
        if (2 == classData.clazzType) {
            intent = new Intent(getActivity(), SubClassListActivity.class);
        } else {
            intent = new Intent(getActivity(), MyClassActivity.class);
        }
        bundle.putString("class_name", classData.clazzName);
        bundle.putString("class_id", classData.clazzId);
        bundle.putString("classGradeId", classData.classGradeId);
        bundle.putString("CourseID", classData.CourseID);
        bundle.putString("studentId", classData.studentId);
        bundle.putLong("class_expireTimestamp", classData.expireTimestamp);
        bundle.putInt("class_authsourcetype", classData.authSourceType);
        // plugins is serialized to a JSON string with fastjson, because it is passed as a string
        // extra.
        bundle.putString("class_plugins", JSON.toJSONString(classData.plugins));
        intent.putExtras(bundle);
        startActivity(intent);
    }


    /**
     * RxJava+RxPermissions
     */
    @SuppressLint("all")
    private void getPermissions() {
        RxPermissions.getInstance(getActivity())
                //请求REQUEST_PERMISSION_STORAGE权限
                .request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean granted) {
                        // A denied storage permission only shows a toast; a granted one needs no
                        // further action.
                        if (!granted) {
                            ToastUtils.showToast("存储权限未开启，部分功能可能使用异常，打开权限后恢复");
                        }
                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refetches the list on resume once the web form has been opened, so flags such as
        // requiresUserInfo come from the server again.
        if (isGoWeb) loadData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mAdapter.onDestroy();
        // 别忘了移除事件监听
        multi_status_layout.stopLoading();
        // cancelTag(this) matches the tag(this) set in loadData, so pending requests for this
        // fragment are cancelled along with its views.
        OkGo.getInstance().cancelTag(this);
        RxBus.getDefault().unSubscribe(this);
    }

    /**
     * Clearing first means old rows and footer state are not shown while the new request is
     * loading.
     */
    public void loadData() {
        clearData();
        // 设置加载状态为显示加载
        multi_status_layout.showLoading();
        // 加载请求
        OkGo.<ClassList>get("https://api.example/App_Study/App_Study/GetClassRoomList")
                .tag(this)
                .execute(new JsonCallback<ClassList>() {
                    @Override
                    public void onSuccess(ClassList classList, Call call, Response response) {
                        onLoadData(classList, false);
                    }

                    @Override
                    public void onError(Call call, @Nullable Response response, @Nullable Exception e) {
                        super.onError(call, response, e);
                        // 使用RxBus发布事件,让基类和子类都作出反应
                        RxBus.getDefault().post(new NetworkErrorEvent(response, e, RXBUS_EVENT_TYPE));
                    }

                    @Override
                    public void onCacheSuccess(ClassList classList, Call call) {
                        super.onCacheSuccess(classList, call);
                        // A cached result is passed with isCache true, which marks the footer as
                        // ended instead of asking for more.
                        onLoadData(classList, true);
                    }

                });
    }

    /**
     * A null or unsuccessful list skips both branches and only stops loading and ends the footer,
     * leaving the list cleared by loadData. An empty list shows the empty view only when the
     * adapter also holds no rows. A non-empty list shows content and sets the data.
     */
    private void onLoadData(ClassList classList, boolean isCache) {
        // 加载页停止加载
        if (multi_status_layout != null) {
            multi_status_layout.stopLoading();
        }
        if (classList != null && classList.Success) {
            if (classList.Data.isEmpty()) {
                // 设置到底
                mFoot.setLoadEnd();
                if (multi_status_layout != null && (mAdapter == null || mAdapter.getDatas() == null || mAdapter.getDatas().isEmpty())) {
                    multi_status_layout.showEmpty();
                }
            } else {
                // Returning here also skips the final footer update.
                if (multi_status_layout == null) return;
                // 页面显示内容View
                multi_status_layout.showContent();
                // 放入数据
                mAdapter.setData(classList.Data);
                //缓存的时候不要请求更多
                if (isCache) {
                    mFoot.setLoadEnd();
                    return;
                }
                // The footer reaches LOAD_END only when it was already ended before this result;
                // it is then switched back to load-more and loadMore is called.
                if (mFoot.getLoadType() == LoadMoreView.LOAD_END)
                {
                    mFoot.setLoadMore();
                    // 调用加载更多方法
                    loadMore();
                }

                // 设置恢复状态
                if (classList.Data != null && classList.Data.size() > 0) {
                    mFoot.setLoadMore();
                } else {
                    mFoot.setLoadEnd();
                }
            }
        }
        // Reached on every path except the two early returns, so a network result always leaves
        // the footer in the end state.
        mFoot.setLoadEnd();
    }

    /**
     * 网络请求错误
     *
     * @param event              Error 事件
     * @param multi_status_layout 内容布局
     */
    @Override
    public void networkError(NetworkErrorEvent event, MultiStatusLayout multi_status_layout) {
        // Defers entirely to BaseFragment, using the layout passed along by the error
        // subscription.
        super.networkError(event, multi_status_layout);
    }

    @Override
    public void loadMore() {
        mFoot.getLoadType();
    }

    /**
     * Null checks let this run even when the adapter or footer has not been created.
     */
    private void clearData() {
        if (mAdapter != null) {
            mAdapter.clear();
        }
        if (mFoot != null) {
            mFoot.setLoadEmpty();
        }
    }
}
