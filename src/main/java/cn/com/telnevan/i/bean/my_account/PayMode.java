/*
 * Combines an orderId set by the client with the server's paySetting list, so a result stays tied
 * to the order it was requested for.
 */
package cn.com.telnevan.i.bean.my_account;

import cn.com.telnevan.i.base.BaseBean;

import java.util.List;

/**
 * 订单可选的支付方式
 */
public class PayMode extends BaseBean {
    public String orderId;                  //客户端填写：所查询的订单
    public List<PaySettingBean> paySetting;

    public static class PaySettingBean {
        public int id;
        public String payPattern;           //支付方式标识
        public String payPatternName;       //支付方式名称
    }
}
