/*
 * Drives a course search screen that shows one of three lists in a single RecyclerView: hot
 * searches and history, keyword suggestions while typing, and paged results after a search. User
 * actions post messages to mainHandler, which calls the presenter. Each post first removes every
 * message still queued, so only the latest of several quick requests reaches the presenter. The
 * presenter answers through the CourseSearchContract.View methods, which swap the adapter, turn
 * the refresh and load-more gestures on or off, and set the state of multiStatusLayout.
 */
package cn.com.telnevan.i.fragment.homepage;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.telnevan.i.R;
import cn.com.telnevan.i.activity.CoursePresentationActivity;
import cn.com.telnevan.i.adapter.CourseHotSearchAdapter;
import cn.com.telnevan.i.adapter.CourseKeywordTitleAdapter;
import cn.com.telnevan.i.adapter.new_course.CourseSearchResultAdapter;
import cn.com.telnevan.i.base.BaseBackFragment;
import cn.com.telnevan.i.bean.CourseKeywordTitle;
import cn.com.telnevan.i.bean.new_course.NewCourseBean;
import cn.com.telnevan.i.contract.CourseSearchContract;
import cn.com.telnevan.i.listener.OnItemClickListener;
import cn.com.telnevan.i.presenter.CourseSearchPresenter;
import cn.com.telnevan.i.utils.KeyboardUtils;
import cn.com.telnevan.i.view.LastInputEditText;
import cn.com.telnevan.i.view.MultiStatusLayout;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.List;

public class CourseSearchFragment extends BaseBackFragment implements CourseSearchContract.View {
    /**
     * Message types handled by mainHandler, one for each kind of presenter request.
     */
    private static final int MSG_KEYWORD_TITLE = 1;
    private static final int MSG_HOT_KEYOWRD = 2;
    private static final int MSG_SERACH = 3;

    /**
     * Argument key for whether the back button is shown.
     */
    public static String IS_BACK = "isback";

    private CourseSearchContract.Presenter presenter;

    LastInputEditText editKeyword;
    ImageView imgDelete;
    RecyclerView recyclerView;
    SmartRefreshLayout refreshLayout;
    MultiStatusLayout multiStatusLayout;
    ImageView img_back;
    private DividerItemDecoration dividerItemDecoration;

    private CourseHotSearchAdapter hotAdapter;
    private CourseKeywordTitleAdapter titleAdapter;
    private CourseSearchResultAdapter resultAdapter;

    /**
     * search_result is stored under class_name; if it is not empty, it is searched as soon as the
     * view is created. isback controls the back button's visibility.
     */
    public static CourseSearchFragment newInstance(String search_result, boolean isback) {
        Bundle args = new Bundle();
        args.putString("class_name", search_result);
        args.putBoolean(IS_BACK, isback);
        CourseSearchFragment fragment = new CourseSearchFragment();
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * Uses the looper of the thread that constructs the fragment and forwards each message to the
     * presenter; msg.obj carries the keyword for suggestion and search messages.
     */
    private Handler mainHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case MSG_HOT_KEYOWRD:
                    presenter.requestHotSearch();
                    break;
                case MSG_KEYWORD_TITLE:
                    String k = (String) msg.obj;
                    presenter.requestKeywordTitle(k);
                    break;
                case MSG_SERACH:
                    String keyword = (String) msg.obj;
                    presenter.requestSearchResult(keyword);
                    break;

            }

        }
    };

    private void requestHotSearch() {
        sendMsg(MSG_HOT_KEYOWRD);
    }

    private void requestKeywordTitle(String keyword) {
        sendMsg(MSG_KEYWORD_TITLE, keyword);
    }

    private void search(String keyword) {
        // The keyboard is hidden before the search is posted, whichever path started it.
        KeyboardUtils.hideSoftInput(editKeyword, getContext());
        sendMsg(MSG_SERACH, keyword);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View parent = inflater.inflate(R.layout.activity_search, container, false);
        editKeyword = (LastInputEditText) parent.findViewById(R.id.edit_keyword);
        imgDelete = (ImageView) parent.findViewById(R.id.img_delete);
        recyclerView = (RecyclerView) parent.findViewById(R.id.recycler_view);
        refreshLayout = (SmartRefreshLayout) parent.findViewById(R.id.refresh_layout);
        multiStatusLayout = (MultiStatusLayout) parent.findViewById(R.id.multi_status_layout);
        img_back = (ImageView) parent.findViewById(R.id.img_back);

        parent.findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishView();
            }
        });

        parent.findViewById(R.id.txt_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickSearch();
            }
        });


        // initView must run before the first request below, because it creates the adapters that
        // the presenter's replies are shown with.
        initView();

        // presenter 在构造时通过 setPresenter 绑定到本页面
        new CourseSearchPresenter(this);


        // 有传入的课程名则直接搜索，否则请求热门搜索
        String search_result = getArguments().getString("class_name");
        if (TextUtils.isEmpty(search_result))
            requestHotSearch();
        else {
            // Setting the text fires afterTextChanged, which queues a suggestion request; search
            // posts right after and removes it, so only the search reaches the presenter.
            editKeyword.setText(search_result);
            search(search_result);
        }

        return parent;
    }

    @Override
    public void onDestroyView() {
        // Stops the result rows' countdown before the view goes away; resultAdapter is created in
        // initView, so it is already set here.
        resultAdapter.cancelCountdown();
        super.onDestroyView();
    }

    private void initView() {

        // getArguments() is read without a null check, so the fragment must be created through
        // newInstance.
        if (getArguments().getBoolean(IS_BACK)) {
            img_back.setVisibility(View.VISIBLE);
        } else {
            img_back.setVisibility(View.GONE);
        }

        multiStatusLayout.setEmptyImage(R.mipmap.poor_man);

        imgDelete.setVisibility(View.GONE);

        imgDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editKeyword.setText("");
            }
        });

        editKeyword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // The keyboard's search action takes the same path as the search button, including
                // the loading state.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    clickSearch();
                    return true;
                }
                return false;
            }
        });

        editKeyword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit, including clearing the field, posts a suggestion request that
                // replaces any one still queued.
                requestKeywordTitle(s.toString());

                if (TextUtils.isEmpty(s.toString()))
                    imgDelete.setVisibility(View.GONE);
                else
                    imgDelete.setVisibility(View.VISIBLE);
            }
        });

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Pull-to-refresh repeats the search with the current text without switching
                // multiStatusLayout to loading.
                String keyword = editKeyword.getText().toString();
                search(keyword);
            }
        });

        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                // No keyword is passed here; the presenter is only asked for the next page.
                presenter.requestNextSearchResult();
            }
        });

        // Both gestures stay off until results are shown. refreshSearchResult enables
        // both.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadmore(false);

        // Retry reruns the search with whatever text is currently in the field.
        multiStatusLayout.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickSearch();
            }
        });

        dividerItemDecoration = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        hotAdapter = new CourseHotSearchAdapter();
        // Tapping a hot or history tag fills the field, which queues a suggestion request; search
        // then replaces that request, so the tag's results are what appear.
        hotAdapter.setOnTagClickListener(k -> {
            editKeyword.setText(k);
            showLoading();
            search(k);
        });
        hotAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            CourseHotSearchAdapter.MySection mySection = hotAdapter.getItem(position);

            // canClear marks the clear-all entry and canDelete a single history entry. canClear is
            // checked first, and a section with neither flag does nothing. The adapter position is
            // passed to deleteHistory unchanged.
            if (mySection.canClear)
                presenter.clearHistory();
            else if (mySection.canDelete)
                presenter.deleteHistory(position);
        });

        titleAdapter = new CourseKeywordTitleAdapter(getContext());
        titleAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position, View view, RecyclerView.ViewHolder holder) {
                CourseKeywordTitle.ProductItem productItem = titleAdapter.getItemData(position);
                editKeyword.setText(productItem.name);
                showLoading();
                search(productItem.name);
            }
        });

        resultAdapter = new CourseSearchResultAdapter(getContext());
        resultAdapter.setOnItemClickListener((position, view, holder) -> {
            Intent intent = new Intent(getActivity(), CoursePresentationActivity.class);
            // Opens the course detail for the tapped result. Type is appended to an empty string
            // so it is passed as a String extra; for example, 2 becomes "2".
            intent.putExtra("EXTRA_CLASS_GRADE_ID", resultAdapter.getItemData(position).ClassGradeId);
            intent.putExtra("EXTRA_ROOM_TYPE_ID", resultAdapter.getItemData(position).RoomTypeId);
            intent.putExtra("EXTRA_TYPE", "" + resultAdapter.getItemData(position).Type);
            startActivity(intent);
        });
    }

    private void sendMsg(int msgType, String str) {

        // Removes every pending message and callback of mainHandler, not only those of the same
        // type, so a search cancels a queued suggestion request and the reverse. A message the
        // handler is already running is not affected.
        mainHandler.removeCallbacksAndMessages(null);
        Message msg = mainHandler.obtainMessage(msgType);
        msg.obj = str;
        mainHandler.sendMessage(msg);

    }

    /**
     * Same replacement rule for requests that carry no keyword.
     */
    private void sendMsg(int msgType) {

        mainHandler.removeCallbacksAndMessages(null);
        Message msg = mainHandler.obtainMessage(msgType);
        mainHandler.sendMessage(msg);

    }

    // 点击某个页面的返回按钮后，关闭当前页面
    public void finishView() {
        getActivity().onBackPressed();
    }

    public void clickSearch() {
        // Switches to the loading state first; the presenter's reply then replaces it.
        showLoading();

        String keyword = editKeyword.getText().toString();
        search(keyword);
    }

    @Override
    public void setPresenter(CourseSearchContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showHotSearchList(List<CourseHotSearchAdapter.MySection> list) {

        // A reply that arrives with no layout bound is ignored.
        if (multiStatusLayout == null) {
            return;
        }

        multiStatusLayout.showContent();
        // The hot list neither pages nor refreshes, so both gestures are switched off.
        refreshLayout.setEnableLoadmore(false);
        refreshLayout.setEnableRefresh(false);
        recyclerView.setAdapter(hotAdapter);
        // An empty list is handed to the adapter as null.
        if (list == null || list.size() == 0) {
            hotAdapter.setNewData(null);
        } else {
            hotAdapter.setNewData(list);
        }

    }

    @Override
    public void showKeywordTitle(List<CourseKeywordTitle.ProductItem> list) {

        multiStatusLayout.showContent();
        refreshLayout.setEnableLoadmore(false);
        refreshLayout.setEnableRefresh(false);
        recyclerView.setAdapter(titleAdapter);
        // A null list posts a hot-search request, so the hot list replaces the suggestions; an
        // empty non-null list is shown as an empty suggestion list.
        if (list == null) {
            requestHotSearch();
        } else {
            titleAdapter.setData(list);
        }

    }

    @Override
    public void refreshSearchResult(List<NewCourseBean> list) {

        // Results replace the list. Load-more is enabled and no longer finished, so the next
        // page is asked for until showNoMoreSearchResult. The rows' countdowns are counted from
        // this reply.
        multiStatusLayout.showContent();
        refreshLayout.setEnableLoadmore(true);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setLoadmoreFinished(false);
        recyclerView.setAdapter(resultAdapter);
        resultAdapter.startCountdown();
        resultAdapter.setData(list);
    }

    @Override
    public void showNextSearchResult(List<NewCourseBean> list) {
        // Appends the page after the rows already shown, starting at the current item count.
        resultAdapter.addItems(list, resultAdapter.getItemCount());
    }

    @Override
    public void showNoSearchResult() {
        // Only the empty state is shown; the adapter and gestures keep their current settings.
        multiStatusLayout.showEmpty();
    }

    @Override
    public void showNoMoreSearchResult() {
        // Stops further load-more requests until the next refreshSearchResult clears this flag.
        refreshLayout.setLoadmoreFinished(true);
    }

    @Override
    public void closeRefreshing() {
        // finishRefresh is only called while a refresh is running, so replies to button or tag
        // searches leave the layout as it is.
        if (refreshLayout.isRefreshing()) {
            refreshLayout.finishRefresh();
        }
    }

    @Override
    public void closeLoadingmore() {
        if (refreshLayout.isLoading()) {
            refreshLayout.finishLoadmore();
        }
    }

    @Override
    public void showSearchError() {
        // The result adapter is set with no data, so old rows do not remain behind the error
        // state.
        recyclerView.setAdapter(resultAdapter);
        resultAdapter.setData(null);

        if (multiStatusLayout != null) {
            multiStatusLayout.showError();
        }
    }

    @Override
    public void showLoading() {
        multiStatusLayout.showLoading();
    }
}
