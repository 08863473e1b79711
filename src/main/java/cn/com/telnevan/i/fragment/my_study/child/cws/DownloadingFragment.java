/*
 * Lists the unfinished courseware downloads of one class and reloads them when the host download
 * manager screen asks. The fragment registers with a DownloadManagerActivity host on attach,
 * builds the adapter in onCreateView, and loads the first data in onViewCreated, once the adapter
 * exists. When the adapter reports a finished download, the host's notifyRefresh is called.
 */
package cn.com.telnevan.i.fragment.my_study.child.cws;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.telnevan.i.R;
import cn.com.telnevan.i.activity.cws.DownloadManagerActivity;
import cn.com.telnevan.i.adapter.multi_adapter.DownloadingAdapter;
import cn.com.telnevan.i.adapter.recycle.MultiSelectAdapter;
import cn.com.telnevan.i.base.BaseFragment;
import cn.com.telnevan.i.courseware.download.CwDownloadService;
import cn.com.telnevan.i.courseware.download.CwDownloadTask;
import cn.com.telnevan.i.view.MultiStatusLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 下载中
 */
public class DownloadingFragment extends BaseFragment implements DownloadManagerActivity.OnRefreshListener {

    RecyclerView listView;
    private DownloadingAdapter adapter;
    private List<CwDownloadTask> downloadingTasks = new ArrayList<>();

    private String classId;

    MultiStatusLayout multiStatusLayout;

    private DownloadManagerActivity mActivity;

    public DownloadingFragment() {
        downloadingTasks = new ArrayList<>();
    }

    public static DownloadingFragment newInstance(String classId) {
        DownloadingFragment fragment = new DownloadingFragment();
        Bundle bundle = new Bundle();
        bundle.putString("class_id", classId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof DownloadManagerActivity) {
            mActivity = (DownloadManagerActivity) activity;
            // Registration makes onRefresh reachable from the host; the same mActivity is used
            // later to report finished downloads.
            mActivity.addRefreshListener(this);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        classId = getArguments().getString("class_id");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_downloading, container, false);

        multiStatusLayout = (MultiStatusLayout) view.findViewById(R.id.multi_status_layout);
        listView = (RecyclerView) view.findViewById(R.id.listview);

        initView();

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Loading here rather than in onCreateView relies on initView having already created the
        // adapter and the status layout.
        refreshData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onRefresh() {
        refreshData();
    }

    private void initView() {
        multiStatusLayout.setEmptyContent("暂无数据");
        multiStatusLayout.setOnRetryClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                refreshData();
            }
        });
        listView.setLayoutManager(new LinearLayoutManager(getActivity()));
        listView.setItemAnimator(new DefaultItemAnimator());
        adapter = new DownloadingAdapter(getContext());
        listView.setAdapter(adapter);

        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                // Checks the item count rather than the data list, and only ever switches to the
                // empty page; refreshData restores the content page when tasks exist.
                if (adapter.getItemCount() == 0) {
                    multiStatusLayout.showEmpty();
                }
            }
        });
        adapter.setOnActionModeCallBack(new MultiSelectAdapter.OnActionModeCallBack() {
            @Override
            public void showActionMode() {
                // Selection mode is only flagged on the adapter; no action mode is started here.
                adapter.setIsActionModeShow(true);
                AppCompatActivity activity = (AppCompatActivity) getActivity();
            }
        });
        adapter.setOnItemDownloadListener(new DownloadingAdapter.OnItemDownloadListener() {
            @Override
            public void onItemDownloadFinished() {
                // A finished item is not removed here; the host is notified, and this list changes
                // only when refreshData runs again.
                mActivity.notifyRefresh();
            }
        });
    }

    private void refreshData() {
        // Without an activity there is no UI thread to post to, so a refresh after detach is
        // dropped.
        if (getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Each reload reads the current unfinished tasks for the class and copies them
                // into the fragment's own list in the manager's order. For example, three running
                // tasks give three rows and the content page, while zero gives the empty page.
                List<CwDownloadTask> downloadingDownloadTask = CwDownloadService.getDownloadManager().listAllNoFinishTasks(classId);
                downloadingTasks.clear();
                downloadingTasks.addAll(downloadingDownloadTask);
                adapter.setData(downloadingTasks);
                adapter.notifyDataSetChanged();
                if (multiStatusLayout != null) {
                    if (downloadingTasks.size() == 0) {
                        multiStatusLayout.showEmpty();
                    } else {
                        multiStatusLayout.showContent();
                    }

                }
            }
        });
    }
}
