/*
 * Carries the user token and id inside Data, alongside the inherited ErrorCode.
 */
package cn.com.telnevan.i.bean;

/**
 * 登录返回的用户令牌。ErrorCode 403 表示第三方账号尚未绑定
 */
public class AuthToken extends BaseResponse {
    public DataBean Data;

    public static class DataBean {
        public String UserToken;
        public String Id;
    }
}
