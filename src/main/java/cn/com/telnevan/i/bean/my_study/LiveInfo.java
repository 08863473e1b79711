package cn.com.telnevan.i.bean.my_study;

import com.edu.hxdd_player.bean.parameters.GetChapter;

/**
 * 直播课
 */
public class LiveInfo {
    public String name;
    public String teacherName;
    public long startDate;          //开始时间，0 表示未设置
    public long endDate;            //结束时间，0 表示未设置
    public String buttonTitle;
    public boolean isLiving;        //是否正在直播
    public String watchUrl;         //观看直播地址
    public GetChapter cws_param;    //回放的播放器参数，null 表示没有回放
}
