/*
 * Keeps the new cart ids as one string, and splitting it on commas yields each id.
 */
package cn.com.telnevan.i.bean.creadt_order;

import cn.com.telnevan.i.base.BaseBean;

/**
 * 加入购物车结果，Data 为逗号分隔的购物车 id
 */
public class AddTrolleyBean extends BaseBean {
    public String Data;
}
