/*
 * An event carrying whether editing the withdrawal account succeeded.
 */
package cn.com.telnevan.i.event;

/**
 * 修改提现支付宝账户的结果
 */
public class EditAlipayResultEvent {
    public boolean success;
}
