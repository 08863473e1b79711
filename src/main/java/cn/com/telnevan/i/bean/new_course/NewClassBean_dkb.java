/*
 * Wraps a list of course catalogs, each a whole NewClassBean tree.
 */
package cn.com.telnevan.i.bean.new_course;

import cn.com.telnevan.i.base.BaseBean;

import java.util.List;

/**
 * 多课宝课程目录
 */
public class NewClassBean_dkb extends BaseBean {
    public List<NewClassBean> Data;
}
