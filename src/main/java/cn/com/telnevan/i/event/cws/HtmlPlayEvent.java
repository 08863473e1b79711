/*
 * An event carrying the HTML catalog item and position to play.
 */
package cn.com.telnevan.i.event.cws;

import cn.com.telnevan.i.bean.my_study.cws.HtmlCatalogItem;

/**
 * 点击播放 html 课件目录条目
 */
public class HtmlPlayEvent {
    public HtmlCatalogItem item;
    public int position;
}
