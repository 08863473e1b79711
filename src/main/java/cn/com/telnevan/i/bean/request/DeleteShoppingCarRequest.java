package cn.com.telnevan.i.bean.request;

import java.util.List;

/**
 * 删除购物车商品的请求体：商品的购物车 id 及勾选的子课程 id
 */
public class DeleteShoppingCarRequest {
    public String OrderCartId;
    public List<String> CourseList;
}
