/*
 * Holds a list of live lessons together with the server's current time.
 */
package cn.com.telnevan.i.bean.my_study;

import cn.com.telnevan.i.base.BaseBean;

import java.util.List;

/**
 * 直播课列表
 */
public class LiveInfoList extends BaseBean {
    public long currentTime;        //服务器当前时间
    public List<LiveInfo> Data;
}
