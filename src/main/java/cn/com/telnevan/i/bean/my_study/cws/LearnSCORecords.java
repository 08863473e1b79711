/*
 * Wraps the list of per-SCO learning records for one courseware item.
 */
package cn.com.telnevan.i.bean.my_study.cws;

import java.util.List;

/**
 * 课件的 sco 学习记录列表
 */
public class LearnSCORecords {
    public List<LearnSCORecord> records;
}
