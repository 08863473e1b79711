/*
 * Declares the finished-classes contract. The presenter gets the Context and LoadMoreRecyclerView
 * through initRecycle and fills the list itself. The view only switches between loading, empty,
 * error and content states, and opens a class score by id and name.
 */
package cn.com.telnevan.i.contract;

import android.content.Context;

import cn.com.telnevan.i.base.BasePresenter;
import cn.com.telnevan.i.base.BaseView;
import cn.com.telnevan.i.view.LoadMoreRecyclerView;

/**
 * 已学课程：班级列表、子班级展开、查看成绩
 */
public interface FinishClassContract {

    interface View extends BaseView<Presenter> {
        void showLoading();

        void closeLoading();

        void showEmpty();

        void showError();

        void showContent();

        void openClassScore(int clazzId, String clazzName);

        void showToast(Object msg);
    }

    interface Presenter extends BasePresenter {
        void initRecycle(Context context, LoadMoreRecyclerView recyclerView);

        void onDestroy();
    }
}
