/*
 * Declares the home page contract. The view is handed banner items, a GroupProductBean for the
 * course section and a list of news entries, and told when loading is over. The presenter adds
 * only onDestroy to BasePresenter.
 */
package cn.com.telnevan.i.contract;

import cn.com.telnevan.i.base.BasePresenter;
import cn.com.telnevan.i.base.BaseView;
import cn.com.telnevan.i.bean.BannerData;
import cn.com.telnevan.i.bean.InformationBean;
import cn.com.telnevan.i.bean.products.GroupProductBean;

import java.util.List;

/**
 * 首页：banner、课程模块、资讯模块
 */
public interface HomePageContract {

    interface View extends BaseView<Presenter> {
        void showBanner(List<BannerData> banner);

        void initCourse(GroupProductBean product);

        void showNews(List<InformationBean.InformationD.InformationData> list);

        void closeLoading();
    }

    interface Presenter extends BasePresenter {
        void onDestroy();
    }
}
