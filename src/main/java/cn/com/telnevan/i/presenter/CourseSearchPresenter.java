/*
 * Runs the course search screen on top of CourseSearchModel. showHotSearch rebuilds the section
 * list from the hot words and the model's history, and it is called again after each history
 * change. The keyword and page are kept between requestSearchResult, which resets them, and
 * requestNextSearchResult, which asks for page + 1. sections is shared with deleteHistory, which
 * reads a view position from it.
 */
package cn.com.telnevan.i.presenter;

import android.text.TextUtils;

import cn.com.telnevan.i.adapter.CourseHotSearchAdapter;
import cn.com.telnevan.i.bean.CourseKeywordTitle;
import cn.com.telnevan.i.bean.new_course.NewCourseBean;
import cn.com.telnevan.i.contract.CourseSearchContract;
import cn.com.telnevan.i.listener.LoadDataListener;
import cn.com.telnevan.i.model.CourseSearchModel;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Response;

/**
 * 课程搜索Presenter。热门搜索列表 = 热门词 + 搜索历史；搜索结果分页，记住当前关键字和页码
 */
public class CourseSearchPresenter implements CourseSearchContract.Presenter {

    private CourseSearchContract.View mView;
    private CourseSearchModel mModel;

    /**
     * Kept so that redrawing after a history change reuses the last hot words without fetching
     * them again.
     */
    private List<String> hotWords = new ArrayList<>();
    /**
     * The list the view last received; deleteHistory indexes into it, so it must match what is on
     * screen.
     */
    private List<CourseHotSearchAdapter.MySection> sections = new ArrayList<>();

    private String keyword;
    /**
     * The last page loaded successfully for keyword; it is 1 right after a new search.
     */
    private int page = 1;

    public CourseSearchPresenter(CourseSearchContract.View view) {
        this.mView = view;
        this.mModel = new CourseSearchModel();
        mView.setPresenter(this);
    }

    @Override
    public void start() {
        requestHotSearch();
    }

    @Override
    public void requestHotSearch() {
        mModel.requestHotSearch(new LoadDataListener<String>() {
            @Override
            public void onSuccess(List<String> list) {
                // The list is stored as given; showHotSearch tolerates null.
                hotWords = list;
                showHotSearch();
            }

            @Override
            public void onLoadAll() {
                hotWords = new ArrayList<>();
                showHotSearch();
            }

            @Override
            public void onFail(Response response) {
                // 热门词取不到也照样显示搜索历史
                hotWords = new ArrayList<>();
                showHotSearch();
            }
        });
    }

    private void showHotSearch() {
        // A new list is built rather than clearing the old one, so the list handed to the view
        // earlier is left unchanged.
        sections = new ArrayList<>();
        // The hot header and row appear only when there are hot words; e.g. no hot words and two
        // history entries give three sections: the history header and two rows.
        if (hotWords != null && hotWords.size() > 0) {
            sections.add(CourseHotSearchAdapter.MySection.header("热门搜索", false));
            sections.add(CourseHotSearchAdapter.MySection.hot(hotWords));
        }
        // The model must return a non-null list, because its size is read without a null check.
        List<String> history = mModel.getHistory();
        if (history.size() > 0) {
            sections.add(CourseHotSearchAdapter.MySection.header("搜索历史", true));
            for (String k : history) {
                sections.add(CourseHotSearchAdapter.MySection.history(k));
            }
        }
        mView.showHotSearchList(sections);
    }

    @Override
    public void requestKeywordTitle(String keyword) {
        // 空关键字回到热门搜索
        if (TextUtils.isEmpty(keyword)) {
            // An empty keyword and a failed request both pass null, while "no matches" passes an
            // empty list.
            mView.showKeywordTitle(null);
            return;
        }
        mModel.requestKeywordTitle(keyword, new LoadDataListener<CourseKeywordTitle.ProductItem>() {
            @Override
            public void onSuccess(List<CourseKeywordTitle.ProductItem> list) {
                mView.showKeywordTitle(list);
            }

            @Override
            public void onLoadAll() {
                mView.showKeywordTitle(new ArrayList<>());
            }

            @Override
            public void onFail(Response response) {
                mView.showKeywordTitle(null);
            }
        });
    }

    @Override
    public void requestSearchResult(String keyword) {
        // Stored before the request so that requestNextSearchResult continues this search.
        this.keyword = keyword;
        this.page = 1;
        if (!TextUtils.isEmpty(keyword)) {
            // An empty keyword is still searched but is never added to history.
            mModel.addHistory(keyword);
        }
        mModel.requestSearchResult(keyword, page, new LoadDataListener<NewCourseBean>() {
            @Override
            public void onSuccess(List<NewCourseBean> list) {
                mView.closeRefreshing();
                mView.refreshSearchResult(list);
                // A page shorter than SEARCH_PAGE_COUNT is treated as the last one.
                if (list.size() < CourseSearchModel.SEARCH_PAGE_COUNT) {
                    mView.showNoMoreSearchResult();
                }
            }

            @Override
            public void onLoadAll() {
                mView.closeRefreshing();
                mView.refreshSearchResult(new ArrayList<>());
                mView.showNoSearchResult();
            }

            @Override
            public void onFail(Response response) {
                mView.closeRefreshing();
                mView.showSearchError();
            }
        });
    }

    @Override
    public void requestNextSearchResult() {
        // page is not changed here; it advances only on success, so a failed load retries the same
        // page next time.
        final int next = page + 1;
        mModel.requestSearchResult(keyword, next, new LoadDataListener<NewCourseBean>() {
            @Override
            public void onSuccess(List<NewCourseBean> list) {
                page = next;
                mView.closeLoadingmore();
                mView.showNextSearchResult(list);
                if (list.size() < CourseSearchModel.SEARCH_PAGE_COUNT) {
                    mView.showNoMoreSearchResult();
                }
            }

            @Override
            public void onLoadAll() {
                mView.closeLoadingmore();
                mView.showNoMoreSearchResult();
            }

            // A failure keeps page as it was and only ends the loading indicator.
            @Override
            public void onFail(Response response) {
                mView.closeLoadingmore();
            }
        });
    }

    @Override
    public void clearHistory() {
        mModel.clearHistory();
        showHotSearch();
    }

    @Override
    public void deleteHistory(int position) {
        // Positions outside the list shown are ignored. The text of the section at position is the
        // history word removed.
        if (position < 0 || position >= sections.size()) {
            return;
        }
        mModel.deleteHistory(sections.get(position).text);
        showHotSearch();
    }
}
