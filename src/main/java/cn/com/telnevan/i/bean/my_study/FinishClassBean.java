/*
 * Mixes server fields with client-only state. The app fills in unfold and children, and children
 * holds MultiItemTypeItemView rows for the sub-classes shown when a class is expanded.
 */
package cn.com.telnevan.i.bean.my_study;

import cn.com.telnevan.i.adapter.recycle.MultiItemTypeItemView;

import java.util.List;

/**
 * 已结课班级。clazzType 为 2 的班级包含子班级，展开后显示
 */
public class FinishClassBean {
    public int clazzId;
    public String clazzName;
    public int clazzType;
    public String expireTime;       //结课时间
    public boolean hasRule;         //是否有计分规则
    public double score;

    //客户端状态
    public boolean unfold;                          //是否已展开
    public List<MultiItemTypeItemView> children;    //已加载的子班级条目
}
