/*
 * An event reporting the payment outcome through a single success flag.
 */
package cn.com.telnevan.i.event;

/**
 * 支付结果
 */
public class PayResultEvent {
    public boolean isSuccess;
}
