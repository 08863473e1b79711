/*
 * Groups courses under a type name; it is Serializable, so the CourseInfo objects in the list must
 * be serializable as well.
 */
package cn.com.telnevan.i.bean.products;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 课程类型（必考、选考等）及其课程
 */
public class CourseType implements Serializable {
    public String courseTypeName;
    public ArrayList<CourseInfo> courseList;
}
