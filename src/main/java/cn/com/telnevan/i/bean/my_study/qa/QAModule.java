/*
 * Holds the question list of a Q&A room.
 */
package cn.com.telnevan.i.bean.my_study.qa;

import cn.com.telnevan.i.base.BaseBean;

import java.util.List;

/**
 * 问答室问题列表
 */
public class QAModule extends BaseBean {
    public List<Question> Data;
}
