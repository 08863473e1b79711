/*
 * Holds the parameters needed to start an in-app WeChat payment: app and merchant ids, prepay id,
 * nonce, timestamp, package value and signature.
 */
package cn.com.telnevan.i.bean.wechat_pay;

import cn.com.telnevan.i.base.BaseBean;

/**
 * 微信 App 支付参数
 */
public class WeChatPayBean extends BaseBean {
    public DataBean Data;

    public static class DataBean {
        public String appid;
        public String partnerid;
        public String prepayid;
        public String noncestr;
        public String timestamp;
        /**
         * Named pkg because package is a reserved word in Java.
         */
        public String pkg;          //package
        public String sign;
    }
}
