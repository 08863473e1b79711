/*
 * Describes one courseware item with its names, type, teacher, learning time and progress, and
 * player parameters. It is Serializable, so serializing an instance whose cws_param is set also
 * needs GetChapter to be serializable.
 */
package cn.com.telnevan.i.bean.my_study.cws;

import com.edu.hxdd_player.bean.parameters.GetChapter;

import java.io.Serializable;

/**
 * 课件。coursewareType 决定用哪个播放器打开
 */
public class Courseware implements Serializable {
    public int tenantCoursewareId;
    public String tenantCoursewareName;
    public String coursewareName;
    public int coursewareType;
    public int moduleUserId;
    public String coursewareHtmlUrl;
    public String teacherName;
    public String learnTime;
    /**
     * Progress and duration are kept as display strings, not numbers.
     */
    public String learnDuration;        //已学时长
    public String studySpeed;           //学习进度
    public GetChapter cws_param;        //新播放器参数
}
