/*
 * Wraps course-level catalog items directly, without the NewClassBean wrapper.
 */
package cn.com.telnevan.i.bean.new_course;

import cn.com.telnevan.i.base.BaseBean;

import java.util.List;

/**
 * 按课程和学校查询的课程目录
 */
public class NewClassBean_xmb extends BaseBean {
    public List<NewClassBean.ClassItem> Data;
}
