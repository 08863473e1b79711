/*
 * An event asking the main page to switch to the tab at pageIndex.
 */
package cn.com.telnevan.i.event;

/**
 * 切换主页面的标签页
 */
public class MainPageTabChangeEvent {
    public int pageIndex;

    public MainPageTabChangeEvent(int pageIndex) {
        this.pageIndex = pageIndex;
    }
}
