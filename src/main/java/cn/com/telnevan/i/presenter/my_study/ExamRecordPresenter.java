/*
 * Presenter for the exam record list. It refreshes the user's exam list, opens a new exam paper or
 * resumes one through its own ExamModle, and relays the results to the view registered in the
 * constructor. Every callback closes the loading indicator first. It then hands the data, or the
 * generic failure toast or a fail callback, to the view.
 */
package cn.com.telnevan.i.presenter.my_study;

import cn.com.telnevan.i.R;
import cn.com.telnevan.i.bean.my_study.exam.ExamRequestInfo;
import cn.com.telnevan.i.contract.ExamRecordContract;
import cn.com.telnevan.i.listener.LoadObjectListener;
import cn.com.telnevan.i.modle.my_study.ExamModle;

import okhttp3.Response;

public class ExamRecordPresenter implements ExamRecordContract.Presenter
{
    private ExamModle mModle = new ExamModle();
    private ExamRecordContract.View mView = null;

    public ExamRecordPresenter(ExamRecordContract.View view) {
        mView = view;
        mView.setPresenter(this);
    }

    @Override
    public void start() {

    }

    @Override
    public void onDestroy() {
        mModle.onDestroy();
    }

    /**
     * 更新考试列表
     * @param url           接口
     */
    @Override
    public void updateUserExams(String url) {
        // The list response goes to the view as a raw string; the presenter does no parsing.
        mModle.loadData4String(url, new LoadObjectListener<String>() {
            @Override
            public void onSuccess(String content, Object... extras) {
                mView.closeLoading();
                mView.updateUserExamsResult(content);
            }

            @Override
            public void onFail(Response response, Object... extras) {
                mView.closeLoading();
                mView.showToast(R.string.request_data_from_svr_fail);
            }
        });
    }

    @Override
    public void onLoadNewExamPaper(int examId, String examName) {
        // On success the model's ExamRequestInfo is passed straight to openExamPager.
        mModle.loadNewExamPaper(examId, examName, new LoadObjectListener<ExamRequestInfo>() {
            @Override
            public void onSuccess(ExamRequestInfo examRequestInfo, Object... extras) {
                mView.closeLoading();
                mView.openExamPager(examRequestInfo);
            }

            @Override
            public void onFail(Response response, Object... extras) {
                mView.closeLoading();
                // With no extras, the generic toast is shown. Otherwise the first extra is cast to
                // ExamRequestInfo, and its examId and examName go to openExamPagerFail.
                if (extras == null || extras.length == 0) {
                    mView.showToast(R.string.request_data_from_svr_fail);
                } else {
                    ExamRequestInfo info = (ExamRequestInfo) extras[0];
                    mView.openExamPagerFail(info.examId, info.examName);
                }
            }
        });
    }

    @Override
    public void continueExam(String url) {
        // Resuming fetches text from the url and passes it unparsed to continueExamResult.
        mModle.loadData4String(url, new LoadObjectListener<String>() {
            @Override
            public void onSuccess(String content, Object... extras) {
                mView.closeLoading();
                mView.continueExamResult(content);
            }

            @Override
            public void onFail(Response response, Object... extras) {
                mView.closeLoading();
                mView.showToast(R.string.request_data_from_svr_fail);
            }
        });
    }
}
