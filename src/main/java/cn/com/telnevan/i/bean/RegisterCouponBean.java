/*
 * Holds the display text for one registration coupon as four string fields.
 */
package cn.com.telnevan.i.bean;

/**
 * 新用户注册赠送的优惠券
 */
public class RegisterCouponBean {
    public String CouponTitle;
    public String FaceValue;            //面值（已格式化）
    public String DiscountCondTitle;    //使用条件
    public String DueTime;              //截止时间
}
