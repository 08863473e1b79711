/*
 * Carries only a result code and the room's numeric status, a slimmer form of LiveChannelData.
 */
package cn.com.telnevan.i.bean.my_study.cws;

/**
 * 直播间状态，data.status 为 1 或 3 时主播在直播
 */
public class LiveChannelStatus {
    public int code;
    public DataBean data;

    public static class DataBean {
        public int status;
    }
}
