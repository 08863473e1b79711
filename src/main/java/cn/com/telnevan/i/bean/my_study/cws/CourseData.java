/*
 * Holds a class's courseware grouped by category, one CoursewareModule per category.
 */
package cn.com.telnevan.i.bean.my_study.cws;

import cn.com.telnevan.i.base.BaseBean;

import java.util.List;

/**
 * 班级的课件分类列表
 */
public class CourseData extends BaseBean {
    public List<CoursewareModule> Data;
}
