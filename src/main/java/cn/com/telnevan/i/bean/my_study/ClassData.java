/*
 * Plain data object for one class entry in the study list. Its public fields carry the expiry as
 * text and as a timestamp, the score, status fields and the list of plugins.
 */
package cn.com.telnevan.i.bean.my_study;

import cn.com.telnevan.i.base.BaseBean;

import java.util.List;

public class ClassData extends BaseBean {//实体类专用
    public String clazzName;
    public double score;
    public int clazzType;
    public String clazzId;
    public String expireTime;
    public int status;
    public String statusMsg;
    public int cuId;
    public boolean clazzHasRule;
    public Object clazzOption;
    public String classGradeId;
    public String CourseID;
    public String studentId;
    public long expireTimestamp;
    public int authSourceType;
    public boolean requiresUserInfo;
    public boolean enterEditRequired;
    public List<Plugin> plugins;
}
