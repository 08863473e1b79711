/*
 * An event announcing a login state change, with true meaning logged in.
 */
package cn.com.telnevan.i.event;

/**
 * 登录状态变化（登录成功时为 true）
 */
public class LoginEvent {
    public boolean isLogin;

    public LoginEvent(boolean isLogin) {
        this.isLogin = isLogin;
    }
}
