package cn.com.telnevan.i.event;

/**
 * 退出登录
 */
public class LogoutEvent {
}
