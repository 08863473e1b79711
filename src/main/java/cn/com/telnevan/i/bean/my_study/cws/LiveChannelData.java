/*
 * Holds a live channel response: a result code and data with the chat room id, live status, pull
 * stream address and replay records. All three levels are Serializable, so the whole object can be
 * serialized only while every field type stays Serializable, including RecordBean.
 */
package cn.com.telnevan.i.bean.my_study.cws;

import java.io.Serializable;
import java.util.List;

/**
 * 直播频道信息，code 200 为成功
 */
public class LiveChannelData implements Serializable {
    public int code;
    public DataBean data;

    public static class DataBean implements Serializable {
        public String chatroom;         //聊天室 id
        public int status;              //直播状态
        public String rtmpPullUrl;      //直播拉流地址
        public List<RecordBean> records;

        /**
         * 直播回放
         */
        public static class RecordBean implements Serializable {
            public String title;
            public String url;
        }
    }
}
