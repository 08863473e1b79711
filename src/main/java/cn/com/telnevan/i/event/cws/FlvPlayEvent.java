/*
 * An event for a tap on the play action of a flash catalog entry. It carries the catalog and the
 * tapped list position.
 */
package cn.com.telnevan.i.event.cws;

import cn.com.telnevan.i.bean.my_study.cws.FlashCatalogRes;

/**
 * 点击播放 flash 课件目录条目
 */
public class FlvPlayEvent {
    public FlashCatalogRes catalogRes;
    public int position;

    public FlvPlayEvent(FlashCatalogRes catalogRes, int position) {
        this.catalogRes = catalogRes;
        this.position = position;
    }
}
