/*
 * Holds a response listing the child classes of a finished class, each with its id, name, expiry
 * text, score and whether a scoring rule applies.
 */
package cn.com.telnevan.i.bean.my_study;

import cn.com.telnevan.i.base.BaseBean;

import java.util.List;

/**
 * 已结课班级的子班级
 */
public class FinishClassChildBean extends BaseBean {
    public List<ClazzesBean> clazzes;

    public static class ClazzesBean {
        public int clazzId;
        public String clazzName;
        public String expireTime;
        public boolean clazzHasRule;
        public double score;
    }
}
