/*
 * Identifies one chat room member by record id, nickname and user id.
 */
package cn.com.telnevan.i.bean.my_study.cws;

/**
 * 直播聊天室中的一个人
 */
public class LivePeopleDataBean {
    public String _id;
    public String nick;
    public String userId;
}
