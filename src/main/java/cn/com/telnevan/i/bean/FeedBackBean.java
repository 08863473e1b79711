/*
 * Holds one feedback report: app name, a fixed version string, device brand plus model and the
 * source label are filled when the object is built, while the account and courseware fields start
 * null.
 */
package cn.com.telnevan.i.bean;

import cn.com.telnevan.i.R;
import cn.com.telnevan.i.base.BaseApplication;
import cn.com.telnevan.i.utils.PhoneUtils;

import java.io.Serializable;

/**
 * 用户反馈
 */
public class FeedBackBean implements Serializable {
    
    public String accountId;
    public String appName = BaseApplication.getInstance().getString(R.string.app_name);
    public String appVersion = "5.0.8";//当前应用的版本号
    public String phoneModel = PhoneUtils.getPhoneBrand() + PhoneUtils.getPhoneModel();
    public String source = "Android";
    public String coursewareId;
    public String coursewareName;

}
