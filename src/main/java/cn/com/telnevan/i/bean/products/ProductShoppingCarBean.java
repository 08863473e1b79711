/*
 * Holds the cart entries returned by the cart list request.
 */
package cn.com.telnevan.i.bean.products;

import cn.com.telnevan.i.base.BaseBean;

import java.util.List;

/**
 * 购物车列表
 */
public class ProductShoppingCarBean extends BaseBean {
    public List<ProductShoppingCar> Data;
}
