/*
 * Holds a home page course block: a notice text and the list of trial courses.
 */
package cn.com.telnevan.i.bean.products;

import cn.com.telnevan.i.base.BaseBean;

import java.util.List;

/**
 * 首页课程块
 */
public class GroupProductBean extends BaseBean {
    public String timeData;             //首页通知文字
    public List<ClassInfo> tryCourse;   //试听课程
}
