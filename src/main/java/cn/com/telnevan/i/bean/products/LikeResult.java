/*
 * Holds the like count returned after liking an item.
 */
package cn.com.telnevan.i.bean.products;

import cn.com.telnevan.i.base.BaseBean;

/**
 * 点赞结果
 */
public class LikeResult extends BaseBean {
    public DataBean Data;

    public static class DataBean {
        public int likeCount;       //点赞数
    }
}
