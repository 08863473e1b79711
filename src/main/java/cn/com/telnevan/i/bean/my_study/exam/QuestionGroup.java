/*
 * Holds one section of a paper: a title and the questions under it.
 */
package cn.com.telnevan.i.bean.my_study.exam;

import java.util.ArrayList;

/**
 * 试卷中的一个大题（题型分组）
 */
public class QuestionGroup {
    private String title;
    /**
     * Null until setQuestions is called; the setter keeps the given list itself, not a copy, so
     * later changes by the caller show here.
     */
    private ArrayList<QuestionInfo> questions;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public ArrayList<QuestionInfo> getQuestions() {
        return questions;
    }

    public void setQuestions(ArrayList<QuestionInfo> questions) {
        this.questions = questions;
    }
}
