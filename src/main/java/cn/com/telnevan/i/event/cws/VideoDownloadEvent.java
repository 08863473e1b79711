package cn.com.telnevan.i.event.cws;

import cn.com.telnevan.i.bean.my_study.cws.VideoInfo;
import cn.com.telnevan.i.bean.my_study.cws.VideoCwCatalogItem;

/**
 * Same pair as VideoPlayEvent, but a separate type so bus subscribers filtering by class can
 * tell them apart.
 */
public class VideoDownloadEvent {
    public VideoCwCatalogItem catalogItem;
    public VideoInfo videoInfo;

    public VideoDownloadEvent(VideoCwCatalogItem catalogItem) {
        this.catalogItem = catalogItem;
    }

    public VideoDownloadEvent(VideoCwCatalogItem catalogItem, VideoInfo videoInfo) {
        this.catalogItem = catalogItem;
        this.videoInfo = videoInfo;
    }
}
