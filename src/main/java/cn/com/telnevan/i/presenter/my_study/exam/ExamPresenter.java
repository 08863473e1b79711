/*
 * Drives the exam-taking screen through one ExamModel. Each view request becomes a model call, and
 * its listener routes the result back to a matching view method. It downloads videos and
 * attachments, loads paper and answer content as plain strings or as a WebViewJsObject, and
 * submits the exam. Failure handling differs by call. Some calls close loading and show a generic
 * toast. Others pass the original arguments back to a view fail method. finishExam picks between
 * two fail paths from a flag in the error payload.
 */
package cn.com.telnevan.i.presenter.my_study.exam;

import cn.com.telnevan.i.R;
import cn.com.telnevan.i.bean.my_study.exam.ExamResultDetail;
import cn.com.telnevan.i.bean.my_study.exam.FinishExamBean;
import cn.com.telnevan.i.bean.my_study.exam.WebViewJsObject;
import cn.com.telnevan.i.contract.ExamContract;
import cn.com.telnevan.i.listener.LoadObjectListener;
import cn.com.telnevan.i.model.my_study.ExamModel;

import com.orhanobut.logger.Logger;

import okhttp3.Response;

/**
 * ExamPresenter for Exam.
 */

public class ExamPresenter implements ExamContract.Presenter {

    //exam model
    private ExamModel mModle;

    //mvp view
    private ExamContract.View mView;

    /**
     * Fields are assigned before setPresenter, so the view may use the presenter as soon as it is
     * registered.
     */
    public ExamPresenter(ExamContract.View mainView) {
        this.mModle = new ExamModel();
        this.mView = mainView;
        this.mView.setPresenter(this);
    }

    @Override
    public void start() {

    }

    @Override
    public void downloadVideo(final String loadVideoUrl, final String savePath, final boolean loadAfterPlay) {
        // When loadAfterPlay is true, the string returned on success goes to startMediaPlayer, and
        // failure is only logged. When it is false, the model gets a null listener, so the view is
        // never told how the download ended.
        if(loadAfterPlay) {
            mModle.downloadVideo(loadVideoUrl, savePath, new LoadObjectListener<String>() {
                @Override
                public void onSuccess(String data, Object... l) {
                    mView.startMediaPlayer(data);
                }

                @Override
                public void onFail(Response response, Object... error){
                    Logger.e("downloadVideo" +" -----Error------- in " + " :" + response.message());
                }
            });
        } else {
            mModle.downloadVideo(loadVideoUrl, savePath, null);
        }
    }

    @Override
    public void loadExamPaper(final String loadPaperUrl, final String scope, final Integer answerStatus, final ExamResultDetail resultDetail) {
        mModle.loadExamPaper(loadPaperUrl, scope, answerStatus, resultDetail, new LoadObjectListener<WebViewJsObject>() {
            @Override
            public void onSuccess(WebViewJsObject data, Object... l) {
                // The first extra argument is cast to ExamResultDetail and passed with the data.
                // If no extra arguments arrive, success reaches the view not at all. On failure
                // loading always closes, but loadExamPaperFail runs only when an error payload is
                // present.
                if(l != null && l.length > 0) {
                    mView.loadExamPaperResult(data, (ExamResultDetail) l[0]);
                }
            }

            @Override
            public void onFail(Response response,Object... error) {
                mView.closeLoading();
                if(error != null && error.length > 0) {
                    mView.loadExamPaperFail(loadPaperUrl, scope);
                }
            }
        });
    }

    @Override
    public void loadPaper(final String paperUrl, final String scope) {
        // scope is not sent to the model. It is kept only so loadPaperFail gets back both original
        // arguments.
        mModle.loadData4String(paperUrl, new LoadObjectListener<String>() {
            @Override
            public void onSuccess(String data, Object... l) {
                mView.loadPaperResult(data);
            }
            @Override
            public void onFail(Response response,Object... error) {
                mView.closeLoading();
                mView.loadPaperFail(paperUrl, scope);
            }
        });
    }

    @Override
    public void finishExam(final WebViewJsObject webJsData, boolean isForcedFinish) {
        // Loading is shown here and closed in both callbacks, so each outcome hides the indicator
        // before the view reacts.
        mView.showLoading();

        mModle.finishExam(webJsData, isForcedFinish, new LoadObjectListener<FinishExamBean>() {

            @Override
            public void onSuccess(FinishExamBean data, Object... l) {
                mView.closeLoading();
                mView.finishExamResult(data);
            }

            @Override
            public void onFail(Response response, Object... error) {
                mView.closeLoading();
                // The first error element is unboxed as a boolean. True sends the submitted data
                // to onServiceError with the tag "submit". False sends it to finishExamFail. With
                // no payload, only loading is closed.
                if(error != null && error.length > 0) {
                    boolean forcedSubmitMode = (boolean) error[0];
                    if(forcedSubmitMode) {
                        mView.onServiceError(webJsData, "submit", null);
                    } else {
                        mView.finishExamFail(webJsData);
                    }
                }
            }
        });

    }

    @Override
    public void loadExamAnswer(String url) {
        // loadExamAnswer and initUserAnswers work the same way: the raw response string goes
        // straight to the view, and failure shows the generic toast.
        mModle.loadData4String(url, new LoadObjectListener<String>() {
            @Override
            public void onSuccess(String data, Object... l) {
                mView.loadExamAnswerResult(data);
            }
            @Override
            public void onFail(Response response,Object... error) {
                mView.closeLoading();
                mView.showToast(R.string.request_data_from_svr_fail);
            }
        });
    }

    @Override
    public void initUserAnswers(String url) {
        mModle.loadData4String(url, new LoadObjectListener<String>() {
            @Override
            public void onSuccess(String data, Object... l) {
                mView.initUserAnswersResult(data);
            }
            @Override
            public void onFail(Response response,Object... error) {
                mView.closeLoading();
                mView.showToast(R.string.request_data_from_svr_fail);
            }
        });
    }

    @Override
    public void downloadAttachFile(String url, String savePath) {
        // No loading is shown for attachment downloads, so neither callback closes it.
        mModle.downloadAttachFile(url, savePath, new LoadObjectListener<String>() {
            @Override
            public void onSuccess(String data, Object... l) {
                // Both completion and failure give feedback.
                mView.showToast("已下载完成");
            }
            @Override
            public void onFail(Response response,Object... error) {
                mView.showToast(R.string.request_data_from_svr_fail);
            }
        });
    }

    @Override
    public void onDestroy() {
        // Releases the single model when the view is destroyed.
        mModle.onDestroy();
    }
}
