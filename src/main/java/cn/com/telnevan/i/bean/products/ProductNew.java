/*
 * Serializable description of a purchasable product: its bound class grade and subjects, numeric
 * and display prices, discount fields, marketing flags, gifts, teachers, areas and a video cover.
 * Nested classes hold the list element types. GiftBean.GiftItem is an inner, non-static class, so
 * each gift item belongs to one enclosing GiftBean instance. getShowName chooses the name to show,
 * and ClassGradeItem.getSelectExplain never returns null or empty.
 */
package cn.com.telnevan.i.bean.products;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

public class ProductNew implements Serializable {

    /**
     * 绑定课程编码
     */
    public String code;
    /**
     * 绑定课程Id
     */
    public String classGradeId;

    /**
     * Per-subject entries, each with its own prices, check flag and SchoolId.
     */
    public List<ClassGradeItem> classGrade;

    public String classGradeName;
    /**
     * 科目名称
     */
    public String typeName;
    public String shareUrl;
    public String crowd;
    public String content;

    public List<AreaItem> areas;

    public List<GiftBean> gift;

    /**
     * 老师信息
     */
    public List<TeacherItem> teacher;

    public List<String> pledge;

    /**
     * 学费
     */
    public float price;
    /**
     * 原价
     */
    public float oldPrice;

    /**
     * 显示价格
     */
    public String showPrice;

    /**
     * 显示原价
     */
    public String showOldPrice;

    public int isActive;
    public String activeTypeName;
    public String activeTag;
    /**
     * 服务费
     */
    public float serviceCharge;
    /**
     * 单科价格（用于做分段支付）
     */
    public float singlePrice;

    public int type;

    /**
     * 费用类型
     */
    public int DiscountType;
    public String DiscountTypeName;
    public float FullMoney;
    public float CutMoney;
    public float DisCount;
    public String notes;
    public String roomTypeId;
    public int isNewRoomType;

    public String teachMaterial;
    public String validPeriod;

    /**
     * 特殊服务
     */
    public List<String> specialService;

    /**
     * One selectable subject inside classGrade; its numeric prices and preformatted showPrice
     * texts are stored side by side.
     */
    public static class ClassGradeItem implements Serializable {
        public String Id;
        /**
         * 科目（课程）名称
         */
        public String title;

        public float oldPrice;
        public float price;
        /**
         * The explicit 0.0F is the same as Java's default for a float field, so an item built
         * without a service value holds zero.
         */
        public float service = 0.0F;

        /**
         * 科目类型
         */
        public String code;

        /**
         * 科目总学时
         */
        public String durationH;
        /**
         * 课程学时（培训内容）
         */
        public String cosPeriodNum;

        /**
         * 课程性质（公司内部字段）
         */
        public String kcxz;

        /**
         * 课程学分
         */
        public String credit;

        /**
         * 适用出生年月
         */
        public String oldTitle;
        public String showPrice;
        public String showOldPrice;

        /**
         * 报名说明
         */
        public String SelectExplain;
        /**
         * Returns a fixed text instead of a null or empty SelectExplain.
         */
        public String getSelectExplain(){
            if (TextUtils.isEmpty(SelectExplain)){
                return "无";
            }
            return SelectExplain;
        }

        /**
         * Selection flag for this subject, false until set.
         */
        public boolean check;

        /**
         * 课程所属学院（仅作为支付用）
         */
        public String SchoolId;

        /**
         * 用于判断金额是否为官网的（1是官网，0为其他）
         */
        public int isActive;

        /**
         * 活动名称（仅单科）
         */
        public String activeTypeName;

    }

    public static class GiftBean implements Serializable {
        public String classGradeId;
        public List<GiftItem> giftList;

        /**
         * Because the class is an inner class, an instance can only be created through an
         * enclosing GiftBean, and it holds a hidden reference to that GiftBean, which is
         * serialized along with it.
         */
        public class GiftItem implements Serializable {
            public String ClassGradeId;
            public String productId;
            public String Title;
            public String PresentSourceId;
            public String GivenTypeName;
            /**
             * GiveType 赠送类型
             * 0 赠送物品
             * 1 赠送活动
             * 2 赠送奖学金
             * 3 赠送考试
             * 4 赠送课程
             */
            public int GivenType;
        }
    }

    /**
     * Also the element type of NewCourseBean.ClassTeachers.
     */
    public static class TeacherItem implements Serializable {
        public String Name;
        public String Photo;
        public String Title;

        public String Introduce;
        public String Synopsis;
    }

    /**
     * Element type of videoCover.
     */
    public static class ProductPic implements Serializable {
        public String title;
        public String coverUrl;
        /**
         * 0-不是视频，1-视频
         */
        public int type;
        public String videoUrl;
        public String catalogId;
    }

    public static class AreaItem implements Serializable {
        public String areaName;
        public String areaId;
        public String SchoolId;
        public String majorId;
    }

    /**
     * Prefers classGradeName. When that is null or empty it returns typeName, which may itself be
     * null.
     */
    public String getShowName() {
        if (TextUtils.isEmpty(classGradeName)) {
            return this.typeName;
        }
        return classGradeName;
    }

    public long seconds;

    public ProductPic videoCover;
}
