/*
 * Declares the exam-record contract. The presenter refreshes records from an update URL, continues
 * an exam from a user-exam URL, or starts a new paper. The view gets the raw JSON of each
 * response, or an ExamRequestInfo to open the paper.
 */
package cn.com.telnevan.i.contract;

import cn.com.telnevan.i.base.BasePresenter;
import cn.com.telnevan.i.base.BaseView;
import cn.com.telnevan.i.bean.my_study.exam.ExamRequestInfo;

/**
 * 考试记录：刷新记录、继续考试、重新考试
 */
public interface ExamRecordContract {

    interface View extends BaseView<Presenter> {
        void updateUserExamsResult(String json);

        void continueExamResult(String json);

        void openExamPager(ExamRequestInfo examInfo);

        void openExamPagerFail(int examId, String examName);

        void showLoading();

        void closeLoading();

        /**
         * With two overloads, a String argument binds to this one at compile time and any other
         * type binds to the Object overload.
         */
        void showToast(String msg);

        void showToast(Object msg);
    }

    interface Presenter extends BasePresenter {
        void updateUserExams(String updateUrl);

        void onLoadNewExamPaper(int examId, String examName);

        void continueExam(String userExamUrl);

        void onDestroy();
    }
}
