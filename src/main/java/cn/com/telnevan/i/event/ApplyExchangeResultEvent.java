/*
 * An event posted after a withdrawal application, carrying only whether it succeeded.
 */
package cn.com.telnevan.i.event;

/**
 * 申请提现结果
 */
public class ApplyExchangeResultEvent {
    public boolean success;
}
