package cn.com.telnevan.i.bean.my_study.cws;

/**
 * 服务端的 sco 学习记录
 */
public class LearnSCORecord {
    public String scoId;
    public long learnDuration;      //学习时长（秒）
}
