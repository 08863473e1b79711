package cn.com.telnevan.i.bean.creadt_order;

import cn.com.telnevan.i.base.BaseBean;

/**
 * 支付宝支付订单，Data 为交给支付宝 SDK 的订单串
 */
public class AliPayOrder extends BaseBean {
    public String Data;
}
