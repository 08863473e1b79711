/*
 * Serves the exam-record screen with one ExamModel. updateUserExams and continueExam fetch raw
 * strings and pass them to the view. onLoadNewExamPaper opens the paper, or reports failure
 * through a toast or openExamPagerFail. This presenter never calls showLoading, yet each callback
 * here closes loading. That hides an indicator the view may have shown before it called in.
 */
package cn.com.telnevan.i.presenter.my_study.exam;

import cn.com.telnevan.i.R;
import cn.com.telnevan.i.bean.my_study.exam.ExamRequestInfo;
import cn.com.telnevan.i.contract.ExamRecordContract;
import cn.com.telnevan.i.listener.LoadObjectListener;
import cn.com.telnevan.i.model.my_study.ExamModel;

import okhttp3.Response;

/**
 * ExamRecordPresenter for ExamRecord.
 */

public class ExamRecordPresenter implements ExamRecordContract.Presenter {

    //exam data
    private ExamModel mModle;

    //mvp view
    private ExamRecordContract.View mView;

    /**
     * The model and view are set before setPresenter, so the view can start calling the presenter
     * at once.
     */
    public ExamRecordPresenter(ExamRecordContract.View mainView) {
        this.mModle = new ExamModel();
        this.mView = mainView;
        this.mView.setPresenter(this);
    }

    @Override
    public void start() {

    }

    @Override
    public void onDestroy() {
        mModle.onDestroy();
    }

    @Override
    public void updateUserExams(String updateUrl) {
        // Loading is closed before the result or the toast reaches the view, so the view handles
        // the response with the indicator already hidden.
        mModle.loadData4String(updateUrl, new LoadObjectListener<String>() {
            @Override
            public void onSuccess(String data, Object... l) {
                mView.closeLoading();
                mView.updateUserExamsResult(data);
            }
            @Override
            public void onFail(Response response,Object... error) {
                mView.closeLoading();
                mView.showToast(R.string.request_data_from_svr_fail);
            }
        });
    }

    @Override
    public void onLoadNewExamPaper(int examId, String examName) {
        // Unlike the list presenter, this neither shows loading nor shows a String error. An
        // error payload that is not an ExamRequestInfo falls back to the generic failure toast.
        mModle.loadNewExamPaper(examId, examName,
                new LoadObjectListener<ExamRequestInfo>() {

                    @Override
                    public void onSuccess(ExamRequestInfo reqInfo, Object... l) {
                        mView.closeLoading();
                        mView.openExamPager(reqInfo);
                    }

                    @Override
                    public void onFail(Response response, Object... error) {
                        mView.closeLoading();
                        // Because instanceof is checked before the cast, a null first element also
                        // takes the toast branch rather than failing the cast. For example, an
                        // array holding a String message shows the generic toast, not that
                        // message.
                        if(error == null || error.length == 0 || !(error[0] instanceof ExamRequestInfo)) {
                            mView.showToast(R.string.request_data_from_svr_fail);
                        } else  {
                            ExamRequestInfo errorInfo = (ExamRequestInfo) error[0];
                            mView.openExamPagerFail(errorInfo.examId, errorInfo.examName);
                        }
                    }
                });
    }

    @Override
    public void continueExam(String userExamUrl) {
        // The string fetched from the user-exam URL goes to continueExamResult as is; the view
        // parses it.
        mModle.loadData4String(userExamUrl, new LoadObjectListener<String>() {
            @Override
            public void onSuccess(String data, Object... l) {
                mView.closeLoading();
                mView.continueExamResult(data);
            }
            @Override
            public void onFail(Response response,Object... error) {
                mView.closeLoading();
                mView.showToast(R.string.request_data_from_svr_fail);
            }
        });
    }
}
