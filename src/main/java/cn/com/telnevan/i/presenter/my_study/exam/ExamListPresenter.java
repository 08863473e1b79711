/*
 * Connects the exam-list view to two models: ExamListModel loads the list and checks exam records,
 * and ExamModel fetches a new exam paper. The constructor sets both models and the view, then
 * registers itself with the view through setPresenter. start() shows loading, reads the class,
 * student, grade, course and authority values from the view, and passes them to refreshData. Each
 * of its three callbacks closes loading. onLoadNewExamPaper sends the result to openExamPager, or
 * to a toast or openExamPagerFail, based on the error payload. onDestroy passes teardown on to
 * both models.
 */
package cn.com.telnevan.i.presenter.my_study.exam;

import cn.com.telnevan.i.R;
import cn.com.telnevan.i.bean.my_study.exam.ExamModule;
import cn.com.telnevan.i.bean.my_study.exam.ExamRequestInfo;
import cn.com.telnevan.i.contract.ExamListContract;
import cn.com.telnevan.i.listener.LoadDataListener;
import cn.com.telnevan.i.listener.LoadObjectListener;
import cn.com.telnevan.i.model.my_study.ExamListModel;
import cn.com.telnevan.i.model.my_study.ExamModel;

import com.orhanobut.logger.Logger;

import java.util.List;

import okhttp3.Response;

/**
 * ExamListPresenter for ExamListContract.
 */

public class ExamListPresenter implements ExamListContract.Presenter {

    //exam list data
    private ExamListModel mModle;

    //exam data
    private ExamModel mExamModle;

    //mvp view
    private ExamListContract.View mView;

    /**
     * All three fields are assigned before setPresenter, so the view can call back into this
     * presenter as soon as it is registered.
     */
    public ExamListPresenter(ExamListContract.View mainView) {
        this.mModle = new ExamListModel();
        this.mExamModle = new ExamModel();
        this.mView = mainView;
        this.mView.setPresenter(this);
    }

    @Override
    public void start() {
        mView.showLoading();
        // The getters run at the moment start() is called, so the view must already hold valid ids
        // and authority before it starts the presenter.
        mModle.refreshData(mView.getClassId(), mView.getStudentId(), mView.getClassGradeId(), mView.getCourseID(),
                            mView.getAuthority(), new LoadDataListener<ExamModule>() {

                    @Override
                    public void onSuccess(List<ExamModule> data) {
                        Logger.i("ExamModle数据请求成功。");
                        mView.initView(data);
                        mView.closeLoading();
                    }

                    @Override
                    public void onFail(Response response) {
                        Logger.i(response.code() + " : " + response.message());
                        mView.closeLoading();
                    }

                    // Closing loading here as well means success, failure and the all-loaded
                    // signal each end the loading state.
                    @Override
                    public void onLoadAll() {
                        //加载全部数据
                        mView.onLoadAll();
                        mView.closeLoading();
                    }
                });

    }

    @Override
    public void onLoadMore(final String loadUrl) {

    }

    @Override
    public void onLoadNewExamPaper(final int examId, final String examName) {

        mView.showLoading();
        mExamModle.loadNewExamPaper(examId, examName,
                new LoadObjectListener<ExamRequestInfo>() {


                    @Override
                    public void onSuccess(ExamRequestInfo reqInfo, Object... l) {
                        mView.closeLoading();
                        mView.openExamPager(reqInfo);
                    }

                    @Override
                    public void onFail(Response response, Object... error) {
                        mView.closeLoading();
                        // The error payload decides the feedback. An empty or absent array shows
                        // the generic toast. A String first element is shown as its text. Any
                        // other non-null first element is cast to ExamRequestInfo, and its examId
                        // and examName go to openExamPagerFail. A null first element gives no
                        // feedback beyond closing loading.
                        if(error == null || error.length == 0) {
                            mView.showToast(R.string.request_data_from_svr_fail);
                        } else if(error[0] != null) {
                            if(error[0] instanceof String) {
                                mView.showToast(error[0].toString());
                            } else {
                                ExamRequestInfo errorInfo = (ExamRequestInfo) error[0];
                                mView.openExamPagerFail(errorInfo.examId, errorInfo.examName);
                            }
                        }
                    }
                });
    }

    @Override
    public void onOpenExamRecord(final int examId, final String examName) {
        // Nothing is shown as loading here, but onFail still closes loading. onSuccess ignores the
        // returned data and opens the record with the examId and examName captured from this call.
        mModle.onOpenExamRecord(examId, new LoadObjectListener<Object>() {
            @Override
            public void onSuccess(Object data, Object... l) {
                mView.OpenExamRecord(examId, examName);
            }
            @Override
            public void onFail(Response response, Object... error) {
                mView.closeLoading();
                mView.showToast(R.string.request_data_from_svr_fail);
            }
        });
    }

    @Override
    public void onDestroy() {
        // Both models hold their own work, so each must be torn down.
        mExamModle.onDestroy();
        mModle.onDestroy();
    }
}
