/*
 * Wrapper that holds the list of top-level class entries in Data.
 */
package cn.com.telnevan.i.bean.my_study;

import cn.com.telnevan.i.base.BaseBean;

import java.util.List;

/**
 * Desc:一级Item列表
 */

public class ClassList extends BaseBean {//实体类专用
    public List<ClassData> Data;
}
