/*
 * Holds total and withdrawable income as doubles, and is Serializable together with its base
 * class.
 */
package cn.com.telnevan.i.bean.my_account.distribution;

import cn.com.telnevan.i.base.BaseBean;

import java.io.Serializable;

/**
 * 我的分销收益
 */
public class MyIncome extends BaseBean implements Serializable {
    public double totalIncome;          //累计收益
    public double incomeBalance;        //可提现余额
}
