/*
 * Carries the verifyCode string that the next phone-binding request sends back.
 */
package cn.com.telnevan.i.bean.my_account;

import cn.com.telnevan.i.base.BaseBean;

/**
 * 校验原手机号结果，verifyCode 用于下一步绑定新手机号
 */
public class CheckOldPhoneBean extends BaseBean {
    public String verifyCode;
}
