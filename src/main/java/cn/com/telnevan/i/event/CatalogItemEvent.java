package cn.com.telnevan.i.event;

import cn.com.telnevan.i.bean.my_study.cws.VideoInfo;
import cn.com.telnevan.i.courseware.bean.VideoCwCatalogItem;

/**
 * Pairs a catalog item with its video info so one event carries both together.
 */
public class CatalogItemEvent {
    public VideoCwCatalogItem catalogItem;
    public VideoInfo videoInfo;

    public CatalogItemEvent(VideoCwCatalogItem catalogItem, VideoInfo videoInfo) {
        this.catalogItem = catalogItem;
        this.videoInfo = videoInfo;
    }
}
