/*
 * Data object for a sub-class and its plugin list; unlike ClassData, clazzId is an int, status a
 * String and clazzOption a boolean.
 */
package cn.com.telnevan.i.bean.my_study.cws;

import cn.com.telnevan.i.base.BaseBean;
import cn.com.telnevan.i.bean.my_study.Plugin;

import java.util.List;

public class SubClass extends BaseBean {//实体类专用
    public String clazzName;
    public double score;//课程进度
    public int clazzId;
    public String expireTime;
    public String status;
    public int cuId;
    public boolean clazzHasRule;
    public boolean clazzOption;
    public List<Plugin> plugins;//课件列表
}
