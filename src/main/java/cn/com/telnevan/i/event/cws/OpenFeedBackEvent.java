/*
 * A callback invoked before the courseware feedback page opens.
 */
package cn.com.telnevan.i.event.cws;

/**
 * 打开课件评价（有奖评课）前的回调，播放页借此暂停播放
 */
public interface OpenFeedBackEvent {
    void onClick();
}
