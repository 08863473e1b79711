/*
 * Declares the paged question list of a class Q&A room. The view supplies class, course, grade ids
 * and getWhich. refreshData feeds initView, and onLoadMore feeds addData until onLoadAll.
 */
package cn.com.telnevan.i.contract;

import cn.com.telnevan.i.base.BasePresenter;
import cn.com.telnevan.i.base.BaseView;
import cn.com.telnevan.i.bean.my_study.qa.Question;

import java.util.List;

/**
 * 班级问答室的问题列表（分页）
 */
public interface QuestionAnswerContractList {

    interface View extends BaseView<Presenter> {
        void initView(List<Question> data);

        void addData(List<Question> data);

        void onLoadAll();

        void showLoading();

        void closeLoading();

        String getClassId();

        String getWhich();

        String getCourseID();

        String getClassGradeId();
    }

    interface Presenter extends BasePresenter {
        void refreshData();

        void onLoadMore();

        void onDestroy();
    }
}
