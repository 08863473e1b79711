/*
 * Presenter for the exam result screen. Through one ExamModle it loads the result paper as a
 * WebViewJsObject, fetches the paper text, the user's answers and the paper answers as raw
 * strings, and downloads video. It registers itself with the view in the constructor. The three
 * text loaders close the indicator only on failure, so after a success the indicator stays open
 * for the view to close.
 */
package cn.com.telnevan.i.presenter.my_study;

import cn.com.telnevan.i.R;
import cn.com.telnevan.i.bean.my_study.exam.WebViewJsObject;
import cn.com.telnevan.i.contract.ExamResultContract;
import cn.com.telnevan.i.listener.LoadObjectListener;
import cn.com.telnevan.i.modle.my_study.ExamModle;

import com.orhanobut.logger.Logger;

import okhttp3.Response;

public class ExamResultPresenter implements ExamResultContract.Presenter
{
    private ExamModle mModle = new ExamModle();
    private ExamResultContract.View mView = null;

    public ExamResultPresenter(ExamResultContract.View view) {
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

    @Override
    public void loadExamPaper(final String resutlUrl) {
        // Only the url is passed; scope, type and result detail are null, whereas the exam
        // screen's loadExamPaper supplies all three. On failure, the same url is handed back to
        // loadExamPaperFail.
        mModle.loadExamPaper(resutlUrl, null, null, null, new LoadObjectListener<WebViewJsObject>() {
            @Override
            public void onSuccess(WebViewJsObject jsObject, Object... extras) {
                mView.loadExamPaperResult(jsObject);
                mView.closeLoading();
            }

            @Override
            public void onFail(Response response, Object... extras) {
                mView.closeLoading();
                mView.loadExamPaperFail(resutlUrl);
            }
        });
    }

    @Override
    public void loadResultPaper(String paperUrl, String context) {

        mModle.loadData4String(paperUrl, new LoadObjectListener<String>() {
            @Override
            public void onSuccess(String content, Object... extras) {
                // Success leaves the indicator open. Failure reports loadResultPaperFail first and
                // then closes the indicator.
                mView.loadResultPaperResult(content);
            }

            @Override
            public void onFail(Response response, Object... extras) {
                mView.loadResultPaperFail();
                mView.closeLoading();
            }
        });
    }

    @Override
    public void loadUserAnswer(String url) {

        mModle.loadData4String(url, new LoadObjectListener<String>() {
            @Override
            public void onSuccess(String content, Object... extras) {
                // Success passes the text without closing the indicator. Failure closes it and
                // shows the generic toast.
                mView.loadUserAnswerResult(content);
            }

            @Override
            public void onFail(Response response, Object... extras) {
                mView.closeLoading();
                mView.showToast(R.string.request_data_from_svr_fail);
            }
        });
    }

    @Override
    public void loadPaperAnswer(String url) {

        mModle.loadData4String(url, new LoadObjectListener<String>() {
            @Override
            public void onSuccess(String content, Object... extras) {
                // This follows the same pattern as loadUserAnswer: success keeps the indicator
                // open, and failure closes it with a toast.
                mView.loadPaperAnswerResult(content);
            }

            @Override
            public void onFail(Response response, Object... extras) {
                mView.closeLoading();
                mView.showToast(R.string.request_data_from_svr_fail);
            }
        });
    }

    @Override
    public void downloadVideo(String url, String filePath, boolean isOperation) {
        mView.showLoading();
        // When true, the indicator closes and the downloaded content is played. When false, the
        // download starts without a listener and the indicator closes at once.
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
                    // Failure is only logged.
                    Logger.e("downloadVideo ------------ in  :" + response.body());
                }
            });
        } else {
            mModle.downloadVideo(url, filePath, null);
            mView.closeLoading();
        }
    }
}
