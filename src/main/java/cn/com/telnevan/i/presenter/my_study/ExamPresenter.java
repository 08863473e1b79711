/*
 * Presenter for the exam screen that forwards each request to its own ExamModle and turns the
 * model's success or failure callback into calls on the bound view. The constructor registers
 * itself through the view's setPresenter, so a view must be supplied before any request is made.
 * Most callbacks close the view's loading indicator, but only downloadVideo opens it here; the
 * other methods only close it. onDestroy passes teardown to the model.
 */
package cn.com.telnevan.i.presenter.my_study;

import cn.com.telnevan.i.R;
import cn.com.telnevan.i.bean.my_study.exam.ExamResultDetail;
import cn.com.telnevan.i.bean.my_study.exam.FinishExamBean;
import cn.com.telnevan.i.bean.my_study.exam.WebViewJsObject;
import cn.com.telnevan.i.contract.ExamContract;
import cn.com.telnevan.i.listener.LoadObjectListener;
import cn.com.telnevan.i.modle.my_study.ExamModle;

import com.orhanobut.logger.Logger;

import okhttp3.Response;

public class ExamPresenter implements ExamContract.Presenter
{
    /**
     * Each presenter instance creates and owns its own model.
     */
    private ExamModle mModle = new ExamModle();
    private ExamContract.View mView = null;

    public ExamPresenter(ExamContract.View view) {
        mView = view;
        mView.setPresenter(this);
    }

    @Override
    public void downloadVideo(String url, String filePath, boolean isOperation) {
        mView.showLoading();
        if (isOperation) {
            mModle.downloadVideo(url, filePath, new LoadObjectListener<String>() {
                @Override
                public void onSuccess(String content, Object... extras) {
                    mView.closeLoading();
                    mView.startMediaPlayer(content);
                }

                @Override
                public void onFail(Response response, Object... extras) {
                    mView.closeLoading();
                    // Failure is only logged, so the view sees nothing beyond the closed
                    // indicator.
                    Logger.e("downloadVideo ------------ in  :" + response.body());
                }
            });
        } else {
            mModle.downloadVideo(url, filePath, null);
            mView.closeLoading();
        }
    }

    @Override
    public void loadExamPaper(final String examUrl, final String scope, Integer type, ExamResultDetail resultDetail) {

        // resultDetail goes into the model and comes back as the first extra. The view gets the
        // paper only when that extra is present.
        mModle.loadExamPaper(examUrl, scope, type, resultDetail, new LoadObjectListener<WebViewJsObject>() {
            @Override
            public void onSuccess(WebViewJsObject jsObject, Object... extras) {
                // A success with no extras delivers nothing to the view, and only the indicator
                // closes.
                if (extras != null && extras.length > 0) {
                    mView.loadExamPaperResult(jsObject, (ExamResultDetail) extras[0]);
                }

                mView.closeLoading();
            }

            @Override
            public void onFail(Response response, Object... extras) {
                mView.closeLoading();
                // The failure handler passes the captured examUrl and scope back to
                // loadExamPaperFail. With no extras, the view is only told that loading ended.
                if (extras != null && extras.length > 0) {
                    mView.loadExamPaperFail(examUrl, scope);
                }
            }
        });
    }

    @Override
    public void loadPaper(final String paperUrl, final String scope) {

        // The response is fetched as raw text. Success hands it to the view before closing the
        // indicator, and failure hands back the same url and scope.
        mModle.loadData4String(paperUrl, new LoadObjectListener<String>() {
            @Override
            public void onSuccess(String content, Object... extras) {
                mView.loadPaperResult(content);
                mView.closeLoading();
            }

            @Override
            public void onFail(Response response, Object... extras) {
                mView.closeLoading();
                mView.loadPaperFail(paperUrl, scope);
            }
        });
    }

    @Override
    public void finishExam(final WebViewJsObject jsObject, boolean force) {

        mModle.finishExam(jsObject, force, new LoadObjectListener<FinishExamBean>() {
            @Override
            public void onSuccess(FinishExamBean bean, Object... extras) {
                mView.closeLoading();
                mView.finishExamResult(bean);
            }

            @Override
            public void onFail(Response response, Object... extras) {
                // The first extra is read as a boolean flag from the model. True routes to
                // onServiceError with the "submit" tag, and false routes to finishExamFail; both
                // pass the same jsObject. With no extras neither branch runs, and the indicator is
                // left open.
                if (extras != null && extras.length > 0) {
                    boolean isOk = (boolean) extras[0];
                    if (isOk) {
                        mView.closeLoading();
                        mView.onServiceError(jsObject, "submit", null);
                    } else {
                        mView.closeLoading();
                        mView.finishExamFail(jsObject);
                    }
                }
            }
        });
    }

    @Override
    public void loadExamAnswer(String url) {

        // Success passes the answer text to the view and then closes the indicator. Failure shows
        // the generic request-failure toast.
        mModle.loadData4String(url, new LoadObjectListener<String>() {
            @Override
            public void onSuccess(String content, Object... extras) {
                mView.loadExamAnswerResult(content);
                mView.closeLoading();
            }

            @Override
            public void onFail(Response response, Object... extras) {
                mView.closeLoading();
                mView.showToast(R.string.request_data_from_svr_fail);
            }
        });
    }

    @Override
    public void initUserAnswers(String url) {

        mModle.loadData4String(url, new LoadObjectListener<String>() {
            @Override
            public void onSuccess(String content, Object... extras) {
                // Success leaves the loading indicator as it is; only failure closes it.
                mView.initUserAnswersResult(content);
            }

            @Override
            public void onFail(Response response, Object... extras) {
                mView.closeLoading();
                mView.showToast(R.string.request_data_from_svr_fail);
            }
        });
    }

    @Override
    public void downloadAttachFile(String url, String path) {

        // Success and failure are both reported, as a toast.
        mModle.downloadAttachFile(url, path, new LoadObjectListener<String>() {
            @Override
            public void onSuccess(String content, Object... extras) {
                // Neither branch touches the loading indicator.
                mView.showToast("已下载完成");
            }

            @Override
            public void onFail(Response response, Object... extras) {
                mView.showToast(R.string.request_data_from_svr_fail);
            }
        });
    }

    @Override
    public void start() {

    }

    @Override
    public void onDestroy() {
        // Teardown goes only to the model, and the view reference is kept.
        mModle.onDestroy();
    }
}
