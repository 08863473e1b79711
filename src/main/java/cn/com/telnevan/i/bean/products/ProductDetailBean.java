/*
 * Wraps product details; isFree returns false when Data is null and true for any price of 0 or
 * less, so a negative price also counts as free.
 */
package cn.com.telnevan.i.bean.products;

import cn.com.telnevan.i.base.BaseBean;

/**
 * 课程（商品）详情
 */
public class ProductDetailBean extends BaseBean {
    public ProductNew Data;

    /**
     * 价格为 0 的商品是免费课程
     */
    public boolean isFree() {
        return Data != null && Data.price <= 0;
    }
}
