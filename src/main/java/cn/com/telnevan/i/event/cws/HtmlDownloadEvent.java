/*
 * An event carrying the HTML catalog item and position to download.
 */
package cn.com.telnevan.i.event.cws;

import cn.com.telnevan.i.bean.my_study.cws.HtmlCatalogItem;

/**
 * 点击下载 html 课件目录条目
 */
public class HtmlDownloadEvent {
    public HtmlCatalogItem item;
    public int position;
}
