/*
 * Shows the user's finished classes in a pull-to-refresh list, with the fragment acting as the
 * View of FinishClassContract and a presenter driving loading, list setup and item clicks. Views
 * are bound in onCreateView, but the presenter is only created in onLazyInitView, which
 * Fragmentation calls after the enter transition. initView relies on the FinishClassPresenter
 * constructor having called setPresenter, because mPresenter is used right afterwards in
 * initRecycle. Both the first load and pull-to-refresh call presenter.start, and the presenter
 * reports progress back through the show and close methods, which switch the MultiStatusLayout.
 */
package cn.com.telnevan.i.fragment.my_study;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.com.telnevan.i.R;
import cn.com.telnevan.i.base.BaseBackFragment;
import cn.com.telnevan.i.contract.FinishClassContract;
import cn.com.telnevan.i.presenter.my_study.FinishClassPresenter;
import cn.com.telnevan.i.view.LoadMoreRecyclerView;
import cn.com.telnevan.i.view.MultiStatusLayout;

import me.yokeyword.fragmentation.SupportFragment;

/**
 * Fragment基类使用说明：
 * onEnterAnimationEnd(Bundle savedInstanceState) 进入过渡完毕后回调
 * onLazyInitView(@Nullable Bundle savedInstanceState) 一般用于初始化数据，该方法会在onEnterAnimationEnd()之后回调（Fragmentation机制）
 * onSupportInvisible() 当前Fragment不可见 如果这时候你正在播放视频或者音乐，可以在这里暂停
 * onSupportVisible() 当前Fragment可见 所以可以在这里监听软键盘的弹出/隐藏，因为软键盘是对当前Fragment生效的
 */

public class FinishClassFragment extends BaseBackFragment implements FinishClassContract.View {
    private static final String TITLE = "已学课程";

    public Toolbar toolbar;
    public LoadMoreRecyclerView recycler_finish_class;
    public MultiStatusLayout multi_status_layout;
    public SwipeRefreshLayout swipeLayout;

    private FinishClassContract.Presenter mPresenter;

    /**
     * Returns SupportFragment so callers can pass the result straight to Fragmentation's start().
     */
    public static SupportFragment newInstance() {
        return new FinishClassFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // 先加载布局，再去初始化业务
        View view = inflater.inflate(R.layout.fragment_finish_class, null);
        toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        recycler_finish_class = (LoadMoreRecyclerView) view.findViewById(R.id.recycler_finish_class);
        multi_status_layout = (MultiStatusLayout) view.findViewById(R.id.multi_status_layout);
        swipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeLayout);
        // Sets up the toolbar's back navigation and the fixed title.
        initToolbarNav(toolbar, TITLE);
        // 返回初始化View
        return view;
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        initView();
        // Runs only after initView, because onLoadData needs mPresenter set.
        onLoadData();
    }

    private void initView(){
        swipeLayout.setColorSchemeResources(R.color.primary);
        //设置刷新监听事件
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                onLoadData();
                // The refresh spinner is hidden at once; the presenter's showLoading call displays
                // progress in the status layout instead.
                swipeLayout.setRefreshing(false);
            }
        });
        // The instance is not kept here; the fragment reaches it only through the setPresenter
        // callback.
        new FinishClassPresenter(this);
        mPresenter.initRecycle(getContext(), recycler_finish_class);
    }

    @Override
    public void setPresenter(FinishClassContract.Presenter presenter) {
        // Called by the presenter. Every other call on mPresenter depends on this having run
        // first.
        mPresenter = presenter;
    }

    @Override
    public void showLoading() {
        multi_status_layout.showLoading();
    }

    @Override
    public void closeLoading() {
        multi_status_layout.stopLoading();
    }

    @Override
    public void showEmpty() {
        multi_status_layout.showEmpty();
    }

    @Override
    public void showError() {
        multi_status_layout.showError();
    }

    @Override
    public void showContent() {
        multi_status_layout.showContent();
    }

    @Override
    public void openClassScore(int clazzId, String clazzName) {
        // Opens the score page as a new fragment, passing the clicked class's id and name.
        start(FinishClassScoreFragment.newInstance(clazzId, clazzName));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Lets the presenter release its own resources when the view is destroyed.
        mPresenter.onDestroy();
    }

    private void onLoadData(){
        mPresenter.start();
    }
}
