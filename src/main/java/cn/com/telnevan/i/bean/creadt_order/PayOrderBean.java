/*
 * Returns the new order id and state. An OrderState of 2 means no separate payment step follows.
 */
package cn.com.telnevan.i.bean.creadt_order;

import cn.com.telnevan.i.base.BaseBean;

/**
 * 提交订单结果。OrderState 为 2 表示已支付完成（如全部使用余额/学习卡支付）
 */
public class PayOrderBean extends BaseBean {
    public DataBean Data;

    public static class DataBean {
        public String OrderId;
        public int OrderState;
    }
}
