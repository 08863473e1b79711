package cn.com.telnevan.i.event.cws;

/**
 * 课件下载状态变化
 */
public class CwDownloadEvent {
}
