/*
 * Lists the user names that chose one vote option; label is filled in by the client.
 */
package cn.com.telnevan.i.bean.my_study.qa;

import cn.com.telnevan.i.base.BaseBean;

import java.util.List;

/**
 * 选择某一投票选项的用户
 */
public class VoteUserInfo extends BaseBean {
    public List<String> userInfo;   //用户名
    public String label;            //客户端填写：选项标签
}
