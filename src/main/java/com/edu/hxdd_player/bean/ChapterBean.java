package com.edu.hxdd_player.bean;

import java.util.List;

/**
 * 课程目录（章节）。章下的节、视频放在 child 中
 */
public class ChapterBean {
    public String id;
    public String title;
    public long videoTime;          //视频时长（秒），章为0
    public long learnTime;          //已学时长（秒）
    public List<ChapterBean> child;
}
