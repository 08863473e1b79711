/*
 * Declares the class exam-list contract. The view shows paged ExamModule lists and, on request,
 * either opens the paper with an ExamRequestInfo or opens the exam record. The presenter pages
 * with a caller-supplied URL and starts or reviews an exam by id and name.
 */
package cn.com.telnevan.i.contract;

import cn.com.telnevan.i.base.BasePresenter;
import cn.com.telnevan.i.base.BaseView;
import cn.com.telnevan.i.bean.my_study.exam.ExamModule;
import cn.com.telnevan.i.bean.my_study.exam.ExamRequestInfo;

import java.util.List;

/**
 * 班级的试卷列表：开始考试、查看考试记录
 */
public interface ExamListContract {

    interface View extends BaseView<Presenter> {
        void initView(List<ExamModule> data);

        void addData(List<ExamModule> data);

        void onLoadAll();

        void showLoading();

        void closeLoading();

        void showToast(Object msg);

        /**
         * Class, student, course, grade and authority ids come from these view getters, so the
         * presenter reads request parameters from the view rather than taking them as arguments.
         */
        String getClassId();

        String getStudentId();

        String getCourseID();

        String getClassGradeId();

        String getAuthority();

        void openExamPager(ExamRequestInfo examInfo);

        /**
         * Gets back the examId and examName given to onLoadNewExamPaper.
         */
        void openExamPagerFail(int examId, String examName);

        void OpenExamRecord(int examId, String examName);
    }

    interface Presenter extends BasePresenter {
        void onLoadMore(String loadUrl);

        void onLoadNewExamPaper(int examId, String examName);

        void onOpenExamRecord(int examId, String examName);

        void onDestroy();
    }
}
