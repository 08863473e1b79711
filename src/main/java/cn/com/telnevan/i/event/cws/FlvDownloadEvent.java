/*
 * An event for a tap on the download action of a flash catalog entry. It carries the catalog and
 * the tapped list position.
 */
package cn.com.telnevan.i.event.cws;

import cn.com.telnevan.i.bean.my_study.cws.FlashCatalogRes;

/**
 * 点击下载 flash 课件目录条目
 */
public class FlvDownloadEvent {
    public FlashCatalogRes catalogRes;
    public int position;

    public FlvDownloadEvent(FlashCatalogRes catalogRes, int position) {
        this.catalogRes = catalogRes;
        this.position = position;
    }
}
