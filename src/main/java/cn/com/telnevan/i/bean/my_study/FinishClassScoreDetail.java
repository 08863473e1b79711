/*
 * Holds the scoring breakdown of one score module: a text description of the rule and a list of
 * named rules, each with detail text, weight and score.
 */
package cn.com.telnevan.i.bean.my_study;

import cn.com.telnevan.i.base.BaseBean;

import java.util.List;

/**
 * 成绩模块的计分明细
 */
public class FinishClassScoreDetail extends BaseBean {
    public ResultBean result;

    public static class ResultBean {
        public String description;              //计分规则
        public List<ScoreRulesBean> scoreRules;

        public static class ScoreRulesBean {
            public String name;
            public String scoreDetails;
            /**
             * Weight arrives as text here, unlike the numeric weight in
             * FinishClassScore.ScoresBean.
             */
            public String weight;
            public double score;
        }
    }
}
