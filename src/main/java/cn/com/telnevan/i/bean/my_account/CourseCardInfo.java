/*
 * Lists the classes a card can open. With a requiredOptionCount of 3 the user picks up to three;
 * with 0 every class is included. Both classes implement Serializable.
 */
package cn.com.telnevan.i.bean.my_account;

import cn.com.telnevan.i.base.BaseBean;

import java.io.Serializable;
import java.util.List;

/**
 * 课程卡激活信息：可开通的班级。requiredOptionCount 为 0 时全部班级必选，否则最多可选的数量
 */
public class CourseCardInfo extends BaseBean implements Serializable {
    public String cardId;
    public int requiredOptionCount;
    public List<ClazzesBean> clazzes;

    public static class ClazzesBean implements Serializable {
        public String id;
        public String name;
    }
}
