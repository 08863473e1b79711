/*
 * Serves both as a coupon list response, whose Data holds the coupons, and as a single coupon
 * entry with its own fields and a local selection flag.
 */
package cn.com.telnevan.i.bean.my_account;

import cn.com.telnevan.i.base.BaseBean;

import java.util.List;

/**
 * 优惠券列表
 */
public class Discount extends BaseBean {

    public List<Discount> Data;

    public String CouponId;//ID
    public String CouponNo;//编号
    public String CouponTitle;//名称
    public String UseRange;//适用范围
    public String DueTime;// 到期时间
    public String DiscountCondTitle;
    public float ParValue;//用于计算的面值
    public String FaceValue;//显示的面值
    public int DiscountType;
    public int UseState;//优惠券的状态

    public boolean isCheck = false;

    /**
     * Returns an empty string in place of null, so callers can show or compare the range without a
     * null check.
     */
    public String getUseRange() {
        return UseRange == null ? "" : UseRange;
    }
}
