/*
 * Declares the exam-result contract. The presenter loads the graded paper, the result HTML
 * resolved against a base URL path, the user's answers and the answer key, and downloads media.
 * The view gets each result as a JsObject, HTML or JSON string, or a path to play.
 */
package cn.com.telnevan.i.contract;

import cn.com.telnevan.i.base.BasePresenter;
import cn.com.telnevan.i.base.BaseView;
import cn.com.telnevan.i.bean.my_study.exam.WebViewJsObject;

/**
 * 考试结果：加载判卷结果试卷、用户答案和标准答案，播放试题音视频
 */
public interface ExamResultContract {

    interface View extends BaseView<Presenter> {
        void showLoading();

        void closeLoading();

        void loadExamPaperResult(WebViewJsObject jsObject);

        void loadExamPaperFail(String url);

        void loadResultPaperResult(String html);

        void loadResultPaperFail();

        void loadUserAnswerResult(String json);

        void loadPaperAnswerResult(String json);

        void startMediaPlayer(String path);

        void showToast(Object msg);
    }

    interface Presenter extends BasePresenter {
        void loadExamPaper(String resultUrl);

        /**
         * Besides the page URL, the caller passes baseUrlPath, kept apart from url.
         */
        void loadResultPaper(String url, String baseUrlPath);

        void loadUserAnswer(String url);

        void loadPaperAnswer(String url);

        void downloadVideo(String loadVideoUrl, String savePath, boolean loadAfterPlay);

        void onDestroy();
    }
}
