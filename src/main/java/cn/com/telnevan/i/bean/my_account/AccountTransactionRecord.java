package cn.com.telnevan.i.bean.my_account;

/**
 * 账户余额的一条使用记录
 */
public class AccountTransactionRecord {
    public String Remark;       //说明
    public String TradeTime;    //交易时间
    public String Amount;       //金额
}
