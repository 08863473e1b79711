/*
 * Loads the courseware modules for the class id fixed at construction and hands them to the view,
 * with a loading indicator around the request.
 */
package cn.com.telnevan.i.presenter.my_study;

import cn.com.telnevan.i.bean.my_study.cws.CoursewareModule;
import cn.com.telnevan.i.contract.CoursewarePlayContract;
import cn.com.telnevan.i.listener.LoadDataListener;
import cn.com.telnevan.i.modle.my_study.CoursewarePlayModle;

import com.orhanobut.logger.Logger;

import java.util.List;

import okhttp3.Response;

public class CoursewarePlayPresenter implements CoursewarePlayContract.Presenter {

    private CoursewarePlayContract.View mView;
    private CoursewarePlayModle mModle;
    /**
     * Kept for start, which uses it rather than asking the view for a class id.
     */
    private String classId;

    public CoursewarePlayPresenter(CoursewarePlayContract.View view, String classId) {
        this.mView = view;
        this.mView.setPresenter(this);
        this.mModle = new CoursewarePlayModle();
        this.classId = classId;
    }

    @Override
    public void start() {
        mView.showLoading();
        mModle.getCoursewareModules(classId, new LoadDataListener<CoursewareModule>() {
            @Override
            public void onSuccess(List<CoursewareModule> list) {
                mView.initView(list);
                mView.closeLoading();
            }

            @Override
            public void onFail(Response response) {
                // Failure is only logged as HTTP code and message; the user gets no toast, though
                // loading still closes.
                Logger.i(response.code() + " : " + response.message());
                mView.closeLoading();
            }

            @Override
            public void onLoadAll() {
                // Load-all goes to the view's onLoadAll instead of initView, so no module list is
                // delivered in that case.
                mView.onLoadAll();
                mView.closeLoading();
            }
        });
    }

    @Override
    public void onDestroy() {
        mModle.onDestroy();
    }

    @Override
    public void onLoadMore() {
        
    }
}
