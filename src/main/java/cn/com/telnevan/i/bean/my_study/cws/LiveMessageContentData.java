/*
 * Holds a chat message's text and its type; both are strings, so type is compared as text.
 */
package cn.com.telnevan.i.bean.my_study.cws;

/**
 * 直播聊天消息内容，type 区分普通消息与进入/离开
 */
public class LiveMessageContentData {
    public String text;
    public String type;
}
