/*
 * Lists the finished courseware downloads of one class and lets the user select and delete them in
 * a contextual action mode. The class id comes from the arguments. On attach, the fragment
 * registers with a DownloadManagerActivity host, so its onRefresh reloads the list whenever the
 * host asks. refreshData queries the download manager for finished tasks and feeds them to the
 * adapter, and an adapter observer switches to the empty page when nothing is left. Selecting
 * items starts the action mode, which reveals the select-all and delete buttons until the mode
 * ends.
 */
package cn.com.telnevan.i.fragment.my_study.child.cws;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.view.ActionMode;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.telnevan.i.R;
import cn.com.telnevan.i.activity.cws.DownloadManagerActivity;
import cn.com.telnevan.i.adapter.multi_adapter.DownloadedAdapter;
import cn.com.telnevan.i.adapter.recycle.MultiSelectAdapter;
import cn.com.telnevan.i.base.BaseActivity;
import cn.com.telnevan.i.base.BaseFragment;
import cn.com.telnevan.i.courseware.download.CwDownloadService;
import cn.com.telnevan.i.courseware.download.CwDownloadTask;
import cn.com.telnevan.i.view.MultiStatusLayout;

import com.rey.material.widget.Button;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 已下载
 */
public class DownloadedFragment extends BaseFragment implements DownloadManagerActivity.OnRefreshListener {

    public RecyclerView listView;
    public ViewGroup btnView;
    public Button button_all;
    public Button button_del;
    private DownloadedAdapter adapter;
    /**
     * The fragment's own list, handed to the adapter; refreshData clears and refills it on each
     * reload instead of replacing it.
     */
    private List<CwDownloadTask> tasks = new ArrayList<>();

    private String classId;

    MultiStatusLayout multiStatusLayout;

    private DownloadManagerActivity mActivity;

    public DownloadedFragment() {
    }

    public static DownloadedFragment newInstance(String classId) {
        DownloadedFragment fragment = new DownloadedFragment();
        Bundle bundle = new Bundle();
        bundle.putString("class_id", classId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Only a DownloadManagerActivity host gets the refresh listener; with any other host
        // mActivity stays null and the fragment is not registered.
        if (activity instanceof DownloadManagerActivity) {
            mActivity = (DownloadManagerActivity) activity;
            mActivity.addRefreshListener(this);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read in onCreate because initView needs it to build the adapter, and initView runs in
        // onCreateView.
        classId = getArguments().getString("class_id");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_downloaded, container, false);

        multiStatusLayout = (MultiStatusLayout) view.findViewById(R.id.multi_status_layout);
        btnView = (ViewGroup) view.findViewById(R.id.ll_btn);

        listView = (RecyclerView) view.findViewById(R.id.listview);
        button_all = (Button) view.findViewById(R.id.button_all);
        button_del = (Button) view.findViewById(R.id.button_del);

        view.findViewById(R.id.button_all).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                onClickButtonAll();
            }
        });
        view.findViewById(R.id.button_del).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickButtonDel();
            }
        });
        initView();
        refreshData();
        return view;
    }

    private void initView() {

        multiStatusLayout.setEmptyContent("暂无数据");
        multiStatusLayout.setOnRetryClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                refreshData();
            }
        });

        adapter = new DownloadedAdapter(getContext(), classId);
        listView.setLayoutManager(new LinearLayoutManager(getActivity()));
        listView.setItemAnimator(new DefaultItemAnimator());
        listView.setAdapter(adapter);
        // Runs on every full data change, including the one refreshData triggers, and switches to
        // the empty page once the adapter's list is empty. It never switches back; refreshData
        // does that with showContent.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                if (adapter.getDatas().isEmpty()) {
                    multiStatusLayout.showEmpty();
                }
            }
        });
        adapter.setOnActionModeCallBack(new MultiSelectAdapter.OnActionModeCallBack() {
            @Override
            public void showActionMode() {
                // The flag is set before the mode starts, and mDeleteMode clears it again when the
                // mode is destroyed.
                adapter.setIsActionModeShow(true);
                ((BaseActivity) getActivity()).startSupportActionMode(mDeleteMode);
            }
        });

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    public void onClickButtonAll() {
        adapter.selectAllPositions();
    }

    public void onClickButtonDel() {
        onDeleteItems();
    }

    private void refreshData() {
        // A detached fragment has no activity to post to, so the reload is skipped; for example,
        // an onRefresh from the host after detach does nothing.
        if (getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                List<CwDownloadTask> downloadedTask = CwDownloadService.getDownloadManager().listAllFinishTasks(classId);
                // The manager's order is reversed before display, so its last finished task
                // appears first.
                Collections.reverse(downloadedTask);
                tasks.clear();
                tasks.addAll(downloadedTask);
                adapter.setData(tasks);
                adapter.notifyDataSetChanged();
                if (multiStatusLayout != null) {
                    if (tasks.size() == 0) {
                        multiStatusLayout.showEmpty();
                    } else {
                        multiStatusLayout.showContent();
                    }
                }
            }
        });
    }

    private void onDeleteItems() {
        int selectPositions = adapter.getMultiSelectPositions().size();
        // Does nothing when no item is selected. Otherwise the selected positions are copied into
        // an array sized by that count and passed to the adapter in one call.
        if (selectPositions < 1) return;
        Integer[] positions = adapter.getMultiSelectPositions().toArray(new Integer[selectPositions]);
        adapter.deleteItems(positions);
    }

    @Override
    public void onRefresh() {
        refreshData();
    }

    /**
     * Created with the fragment, but it reads adapter and btnView only when the framework calls
     * it, by which time onCreateView has set both.
     */
    private ActionMode.Callback mDeleteMode = new ActionMode.Callback() {

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            adapter.setIsActionModeShow(false);
            btnView.setVisibility(View.GONE);
        }

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            // The select-all and delete bar is visible exactly while the action mode lives;
            // onDestroyActionMode hides it again.
            btnView.setVisibility(View.VISIBLE);
            mode.setTitle(DownloadManagerActivity.TOOLBAR_TITLE);
            return true;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            switch (item.getItemId()) {
                case R.id.action_cancle:
                    // Finishing the mode leads to onDestroyActionMode, which resets the adapter
                    // flag and the button bar.
                    mode.finish();
                    return true;
                default:
                    return false;
            }
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // False tells the framework that the menu was not changed.
            return false;
        }

    };
}
