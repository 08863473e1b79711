/*
 * Parses the order confirmation data. The amounts are doubles, while coupons and cart lines reuse
 * the Discount and ProductShoppingCar types, so their fields follow those classes.
 */
package cn.com.telnevan.i.bean.creadt_order;

import cn.com.telnevan.i.base.BaseBean;
import cn.com.telnevan.i.bean.my_account.Discount;
import cn.com.telnevan.i.bean.products.ProductShoppingCar;

import java.util.List;

/**
 * 确认订单信息
 */
public class CreateOrderBean extends BaseBean {
    public DataBean Data;

    public static class DataBean {
        public double PayTotal;                         //应付总额
        public double Balance;                          //账户余额
        public double LearnCardBalance;                 //学习卡余额
        public List<Discount> lstCouponRet;             //可用优惠券
        public List<ProductShoppingCar> lstOrderCartRet;//订单中的商品
    }
}
