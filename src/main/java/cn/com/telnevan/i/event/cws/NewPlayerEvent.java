/*
 * An event that toggles the loading dialog around opening a new player.
 */
package cn.com.telnevan.i.event.cws;

/**
 * 打开新播放器前后的加载状态：true 显示加载框，false 关闭
 */
public class NewPlayerEvent {
    public boolean loading;

    public NewPlayerEvent(boolean loading) {
        this.loading = loading;
    }
}
