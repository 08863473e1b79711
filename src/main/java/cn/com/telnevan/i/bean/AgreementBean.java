/*
 * Maps each product id to its agreement page address, using public fields for parsing.
 */
package cn.com.telnevan.i.bean;

import java.util.List;

/**
 * 商品购买协议列表
 */
public class AgreementBean {
    public List<ItemBean> data;

    public static class ItemBean {
        public String product_id;   //商品 id
        public String url;          //协议页面地址
    }
}
