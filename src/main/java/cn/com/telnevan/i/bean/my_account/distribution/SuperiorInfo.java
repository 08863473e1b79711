/*
 * Carries only the referrer's nickname on top of the inherited status fields.
 */
package cn.com.telnevan.i.bean.my_account.distribution;

import cn.com.telnevan.i.base.BaseBean;

/**
 * 引荐人信息
 */
public class SuperiorInfo extends BaseBean {
    public String nick;
}
