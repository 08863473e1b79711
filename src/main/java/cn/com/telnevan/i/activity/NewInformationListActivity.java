/*
 * Paged news list. load(p) asks HomePageModel for page p, with PAGE_COUNT items, for the exam id
 * saved under "select_exam_id". The three listener callbacks then update the list, the page number
 * and two flags. The first load and pull-to-refresh ask for page 1, which replaces the list;
 * scrolling down to the last row asks for page + 1, which appends. The loading flag keeps the
 * scroll listener from starting overlapping requests, and loadAll stops further paging until page
 * 1 is loaded again.
 */
package cn.com.telnevan.i.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.com.telnevan.i.R;
import cn.com.telnevan.i.base.BaseActivity;
import cn.com.telnevan.i.bean.InformationBean;
import cn.com.telnevan.i.listener.LoadDataListener;
import cn.com.telnevan.i.model.HomePageModel;
import cn.com.telnevan.i.utils.EduSharedPreferences;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Response;

/**
 * 资讯列表（首页资讯“更多”）。下拉刷新，滑到底加载下一页，点击在 WebViewActivity 中打开
 */
public class NewInformationListActivity extends BaseActivity {

    /**
     * This is the page size sent with every request.
     */
    private static final int PAGE_COUNT = 10;

    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private HomePageModel model;
    /**
     * NewsAdapter reads this list directly for its count and when binding rows.
     */
    private List<InformationBean.InformationD.InformationData> list = new ArrayList<>();
    /**
     * This is the last page that loaded successfully; it changes only in onSuccess, so a failed
     * next page is asked for again with the same number.
     */
    private int page = 1;
    private boolean loading = false;
    private boolean loadAll = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_information_list);
        setTitleAndBackspace(getString(R.string.home_block_news));
        model = new HomePageModel();
        refreshLayout = findViewById(R.id.refresh_layout);
        recyclerView = findViewById(R.id.recycler_view);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(new NewsAdapter());
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView rv, int dx, int dy) {
                // For example, with 10 rows, showing row 9 while scrolling down requests page 2,
                // as long as no request is pending and the end has not been reached; dy > 0
                // ignores upward scrolls.
                if (dy > 0 && !loading && !loadAll
                        && layoutManager.findLastVisibleItemPosition() >= list.size() - 1) {
                    load(page + 1);
                }
            }
        });
        // Refresh restarts at page 1, and a success there clears both the list and the loadAll
        // flag.
        refreshLayout.setOnRefreshListener(() -> load(1));
        // The spinner is turned on by hand for the first load, because setRefreshing(true) does
        // not call the refresh listener; load(1) is then called directly.
        refreshLayout.setRefreshing(true);
        load(1);
    }

    @Override
    protected void onDestroy() {
        model.onDestroy();
        super.onDestroy();
    }

    private void load(final int p) {
        // The flag is set before the request so that scroll events during it do not request again;
        // every callback clears it through finishLoad.
        loading = true;
        model.getNewsData(EduSharedPreferences.getValue("select_exam_id"), p, PAGE_COUNT,
                new LoadDataListener<InformationBean.InformationD.InformationData>() {
                    @Override
                    public void onSuccess(List<InformationBean.InformationD.InformationData> data) {
                        finishLoad();
                        // A page-1 success replaces the list and turns paging back on after an
                        // earlier end.
                        if (p == 1) {
                            list.clear();
                            loadAll = false;
                        }
                        page = p;
                        list.addAll(data);
                        recyclerView.getAdapter().notifyDataSetChanged();
                    }

                    @Override
                    public void onLoadAll() {
                        finishLoad();
                        if (p == 1) {
                            list.clear();
                            recyclerView.getAdapter().notifyDataSetChanged();
                            showToast(R.string.news_empty);
                        }
                        loadAll = true;
                    }

                    @Override
                    public void onFail(Response response) {
                        // page, list and loadAll are left unchanged, so the next scroll or refresh
                        // retries the same request.
                        finishLoad();
                        showToast(R.string.load_error_msg);
                    }
                });
    }

    private void finishLoad() {
        loading = false;
        // This one call ends the spinner for both the first load and pull-to-refresh.
        refreshLayout.setRefreshing(false);
    }

    private class NewsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_page_news, parent, false);
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // The position indexes the list directly, so every list change is followed by
            // notifyDataSetChanged.
            final InformationBean.InformationD.InformationData news = list.get(position);
            ((TextView) holder.itemView.findViewById(R.id.tv_news_title)).setText(news.Title);
            // Each row shows only the title; tapping it opens FileName as the "url" in
            // WebViewActivity.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(NewInformationListActivity.this, WebViewActivity.class);
                    intent.putExtra("url", news.FileName);
                    intent.putExtra("title", news.Title);
                    startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            return list.size();
        }
    }
}
