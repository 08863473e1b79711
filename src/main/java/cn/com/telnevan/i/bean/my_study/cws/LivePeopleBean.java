/*
 * Holds a result code, a message and the list of people online in the chat room.
 */
package cn.com.telnevan.i.bean.my_study.cws;

import java.util.List;

/**
 * 直播聊天室在线人员
 */
public class LivePeopleBean {
    public int code;
    public String Msg;
    public List<LivePeopleDataBean> data;
}
