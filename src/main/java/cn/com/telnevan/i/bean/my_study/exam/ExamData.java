/*
 * Holds a class's exam papers grouped into categories.
 */
package cn.com.telnevan.i.bean.my_study.exam;

import cn.com.telnevan.i.base.BaseBean;

import java.util.List;

/**
 * 班级的试卷分类列表
 */
public class ExamData extends BaseBean {
    public List<ExamModule> Data;
}
