/*
 * Parses commission entries. totalCount arrives separately from incomes, so it need not equal
 * incomes.size(). Each entry has a long creation time and a double amount.
 */
package cn.com.telnevan.i.bean.my_account.distribution;

import cn.com.telnevan.i.base.BaseBean;

import java.util.List;

/**
 * 分销收益列表
 */
public class Income extends BaseBean {
    public int totalCount;              //总条数
    public List<IncomesBean> incomes;

    public static class IncomesBean {
        public String id;
        public String user;             //下单用户
        public long createTime;
        public double income;           //收益金额
        public String statusName;       //收益状态
    }
}
