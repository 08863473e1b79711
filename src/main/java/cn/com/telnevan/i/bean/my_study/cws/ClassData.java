package cn.com.telnevan.i.bean.my_study.cws;

import cn.com.telnevan.i.base.BaseBean;

/**
 * Public data holder. clazzOption is an untyped Object here but a boolean in SubClass.
 */
public class ClassData extends BaseBean {//实体类专用
    public String clazzName;
    public double score;
    public int clazzType;
    public int clazzId;
    public String expireTime;
    public String status;
    public int cuId;
    public boolean clazzHasRule;
    public Object clazzOption;
}
