/*
 * Parses one order's detail. The header fields and amounts sit in OrderBean, and each bought class
 * with its price and course names sits in OrderItemsBean. Gifts reuse the GiftClass type.
 */
package cn.com.telnevan.i.bean.my_account;

import cn.com.telnevan.i.base.BaseBean;
import cn.com.telnevan.i.bean.products.ProductShoppingCar;

import java.util.List;

/**
 * 订单详情
 */
public class OrderDetail extends BaseBean {
    public OrderBean Data;

    public static class OrderBean {
        public String orderNo;
        public int State;                   //1 待支付，2 已支付
        public String CreatedTime;
        public String PayPatternName;
        public String Phone;                //联系方式
        public String ValidTime;            //待支付订单的有效时间（分钟）
        public double TotalPrice;           //订单总额
        public double NeedPay;              //需支付金额
        public double CardPay;              //学习卡抵扣
        /**
         * CouponPay and BalancePay are Double, so a missing value stays null. Unboxing a null into
         * a double throws NullPointerException.
         */
        public Double CouponPay;            //优惠券抵扣，可能为空
        public Double BalancePay;           //余额抵扣，可能为空
        public List<OrderItemsBean> lstOrderItems;
        public List<ProductShoppingCar.GiftClass> GiftProductsList;
    }

    public static class OrderItemsBean {
        public String ClassName;
        public double Price;
        public List<String> CourseName;
    }
}
