/*
 * Pairs the current balance, as a double, with its list of transactions.
 */
package cn.com.telnevan.i.bean.my_account;

import cn.com.telnevan.i.base.BaseBean;

import java.util.List;

/**
 * 账户余额及交易记录
 */
public class Balance extends BaseBean {
    public double Balance;
    public List<AccountTransactionRecord> tradeList;
}
