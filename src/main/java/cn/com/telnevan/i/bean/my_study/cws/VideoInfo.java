/*
 * Holds playback data for a video: a protocol number that selects the playback service, plus host,
 * address, token, an alternate address and a definition level.
 */
package cn.com.telnevan.i.bean.my_study.cws;

/**
 * 视频信息。url.protocol：2 保利威点播，16 CC，32 阿里云点播
 */
public class VideoInfo {
    public UrlBean url;

    public static class UrlBean {
        public int protocol;
        public String defaultHost;
        public String url;
        public String token;
        public String aLiUrl;
        public int def;             //清晰度
    }
}
