/*
 * Displays a vertical list of feedback entries in a RecyclerView wrapped by a SmartRefreshLayout.
 * onCreate calls initView, which finds the views, registers refresh and load-more listeners, sets
 * the toolbar title and adds a divider. It then fills the shared list with ten default-constructed
 * MyFeedback objects through initData. Only after that does it hand the same list to a new
 * MyFeedbackAdapter.
 */
package cn.com.telnevan.i.activity.account;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.telnevan.i.R;
import cn.com.telnevan.i.adapter.my_account.MyFeedbackAdapter;
import cn.com.telnevan.i.base.BaseActivity;
import cn.com.telnevan.i.bean.my_account.MyFeedback;
import cn.com.telnevan.i.view.RecycleViewDivider;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class MyFeedbackActivity extends BaseActivity {
    public static final String TOOLBAR_TITLE = "我的反馈";

    private MyFeedbackAdapter adapter;
    public RecyclerView recyclerView;
    public SmartRefreshLayout refreshLayout;

    /**
     * Shared state: initData appends to this list and the adapter receives it through setData. It
     * is initialized at its declaration, so initData never sees null.
     */
    private List<MyFeedback> feedbackList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_feedback);
        initView();
    }

    private void initView() {
        refreshLayout = findViewById(R.id.refresh_layout);
        recyclerView = findViewById(R.id.listview);

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {


            }
        });

        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {

            }
        });


        setTitleAndBackspace(TOOLBAR_TITLE);

        // A LinearLayoutManager with no orientation argument stacks items vertically.
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        RecycleViewDivider divider = new RecycleViewDivider(this, LinearLayoutManager.HORIZONTAL);
        recyclerView.addItemDecoration(divider);

        // initData runs before setData, so the list already holds all ten entries when it reaches
        // the adapter.
        initData();

        adapter = new MyFeedbackAdapter(this);
        adapter.setData(feedbackList);
        recyclerView.setAdapter(adapter);

    }

    private void initData() {
        // Adds exactly ten entries. A second call would append ten more rather than replace the
        // first ten.
        for (int i = 0; i < 10; i++) {
            feedbackList.add(new MyFeedback());
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
