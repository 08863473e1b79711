/*
 * A base class for exam screens. It shares the result code that tells the exam list to reload, and
 * it holds the exam presenter that subclasses supply.
 */
package cn.com.telnevan.i.exam_gk;

import cn.com.telnevan.i.base.BaseActivity;
import cn.com.telnevan.i.contract.ExamContract;

/**
 * 考试相关页面的基类：持有考试 Presenter，并约定返回考试列表时要求刷新的结果码。
 */
public abstract class ExamBaseActivity extends BaseActivity {

    /**
     * 考试页面关闭时通过 setResult 返回该值，考试列表收到后重新加载
     */
    public static final int RESULT_CODE_REFRESH_EXAM = 100;

    /**
     * 试卷基类下载音频等操作使用的 Presenter，由子类通过 setParentPresenter 传入
     */
    protected ExamContract.Presenter mPresenter;

    /**
     * Subclasses must call this before using mPresenter. Until then it stays null.
     */
    protected void setParentPresenter(ExamContract.Presenter presenter) {
        this.mPresenter = presenter;
    }
}
