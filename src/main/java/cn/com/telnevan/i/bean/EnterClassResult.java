package cn.com.telnevan.i.bean;

import cn.com.telnevan.i.base.BaseBean;

/**
 * 进入班级（班级成绩页）的返回结果
 */
public class EnterClassResult extends BaseBean {
}
