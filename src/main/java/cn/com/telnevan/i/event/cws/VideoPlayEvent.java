/*
 * Event carrying the video catalog item to play; the one-argument constructor leaves videoInfo
 * null, and the two-argument one also sets it.
 */
package cn.com.telnevan.i.event.cws;

import cn.com.telnevan.i.bean.my_study.cws.VideoInfo;
import cn.com.telnevan.i.bean.my_study.cws.VideoCwCatalogItem;

public class VideoPlayEvent {
    public VideoCwCatalogItem catalogItem;
    public VideoInfo videoInfo;

    public VideoPlayEvent(VideoCwCatalogItem catalogItem) {
        this.catalogItem = catalogItem;
    }

    public VideoPlayEvent(VideoCwCatalogItem catalogItem, VideoInfo videoInfo) {
        this.catalogItem = catalogItem;
        this.videoInfo = videoInfo;
    }
}
