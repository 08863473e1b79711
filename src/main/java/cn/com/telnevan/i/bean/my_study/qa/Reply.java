/*
 * Holds one reply under an answer: its text, time, author and the account it replies to, each
 * person given by id and display alias.
 */
package cn.com.telnevan.i.bean.my_study.qa;

import cn.com.telnevan.i.base.BaseBean;

import java.io.Serializable;

/**
 * 回答下的回复
 */
public class Reply extends BaseBean implements Serializable {
    public String id;
    public String creatorId;            //回复人 id
    public String content;
    public String createTime;
    public String creatorAlias;         //回复人
    public String replyAccountId;       //被回复人 id
    public String replyAccountAlias;    //被回复人
}
