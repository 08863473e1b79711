/*
 * Returns the cart item count directly as the integer Data field.
 */
package cn.com.telnevan.i.bean.my_account.trolley;

import cn.com.telnevan.i.base.BaseBean;

/**
 * 购物车商品数量
 */
public class TrolleyCount extends BaseBean {
    public int Data;
}
