/*
 * Parses one page of withdrawal records. createTime is a long timestamp and money is a double, and
 * each record also carries a status name and remarks.
 */
package cn.com.telnevan.i.bean.my_account.distribution;

import cn.com.telnevan.i.base.BaseBean;

import java.util.List;

/**
 * 提现记录（分页）
 */
public class EncashmentRecord extends BaseBean {
    public List<ExchangeRecordsBean> exchangeRecords;

    public static class ExchangeRecordsBean {
        public double money;            //提现金额
        public long createTime;         //申请时间
        public String statusName;       //状态
        public String remarks;          //备注（如驳回原因）
    }
}
