/*
 * Pairs a chat message's sender name with its content.
 */
package cn.com.telnevan.i.bean.my_study.cws;

/**
 * 一条直播聊天消息
 */
public class LiveMessageData {
    public String from;                         //发送人
    public LiveMessageContentData content;
}
