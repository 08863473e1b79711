package com.edu.hxdd_player.bean.media;

/**
 * 一个目录（视频）的播放信息
 */
public class Catalog {
    public String id;
    public String title;
    public String videoUrl;         //播放地址
    public long videoTime;          //视频时长（秒）
    public long lastTime;           //上次播放到的位置（秒）
}
