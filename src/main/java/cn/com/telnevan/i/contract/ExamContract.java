/*
 * Declares the exam-taking screen's contract. The presenter loads the exam paper, the paper HTML,
 * stored user answers and the answer key, downloads media and attachment files, and submits
 * through finishExam. The view receives each outcome through a matching result or failure
 * callback. startMediaPlayer takes a local path for playback, and showToast accepts any Object as
 * its message.
 */
package cn.com.telnevan.i.contract;

import cn.com.telnevan.i.base.BasePresenter;
import cn.com.telnevan.i.base.BaseView;
import cn.com.telnevan.i.bean.my_study.exam.ExamResultDetail;
import cn.com.telnevan.i.bean.my_study.exam.FinishExamBean;
import cn.com.telnevan.i.bean.my_study.exam.WebViewJsObject;

/**
 * 考试答题：加载试卷、作答记录与答案，下载音视频及附件，交卷
 */
public interface ExamContract {

    interface View extends BaseView<Presenter> {
        void showLoading();

        void closeLoading();

        void loadExamPaperResult(WebViewJsObject jsObject, ExamResultDetail last);

        /**
         * Gets back the url and scope strings of the failed load, the same pair loadExamPaper
         * takes.
         */
        void loadExamPaperFail(String url, String scope);

        void loadPaperResult(String htmlContent);

        void loadPaperFail(String paperUrl, String scope);

        void finishExamResult(FinishExamBean bean);

        void finishExamFail(WebViewJsObject jsObject);

        /**
         * The error is passed as a plain Object, so the view must check its type before using it.
         */
        void onServiceError(WebViewJsObject jsObject, String when, Object e);

        void loadExamAnswerResult(String json);

        void initUserAnswersResult(String json);

        void startMediaPlayer(String path);

        void showToast(Object msg);
    }

    interface Presenter extends BasePresenter {
        void downloadVideo(String url, String filePath, boolean isOperation);

        void loadExamPaper(String examUrl, String scope, Integer type, ExamResultDetail resultDetail);

        void loadPaper(String paperUrl, String scope);

        void finishExam(WebViewJsObject jsObject, boolean force);

        void loadExamAnswer(String url);

        void initUserAnswers(String url);

        void downloadAttachFile(String url, String path);

        void onDestroy();
    }
}
