/*
 * Holds a class score report: an overall total plus one entry per scoring module, each with its
 * score, full mark and weight.
 */
package cn.com.telnevan.i.bean.my_study;

import cn.com.telnevan.i.base.BaseBean;

import java.util.List;

/**
 * 班级成绩（学习报告）
 */
public class FinishClassScore extends BaseBean {
    public double totalScore;
    public List<ScoresBean> scores;

    public static class ScoresBean {
        public int refId;
        public String moduleName;
        public double score;
        public double max;          //满分
        public double weight;       //权重
    }
}
