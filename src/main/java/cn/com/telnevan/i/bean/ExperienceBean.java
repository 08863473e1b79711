/*
 * Adds the numeric errCode to the inherited success and errMsg fields.
 */
package cn.com.telnevan.i.bean;

import cn.com.telnevan.i.base.BaseBean;

/**
 * 申请体验课结果，errCode -2 表示已申请过
 */
public class ExperienceBean extends BaseBean {
    public int errCode;
}
