/*
 * Holds a result code and the chat room's past messages.
 */
package cn.com.telnevan.i.bean.my_study.cws;

import java.util.List;

/**
 * 直播聊天室历史消息
 */
public class LiveMessage {
    public int code;
    public List<LiveMessageData> data;
}
