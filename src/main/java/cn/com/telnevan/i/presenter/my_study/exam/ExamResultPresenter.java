/*
 * Backs the exam-result screen with one ExamModel. It loads the result paper as a WebViewJsObject,
 * loads result pages and user or paper answers as raw strings, and downloads videos. Only
 * loadExamPaper shows loading itself. The string loads close loading only on failure, so after a
 * success the view itself must hide any indicator.
 */
package cn.com.telnevan.i.presenter.my_study.exam;

import cn.com.telnevan.i.R;
import cn.com.telnevan.i.bean.my_study.exam.WebViewJsObject;
import cn.com.telnevan.i.contract.ExamResultContract;
import cn.com.telnevan.i.listener.LoadObjectListener;
import cn.com.telnevan.i.model.my_study.ExamModel;

import com.orhanobut.logger.Logger;

import okhttp3.Response;

/**
 * ExamResultPresenter for ExamResult.
 */

public class ExamResultPresenter implements ExamResultContract.Presenter {

    //exam model
    private ExamModel mModle;

    //mvp view
    private ExamResultContract.View mView;

    /**
     * Fields are assigned before setPresenter so the view can call the presenter right away.
     */
    public ExamResultPresenter(ExamResultContract.View mainView) {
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
    public void loadExamPaper(final String resutlUrl) {
        mView.showLoading();
        // Scope, answer status and result detail are all passed as null, so the model loads the
        // paper by URL alone. Success does not close loading; failure closes it and returns the
        // URL to loadExamPaperFail.
        mModle.loadExamPaper(resutlUrl, null,null,null,new LoadObjectListener<WebViewJsObject>() {

            @Override
            public void onSuccess(WebViewJsObject data, Object... l) {
                mView.loadExamPaperResult(data);
            }

            @Override
            public void onFail(Response response,Object... error) {
                mView.closeLoading();
                mView.loadExamPaperFail(resutlUrl);
            }
        });
    }

    @Override
    public void loadResultPaper(String url, String baseUrlPath) {

        // On failure the view's fail callback runs before loading is closed, which is the reverse
        // of the order used elsewhere in this class.
        mModle.loadData4String(url, new LoadObjectListener<String>() {
            @Override
            public void onSuccess(String data, Object... l) {
                mView.loadResultPaperResult(data);
            }

            @Override
            public void onFail(Response response,Object... error) {
                mView.loadResultPaperFail();
                mView.closeLoading();
            }
        });
    }

    @Override
    public void loadUserAnswer(String url) {
        // Success passes the raw answer string on; failure closes loading and shows the generic
        // toast.
        mModle.loadData4String(url, new LoadObjectListener<String>() {
            @Override
            public void onSuccess(String data, Object... l) {
                mView.loadUserAnswerResult(data);
            }
            @Override
            public void onFail(Response response,Object... error) {
                mView.closeLoading();
                mView.showToast(R.string.request_data_from_svr_fail);
            }
        });
    }

    @Override
    public void loadPaperAnswer(String url) {
        mModle.loadData4String(url, new LoadObjectListener<String>() {
            @Override
            public void onSuccess(String data, Object... l) {
                mView.loadPaperAnswerResult(data);
            }
            @Override
            public void onFail(Response response,Object... error) {
                mView.closeLoading();
                mView.showToast(R.string.request_data_from_svr_fail);
            }
        });
    }

    @Override
    public void downloadVideo(final String loadVideoUrl, final String savePath,
                              final boolean loadAfterPlay) {
        // Same split as the exam screen. With loadAfterPlay the downloaded result starts playback
        // and failure is only logged. Without it, the model gets a null listener and the view
        // hears nothing.
        if(loadAfterPlay) {
            mModle.downloadVideo(loadVideoUrl, savePath, new LoadObjectListener<String>() {

                @Override
                public void onSuccess(String data, Object... l) {
                    mView.startMediaPlayer(data);
                }

                @Override
                public void onFail(Response response, Object... error) {
                    Logger.e("downloadVideo" +" ------Error------ in " + " :" + response.message());
                }
            });
        } else {
            mModle.downloadVideo(loadVideoUrl, savePath, null);
        }
    }
}
