/*
 * Holds the withdrawal payee's account, real name and ID number as three plain strings.
 */
package cn.com.telnevan.i.bean.my_account.distribution;

import cn.com.telnevan.i.base.BaseBean;

/**
 * 提现支付宝账户信息
 */
public class AlipayInfo extends BaseBean {
    public String aliPayAccountName;    //支付宝账号
    public String aliPayRealName;       //真实姓名
    public String idCardNo;             //身份证号
}
