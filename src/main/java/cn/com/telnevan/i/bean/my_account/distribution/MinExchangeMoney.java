/*
 * Holds the withdrawal threshold as a float in a top-level field.
 */
package cn.com.telnevan.i.bean.my_account.distribution;

import cn.com.telnevan.i.base.BaseBean;

/**
 * 最低提现金额
 */
public class MinExchangeMoney extends BaseBean {
    public float minExchangeMoney;
}
