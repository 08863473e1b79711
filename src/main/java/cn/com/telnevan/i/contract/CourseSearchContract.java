/*
 * Defines the view and presenter for course search: hot searches and history, keyword suggestions
 * and paged results. requestNextSearchResult takes no keyword, so an implementation has to
 * remember the last search and its page, and a new keyword has to go through requestSearchResult
 * first.
 */
package cn.com.telnevan.i.contract;

import cn.com.telnevan.i.adapter.CourseHotSearchAdapter;
import cn.com.telnevan.i.base.BasePresenter;
import cn.com.telnevan.i.base.BaseView;
import cn.com.telnevan.i.bean.CourseKeywordTitle;
import cn.com.telnevan.i.bean.new_course.NewCourseBean;

import java.util.List;

/**
 * 课程搜索：热门搜索/搜索历史、关键字联想、分页搜索结果
 */
public interface CourseSearchContract {

    interface View extends BaseView<Presenter> {
        void showHotSearchList(List<CourseHotSearchAdapter.MySection> list);

        void showKeywordTitle(List<CourseKeywordTitle.ProductItem> list);

        void refreshSearchResult(List<NewCourseBean> list);

        void showNextSearchResult(List<NewCourseBean> list);

        void showNoSearchResult();

        void showNoMoreSearchResult();

        void closeRefreshing();

        void closeLoadingmore();

        void showSearchError();

        void showLoading();
    }

    interface Presenter extends BasePresenter {
        void requestHotSearch();

        void requestKeywordTitle(String keyword);

        void requestSearchResult(String keyword);

        void requestNextSearchResult();

        void clearHistory();

        /**
         * Takes a position in the shown history list rather than a keyword.
         */
        void deleteHistory(int position);
    }
}
