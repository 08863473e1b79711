/*
 * Holds a question's details together with the original question for a follow-up, the follow-up
 * count and a teacher remark, and for votes the choices, the tallies and the user's own vote.
 */
package cn.com.telnevan.i.bean.my_study.qa;

import cn.com.telnevan.i.base.BaseBean;

import java.util.List;

/**
 * 问题详情
 */
public class CommonQuestion extends BaseBean {
    public Question Data;
    public Question parentQuestion;         //追问的原问题
    public int userType;
    public int appendQuestionsCount;        //追问数
    public RemarkBean remark;               //老师批注

    //投票
    public boolean isCreater;
    public boolean isVote;
    public AnswerBean answer;               //本人的投票
    public List<ChoiceBean> questionChoice;
    public List<VoteResult> voteResult;

    public static class RemarkBean {
        public String content;
    }

    public static class AnswerBean {
        /**
         * Splitting this on commas gives ids that match ChoiceBean.id, showing which choices the
         * user picked.
         */
        public String content;              //逗号分隔的选项 id
    }

    public static class ChoiceBean {
        public String id;
        public String content;
    }
}
