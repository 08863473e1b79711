package cn.com.telnevan.i.bean;

/**
 * 注册结果。外层为返回信息，Data 中带新用户的 UserToken 与 Id
 */
public class RegisterBean extends BaseResponse {
    public RegisterBean Data;
    public String UserToken;
    public String Id;
}
