/*
 * Shows the exams of the current class in a paged list and opens exam papers or exam records from
 * it. onCreate builds an ExamListPresenter for this view, onCreateView wires the list, footer,
 * status layout and pull-to-refresh, and onLazyInitView triggers the first load. The presenter
 * then reports back through initView, addData, onLoadAll, showLoading and the other view methods,
 * which act on the shared mAdapter, mFoot and multi_status_layout. While the fragment is visible
 * it also listens on RxBus for ExamEvent and starts the matching exam flow, and screens started
 * for a result can ask for a reload.
 */
package cn.com.telnevan.i.fragment.my_study.child;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.com.telnevan.i.R;
import cn.com.telnevan.i.activity.MyClassActivity;
import cn.com.telnevan.i.adapter.my_study.ExamBlockAdapter;
import cn.com.telnevan.i.adapter.recycle.HeaderAndFooterWrapperAdapter;
import cn.com.telnevan.i.base.BaseFragment;
import cn.com.telnevan.i.bean.my_study.exam.ExamModule;
import cn.com.telnevan.i.bean.my_study.exam.ExamRequestInfo;
import cn.com.telnevan.i.contract.ExamListContract;
import cn.com.telnevan.i.event.ExamEvent;
import cn.com.telnevan.i.event.NetworkErrorEvent;
import cn.com.telnevan.i.exam_gk.ExamBaseActivity;
import cn.com.telnevan.i.exam_gk.ExamPaperActivity;
import cn.com.telnevan.i.exam_gk.ExamRecordActivity;
import cn.com.telnevan.i.listener.LoadMoreDataListener;
import cn.com.telnevan.i.presenter.my_study.exam.ExamListPresenter;
import cn.com.telnevan.i.utils.DialogUtils;
import cn.com.telnevan.i.utils.RxBus;
import cn.com.telnevan.i.utils.ToastUtils;
import cn.com.telnevan.i.view.LoadMoreRecyclerView;
import cn.com.telnevan.i.view.LoadMoreView;
import cn.com.telnevan.i.view.MultiStatusLayout;

import com.alibaba.fastjson.JSONObject;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.rey.material.app.SimpleDialog;
import com.tbruyelle.rxpermissions.RxPermissions;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import rx.Subscription;
import rx.functions.Action1;

/**
 * 考试列表
 */
public class ExamListFragment extends BaseFragment implements ExamListContract.View, LoadMoreDataListener {

    public static final String RXBUS_EVENT_TYPE = "ExamListFragment";
    private ExamBlockAdapter mAdapter;
    private LoadMoreView mFoot;
    private ExamListContract.Presenter mPresenter;
    /**
     * Wraps mAdapter so the LoadMoreView footer can follow the exam blocks; the RecyclerView holds
     * this wrapper, not mAdapter.
     */
    private HeaderAndFooterWrapperAdapter mWraaperAdapter;
    /**
     * Taken from the arguments in onCreateView and handed out unchanged through getAuthority.
     */
    private String authority;
    public LoadMoreRecyclerView recycle_view_exam;
    public MultiStatusLayout multi_status_layout;
    public SwipeRefreshLayout swipeLayout;
    private AlertDialog dialog;

    /**
     * Stores authority under the "authority" key that onCreateView reads back, so the fragment
     * should be built here; without arguments getArguments() is null there.
     */
    public static ExamListFragment newInstance(String authority) {
        Bundle args = new Bundle();
        args.putString("authority", authority);
        ExamListFragment fragment = new ExamListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter gets this view but its reference is not kept here; mPresenter is assigned
        // only in setPresenter, which every later load relies on.
        new ExamListPresenter(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        authority = getArguments().getString("authority");
        View view = inflater.inflate(R.layout.fragment_exam, container, false);
        recycle_view_exam = (LoadMoreRecyclerView) view.findViewById(R.id.recycle_view);
        multi_status_layout = (MultiStatusLayout) view.findViewById(R.id.multi_status_layout);
        swipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeLayout);
        swipeLayout.setColorSchemeResources(R.color.primary);
        // 添加刷新时的动作监听
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The pull spinner is stopped as soon as the reload starts, not when the data
                // arrives.
                onLoadData();
                swipeLayout.setRefreshing(false);
            }
        });
        mAdapter = new ExamBlockAdapter(view.getContext());
        mWraaperAdapter = new HeaderAndFooterWrapperAdapter(mAdapter);
        mFoot = new LoadMoreView(getContext());
        mWraaperAdapter.setFooterView(mFoot);
        recycle_view_exam.setLinearLayoutManager(false);
        recycle_view_exam.setAdapter(mWraaperAdapter);
        // Retry from the status page runs the same full reload, clearing the list first.
        multi_status_layout.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onLoadData();
            }
        });
        setRxSubscription(RXBUS_EVENT_TYPE, multi_status_layout);
        return view;
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // The first fetch waits for lazy init instead of running in onCreateView.
        onLoadData();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // ExamEvent is handled only while this page is visible; hiding it drops every subscription
        // registered for this fragment, so only the visible list reacts to a tapped exam.
        // Exceptions from handling an event are caught and toasted so they do not reach the Rx
        // chain.
        if (getUserVisibleHint()) {
            Subscription subscription = RxBus.getDefault().toObserverable(ExamEvent.class)
                    .subscribe(new Action1<ExamEvent>() {
                        @Override
                        public void call(ExamEvent event) {
                            try {
                                onPermissions(event);
                            } catch (Exception e) {
                                e.printStackTrace();
                                showToast("打开异常,请退出重试!");
                            }

                        }
                    });
            RxBus.getDefault().addSubscription(this, subscription);
        } else {
            RxBus.getDefault().unSubscribe(this);
        }
    }

    /**
     * Fetches the paper for an exam: a GET on event.examUrl returns JSON, and on success
     * ExamPaperActivity opens with the returned "url" and the event's title. The request is tagged
     * with this fragment so onDestroyView can cancel it.
     */
    private void newExam(final ExamEvent event) {
        OkGo.get(event.examUrl)
                .tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        JSONObject obj = JSONObject.parseObject(s);
                        // A missing "success" key counts as failure, so {"errMsg":"x"} toasts x
                        // and {} toasts the fallback text.
                        if (obj.containsKey("success") && obj.getBoolean("success")) {
                            Intent intent = new Intent(getContext(), ExamPaperActivity.class);
                            intent.putExtra("url", obj.getString("url"));
                            intent.putExtra("examName", event.examTitle);
                            startActivity(intent);
                        } else {
                            ToastUtils.showToast(obj.containsKey("errMsg") ? obj.getString("errMsg") : "未知错误");
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        ToastUtils.showToast("异常：" + e.getMessage());
                    }
                });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the spinner, drops the event subscription and cancels a pending paper request so
        // no activity is started after the view is gone.
        closeLoading();
        RxBus.getDefault().unSubscribe(this);
        OkGo.getInstance().cancelTag(this);
    }

    @Override
    public void onDestroy() {
        // Null checks cover a fragment destroyed before setPresenter or onCreateView ran.
        if (mPresenter != null) {
            mPresenter.onDestroy();
        }
        if (mAdapter != null) {
            mAdapter.onDestroy();
        }
        if (dialog != null) {
            dialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void setPresenter(ExamListContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void openExamPager(ExamRequestInfo examInfo) {
        try {
            Intent intent = new Intent(getActivity(), ExamPaperActivity.class);
            intent.putExtra("url", examInfo.url);
            intent.putExtra("examName", examInfo.examName);
            intent.putExtra("scope", examInfo.context);
            intent.putExtra("examId", examInfo.examId);
            startActivityForResult(intent, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void openExamPagerFail(final int examId, final String examName) {
        DialogUtils.showDialog(getFragmentManager(), getResources().getString(R.string.note), getString(R.string.request_fail), null, null, new DialogUtils.DialogListener() {
            @Override
            public void onPositiveActionClicked(SimpleDialog.Builder builder) {
                mPresenter.onLoadNewExamPaper(examId, examName);
            }

            @Override
            public void onNegativeActionClicked() {

            }
        });
    }

    @Override
    public void initView(List<ExamModule> data) {
        // Before onCreateView has run the layout is null, and the presenter's result is dropped.
        if (multi_status_layout == null) {
            return;
        }
        //隐藏标准占位图
        multi_status_layout.showContent();
        mAdapter.setData(data);
        if (mFoot != null) {
            mFoot.setLoadEnd();
        }
        data.clear();
    }

    @Override
    public void addData(List<ExamModule> data) {
        if (mAdapter != null) {
            mAdapter.addAll(data);
        }
        data.clear();
    }

    @Override
    public void loadMore() {
        mFoot.getLoadType();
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
        if (mFoot != null) {
            mFoot.setLoadEnd();
        }
        if (multi_status_layout != null) {
            if (mAdapter == null || mAdapter.getDatas() == null || mAdapter.getDatas().isEmpty()) {
                multi_status_layout.showEmpty();
            }
        }
    }

    @Override
    public void showToast(Object s) {
        // Toasts are suppressed while the fragment is hidden. An Integer is treated as a string
        // resource id; anything else is shown by its text form, with the load-failure tip used
        // when that text is empty.
        if (isHidden()) {
            return;
        }
        if (s instanceof Integer) {
            ToastUtils.showToast(getContext(), (Integer) s);
        } else {
            if (TextUtils.isEmpty("" + s)) {
                ToastUtils.showToast(getContext(), R.string.exam_load_fail_tip);
            } else {
                ToastUtils.showToast(s + "");
            }

        }
    }

    @Override
    public String getClassId() {
        return ((MyClassActivity) getActivity()).classId;
    }

    @Override
    public String getStudentId() {
        return ((MyClassActivity) getActivity()).studentId;
    }

    @Override
    public String getCourseID() {
        return ((MyClassActivity) getActivity()).CourseID;
    }

    @Override
    public String getClassGradeId() {
        return ((MyClassActivity) getActivity()).classGradeId;
    }

    @Override
    public String getAuthority() {
        return authority;
    }

    @Override
    public void OpenExamRecord(int examId, String examName) {
        try {
            Intent intent = new Intent(getActivity(), ExamRecordActivity.class);
            intent.putExtra("examId", examId);
            intent.putExtra("examName", examName);
            startActivityForResult(intent, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void networkError(NetworkErrorEvent event, MultiStatusLayout multiStatusLayout) {
        // After the base class handles the error on the status layout, the footer leaves any
        // load-more state.
        super.networkError(event, multiStatusLayout);
        if (mFoot != null) {
            mFoot.setLoadEmpty();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the result code is checked, so both the paper and record screens can ask for a
        // reload; this path calls start without clearing the adapter, unlike onLoadData.
        if (resultCode == ExamBaseActivity.RESULT_CODE_REFRESH_EXAM) {
            mPresenter.start();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Full reload for lazy init, pull-to-refresh and retry: rows are dropped and the footer reset
     * before the presenter fetches again.
     */
    private void onLoadData() {
        if (mAdapter != null) {
            mAdapter.clear();
        }
        if (mFoot != null) {
            mFoot.setLoadEmpty();
        }
        mPresenter.start();
    }

    private void onPermissions(ExamEvent event) {
        // Type 0 fetches the paper via newExam, type 1 opens ExamRecordActivity with the event URL
        // as "test_url"; other types are ignored.
        if (event.type == 0) {
            newExam(event);
        } else if (event.type == 1) {
            Intent intent = new Intent(getContext(), ExamRecordActivity.class);
            intent.putExtra("test_url", event.examUrl);
            startActivity(intent);
        }
    }


    /**
     * 授权
     */
    public void onPermissions(final PermissionsSuccessListener listener) {
        // Asks for storage write permission; a grant goes to OnPermissionsSuccess, a denial or a
        // request error to OnPermissionsFail.
        RxPermissions.getInstance(getActivity())
                .request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        if (aBoolean) {
                            if (listener != null) {
                                listener.OnPermissionsSuccess();
                            }
                        } else {
                            listener.OnPermissionsFail();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        listener.OnPermissionsFail();
                    }
                });
    }

    private interface PermissionsSuccessListener {

        public void OnPermissionsSuccess();

        public void OnPermissionsFail();
    }
}
