package cn.com.telnevan.i.bean.my_account;

/**
 * 学习卡。UseState：1 可用，2 已用完，5 已过期
 */
public class LearnCard {
    public String CardNo;
    public String FaceValue;    //面值（已格式化）
    public String Balance;      //余额
    public String DueTime;      //截止时间
    public int UseState;
}
