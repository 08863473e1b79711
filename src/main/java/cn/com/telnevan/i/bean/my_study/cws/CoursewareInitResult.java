/*
 * Holds the result of opening a courseware item: the content root address inside ctx and, for the
 * newer player, its GetChapter parameters.
 */
package cn.com.telnevan.i.bean.my_study.cws;

import cn.com.telnevan.i.base.BaseBean;

import com.edu.hxdd_player.bean.parameters.GetChapter;

/**
 * 初始化（打开）课件的结果
 */
public class CoursewareInitResult extends BaseBean {
    public CtxBean ctx;
    public GetChapter coursewareServer;     //新播放器参数

    public static class CtxBean {
        public String coursewareHtmlUrl;    //课件内容的根地址
    }
}
