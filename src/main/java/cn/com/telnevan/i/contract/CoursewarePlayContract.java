/*
 * Declares the view and presenter halves of the class courseware list. The view receives module
 * lists through initView or addData, loading show and close hooks, and onLoadAll. The presenter is
 * asked for more through onLoadMore and released with onDestroy.
 */
package cn.com.telnevan.i.contract;

import cn.com.telnevan.i.base.BasePresenter;
import cn.com.telnevan.i.base.BaseView;
import cn.com.telnevan.i.bean.my_study.cws.CoursewareModule;

import java.util.List;

/**
 * 班级课件列表：按模块加载课件
 */
public interface CoursewarePlayContract {

    interface View extends BaseView<Presenter> {
        void initView(List<CoursewareModule> data);

        void addData(List<CoursewareModule> data);

        void showLoading();

        void closeLoading();

        void onLoadAll();
    }

    interface Presenter extends BasePresenter {
        void onLoadMore();

        void onDestroy();
    }
}
