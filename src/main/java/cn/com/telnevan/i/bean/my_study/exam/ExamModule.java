/*
 * Pairs an exam category name with its papers.
 */
package cn.com.telnevan.i.bean.my_study.exam;

import java.util.List;

/**
 * 试卷分类
 */
public class ExamModule {
    public String TypeName;
    public List<ExamBean> lstCoursePaper;
}
