/*
 * Describes one course in a home page course block with its name, ids and numeric type.
 */
package cn.com.telnevan.i.bean.products;

/**
 * 首页课程块中的课程
 */
public class ClassInfo {
    public String CourseName;
    public String ClassGradeId;
    public String ClassTypeID;
    public int Type;
}
