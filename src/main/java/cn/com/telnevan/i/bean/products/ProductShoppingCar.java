/*
 * Represents one cart entry, a product with its courses and gifts, that also acts as an expandable
 * list group whose children are its courses. checked and editChecked track selection for buying
 * and for deleting separately, both on the entry and on each course.
 */
package cn.com.telnevan.i.bean.products;

import cn.com.telnevan.i.view.expandable_recyclerview.model.ExpandableListItem;

import java.util.List;

/**
 * 购物车中的商品（班级）。Type：2 单课，3 含基础服务费的班级。
 * 在购物车列表中可展开，子项为其包含的课程。
 */
public class ProductShoppingCar implements ExpandableListItem {
    public String OrderCartId;              //购物车 id
    public int Type;
    public String ClassName;
    public String roomTypeName;             //班型
    /**
     * A float here, while ServicePrice and course prices are doubles.
     */
    public float Price;
    public String PriceName;                //价格（已格式化）
    public String OldPriceName;             //原价（已格式化）
    public double ServicePrice;             //基础服务费
    public List<CourseShopping> lstCourse;
    public List<GiftClass> GiftProductsList;//赠品

    //客户端状态
    public boolean checked;                 //购买时选中
    public boolean editChecked;             //编辑（删除）时选中
    /**
     * Starts collapsed; only setExpanded changes it.
     */
    private boolean mExpanded = false;

    @Override
    public List<?> getChildItemList() {
        // Returns lstCourse itself, not a copy, so the expandable list works on the same course
        // objects the entry holds.
        return lstCourse;
    }

    @Override
    public boolean isExpanded() {
        return mExpanded;
    }

    @Override
    public void setExpanded(boolean isExpanded) {
        mExpanded = isExpanded;
    }

    /**
     * 商品中的课程
     */
    public static class CourseShopping {
        public String CourseID;
        public String CourseName;
        public double Price;
        public String PriceName;

        //客户端状态
        public int type;                    //沿用所属商品的类型（仅 2）
        public boolean checked;
        public boolean editChecked;
    }

    /**
     * 赠品
     */
    public static class GiftClass {
        public String GivenTypeName;        //赠品类型
        public String Title;
    }
}
