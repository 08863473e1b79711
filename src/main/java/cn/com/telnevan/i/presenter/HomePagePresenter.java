/*
 * Loads the home page for the exam project saved under "select_exam_id". The banner and course
 * requests start together, and news is requested only once the course request has answered,
 * whether it succeeded or failed, so news is always added after the course module. onDestroy sets
 * mView to null and every callback checks it first, so replies that arrive after destroy are
 * dropped.
 */
package cn.com.telnevan.i.presenter;

import cn.com.telnevan.i.bean.BannerData;
import cn.com.telnevan.i.bean.InformationBean;
import cn.com.telnevan.i.bean.products.GroupProductBean;
import cn.com.telnevan.i.contract.HomePageContract;
import cn.com.telnevan.i.listener.LoadDataListener;
import cn.com.telnevan.i.listener.LoadObjectListener;
import cn.com.telnevan.i.model.HomePageModel;
import cn.com.telnevan.i.utils.EduSharedPreferences;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Response;

/**
 * 首页Presenter：start 依次请求 banner、课程模块和资讯（按当前选择的考试项目）
 */
public class HomePagePresenter implements HomePageContract.Presenter {

    private HomePageContract.View mView;
    private HomePageModel mModel;

    public HomePagePresenter(HomePageContract.View view) {
        this.mView = view;
        this.mModel = new HomePageModel();
        mView.setPresenter(this);
    }

    @Override
    public void start() {
        // Read once and passed to all three requests, so they all use the same project even if the
        // selection changes while loading.
        String projectId = EduSharedPreferences.getValue("select_exam_id");
        mModel.getBannerData(projectId, new LoadDataListener<BannerData>() {
            @Override
            public void onSuccess(List<BannerData> list) {
                if (mView == null) return;
                mView.closeLoading();
                // A null list becomes an empty one, so the view always gets a list; the other two
                // banner cases send the same empty list.
                mView.showBanner(list == null ? new ArrayList<>() : list);
            }

            @Override
            public void onLoadAll() {
                if (mView == null) return;
                mView.closeLoading();
                mView.showBanner(new ArrayList<>());
            }

            @Override
            public void onFail(Response response) {
                if (mView == null) return;
                mView.closeLoading();
                mView.showBanner(new ArrayList<>());
            }
        });
        // 课程模块先于资讯加入页面
        mModel.getCourseData(projectId, new LoadObjectListener<GroupProductBean>() {
            @Override
            public void onSuccess(GroupProductBean product, Object... extras) {
                if (mView == null) return;
                mView.closeLoading();
                // Without a product no course module is added, but news still loads.
                if (product != null) {
                    mView.initCourse(product);
                }
                // Chained here, not in start(), so that news is requested only after the course
                // answer.
                loadNews(projectId);
            }

            @Override
            public void onFail(Response response, Object... extras) {
                if (mView == null) return;
                mView.closeLoading();
                loadNews(projectId);
            }
        });
    }

    private void loadNews(String projectId) {
        mModel.getNewsData(projectId, new LoadDataListener<InformationBean.InformationD.InformationData>() {
            @Override
            public void onSuccess(List<InformationBean.InformationD.InformationData> list) {
                if (mView == null) return;
                mView.showNews(list);
            }

            @Override
            public void onLoadAll() {
                if (mView == null) return;
                // No news and a failed request both pass null, unlike the banner, which gets an
                // empty list.
                mView.showNews(null);
            }

            @Override
            public void onFail(Response response) {
                if (mView == null) return;
                mView.showNews(null);
            }
        });
    }

    @Override
    public void onDestroy() {
        // Lets the model stop its work before the view is dropped; any callbacks that still arrive
        // see the null view and return.
        mModel.onDestroy();
        mView = null;
    }
}
