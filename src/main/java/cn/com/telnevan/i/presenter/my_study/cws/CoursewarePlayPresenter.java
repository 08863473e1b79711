/*
 * Loads the courseware modules for one course and hands them to the view in a single request. The
 * class, grade and course ids and the authority value are fixed at construction and passed to the
 * model by start. onLoadMore does nothing, so there is no paging.
 */
package cn.com.telnevan.i.presenter.my_study.cws;

import cn.com.telnevan.i.bean.my_study.cws.CoursewareModule;
import cn.com.telnevan.i.contract.CoursewarePlayContract;
import cn.com.telnevan.i.listener.LoadDataListener;
import cn.com.telnevan.i.model.my_study.CoursewarePlayModel;

import java.util.List;

import okhttp3.Response;

public class CoursewarePlayPresenter implements CoursewarePlayContract.Presenter{

    private CoursewarePlayContract.View mView;
    private CoursewarePlayModel mModle;
    private String classId;
    private String classGradeId;
    private String CourseID;
    String authority;

    /**
     * The identifiers are stored as given and reused each time start runs.
     */
    public CoursewarePlayPresenter(CoursewarePlayContract.View view, String classId, String classGradeId, String courseId, String authority){
        mView = view;
        mView.setPresenter(this);
        mModle=new CoursewarePlayModel();
        this.classId=classId;
        this.classGradeId=classGradeId;
        this.CourseID=courseId;
        this.authority=authority;
    }

    @Override
    public void start() {
        mView.showLoading();
        mModle.getCoursewareModules(classId,classGradeId,CourseID,authority, new LoadDataListener<CoursewareModule>() {

            @Override
            public void onSuccess(List<CoursewareModule> t) {
                mView.initView(t);
                // On success the view is also told that everything has loaded, since the whole
                // module list comes back in one response.
                mView.onLoadAll();
                mView.closeLoading();

            }

            @Override
            public void onFail(Response response) {
                // On failure the view only closes loading and shows no error state.
                mView.closeLoading();
            }

            @Override
            public void onLoadAll() {
                // When the model reports no more data, the view is marked complete with nothing
                // added.
                mView.onLoadAll();
                mView.closeLoading();
            }
        });

    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void onDestroy() {
        mModle.onDestroy();
    }

}
