/*
 * Serves as both the list response and the list element, since Data holds nested Order objects.
 * Keeping both id and Id lets either key spelling fill a field.
 */
package cn.com.telnevan.i.bean.my_account;

import cn.com.telnevan.i.base.BaseBean;

import java.util.List;

/**
 * 订单。订单列表接口返回时 Data 为订单列表。State：1 待支付，2 已支付，-1、-2 已取消/已关闭
 */
public class Order extends BaseBean {
    public List<Order> Data;

    public String id;
    public String Id;
    public String OrderNo;
    public int State;
    public String CreatedTime;
    public String TotalPriceName;       //订单金额（已格式化）
    public String PayPatternName;       //支付方式
}
