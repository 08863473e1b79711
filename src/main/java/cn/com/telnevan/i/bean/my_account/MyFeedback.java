/*
 * Holds the text of one feedback entry in a single field.
 */
package cn.com.telnevan.i.bean.my_account;

/**
 * 我的反馈
 */
public class MyFeedback {
    public String text;
}
