package com.edu.videoplayer_lib.action;

/**
 * 播放器用户动作回调，由 AbsVideoPlayer.setJcUserAction 设置，所有播放器共用。
 * 播放停止类事件（暂停、拖动前、播完）和开始类事件（拖动后、开始/继续）分开编号，便于记录观看区间。
 */
public abstract class UserActionStandard {

    /** 暂停 */
    public static final int ON_CLICK_PAUSE = 5;
    /** 自动播放完毕 */
    public static final int ON_AUTO_COMPLETE = 6;
    /** 开始拖动/跳转进度（离开原位置） */
    public static final int ON_SEEK_START = 12;
    /** 跳转完成（从新位置继续） */
    public static final int ON_SEEK_COMPLETE = 13;
    /** 开始播放或继续播放 */
    public static final int ON_CLICK_START = 14;

    /**
     * @param type       事件编号，见上面的常量
     * @param url        当前播放地址
     * @param screenType 播放器位置：0 普通，1 列表，2 全屏
     */
    public abstract void onEvent(int type, String url, int screenType, Object... objects);
}
