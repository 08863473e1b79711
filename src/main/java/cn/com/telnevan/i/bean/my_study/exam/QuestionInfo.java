/*
 * Models one parsed question; a compound question lists its sub-questions in subs and each
 * sub-question points back through parent. The two links are set by separate setters, so code that
 * builds the tree has to set both sides to keep them consistent.
 */
package cn.com.telnevan.i.bean.my_study.exam;

import java.util.ArrayList;

/**
 * 试卷中的一道题（从试卷 html 解析）。复合题带子题 subs，子题的 parent 指向复合题
 */
public class QuestionInfo {
    private long id;
    private String label;           //题号
    private boolean complex;        //是否复合题
    private boolean objective;
    private String content;         //题目 html
    /**
     * Defaults to 0, the same value as a real first position, until setPosition is called.
     */
    private int position;           //在所属列表中的位置
    private QuestionInfo parent;
    /**
     * Null until setSubs is called, so iterating it for a question without sub-questions throws
     * NullPointerException.
     */
    private ArrayList<QuestionInfo> subs;

    /**
     * Fixes id, complex and objective, which have no setters; content, position, parent and subs
     * keep their defaults until set.
     */
    public QuestionInfo(long id, String label, boolean complex, boolean objective) {
        this.id = id;
        this.label = label;
        this.complex = complex;
        this.objective = objective;
    }

    public long getId() {
        return id;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public boolean isComplex() {
        return complex;
    }

    public boolean isObjective() {
        return objective;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public QuestionInfo getParent() {
        return parent;
    }

    public void setParent(QuestionInfo parent) {
        this.parent = parent;
    }

    public ArrayList<QuestionInfo> getSubs() {
        return subs;
    }

    public void setSubs(ArrayList<QuestionInfo> subs) {
        this.subs = subs;
    }
}
