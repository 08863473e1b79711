/*
 * One class serves two responses: search results fill questions, and follow-up lists fill
 * appendQuestions.
 */
package cn.com.telnevan.i.bean.my_study.qa;

import cn.com.telnevan.i.base.BaseBean;

import java.util.List;

/**
 * 问题列表：搜索结果 questions，追问列表 appendQuestions
 */
public class QuestionList extends BaseBean {
    public List<Question> questions;
    public List<Question> appendQuestions;
}
