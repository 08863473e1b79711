package cn.com.telnevan.i.bean.my_study.qa;

/**
 * 投票选项的票数
 */
public class VoteResult {
    public String id;       //选项 id
    public int count;
}
