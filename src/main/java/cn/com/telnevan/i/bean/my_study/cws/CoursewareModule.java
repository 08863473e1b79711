/*
 * Pairs a courseware category name with the courseware items it holds.
 */
package cn.com.telnevan.i.bean.my_study.cws;

import java.util.List;

/**
 * 课件分类及其课件
 */
public class CoursewareModule {
    public String typeName;
    public List<Courseware> learnInfo;
}
