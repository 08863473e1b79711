/*
 * Parses course suggestions into Data, with one ProductItem per suggested name.
 */
package cn.com.telnevan.i.bean;

import cn.com.telnevan.i.base.BaseBean;

import java.util.List;

/**
 * 课程搜索的关键词联想
 */
public class CourseKeywordTitle extends BaseBean {
    public List<ProductItem> Data;

    public static class ProductItem {
        public String name;     //课程（商品）名称
    }
}
