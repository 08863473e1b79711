/*
 * Holds the result of submitting an exam: the updated user exam state and the addresses of the
 * score page and the graded result page.
 */
package cn.com.telnevan.i.bean.my_study.exam;

import cn.com.telnevan.i.base.BaseBean;

/**
 * 交卷结果
 */
public class FinishExamBean extends BaseBean {
    public WebViewJsObject.UserExamBean userExam;
    public String scoreUrl;     //成绩页面
    public String resultUrl;    //判卷结果页面
}
