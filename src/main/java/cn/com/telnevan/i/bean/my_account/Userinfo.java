/*
 * Describes a user, and also acts as a response wrapper whose Data holds the user; getShowName
 * picks which name to display.
 */
package cn.com.telnevan.i.bean.my_account;

import android.text.TextUtils;

import cn.com.telnevan.i.base.BaseBean;

/**
 * 用户信息
 */
public class Userinfo extends BaseBean {
    public String Id;
    public String id;
    public String UserName;
    public String NickName;
    public String RealName;
    public String HeadImage;
    public String Email;
    public String Mobile;
    public String location;
    public String Occupation;
    public String Description;
    public String Birthday;
    public int Sex;
    public String UserToken;

    public Userinfo Data;

    /**
     * Prefers RealName, then NickName, skipping null or empty values, and otherwise returns
     * UserName even if that is null or empty; e.g. an empty RealName and a NickName of "Tom" gives
     * "Tom".
     */
    public String getShowName() {
        if (!TextUtils.isEmpty(RealName)) {
            return RealName;
        } else if (!TextUtils.isEmpty(NickName)) {
            return NickName;
        }
        return UserName;
    }
}
