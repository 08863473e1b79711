/*
 * Describes one carousel slide as public fields. SkipType is a string, so its values are "1" and
 * "0", not numbers.
 */
package cn.com.telnevan.i.bean;

/**
 * 首页/课程详情轮播图。SkipType："1" 打开课程详情，"0" 打开网页
 */
public class BannerData {
    public String SkipType;
    public String DefaultPic;       //图片地址
    public String LinkUrl;          //网页或视频地址
    public String ClassGradeId;
    public String RoomTypeId;
    public int Type;
}
