package cn.com.telnevan.i.event;

import cn.com.telnevan.i.bean.my_study.cws.VideoInfo;
import cn.com.telnevan.i.courseware.bean.VideoCwCatalogItem;

/**
 * Same pair as CatalogItemEvent, but a separate type so bus subscribers filtering by class can
 * tell them apart.
 */
public class VideoDownloadEvent {
    public VideoCwCatalogItem catalogItem;
    public VideoInfo videoInfo;

    public VideoDownloadEvent(VideoCwCatalogItem catalogItem, VideoInfo videoInfo) {
        this.catalogItem = catalogItem;
        this.videoInfo = videoInfo;
    }
}
