/*
 * Puts one commission's detail straight into top-level fields, with no Data wrapper, plus a course
 * list. A percent of 10 means 10%, and isCanceled flags a withdrawn course.
 */
package cn.com.telnevan.i.bean.my_account.distribution;

import cn.com.telnevan.i.base.BaseBean;

import java.util.List;

/**
 * 分销收益详情
 */
public class IncomeDetail extends BaseBean {
    public double income;               //收益金额
    public String statusName;           //收益状态
    public String tip;                  //订单提示
    public long createTime;             //下单时间
    public String orderStatusName;      //订单状态
    public String user;                 //下单用户
    public double totalPrice;           //订单金额
    public double actualPay;            //实付金额
    public double percent;              //佣金比例（%）
    public List<CoursesBean> courses;

    public static class CoursesBean {
        public String courseName;
        public boolean isCanceled;      //是否已取消（退课）
    }
}
