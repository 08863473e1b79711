/*
 * Holds one course review with the reviewer's id and nickname, the text and a timestamp in
 * milliseconds.
 */
package cn.com.telnevan.i.bean.products;

/**
 * 课程评价
 */
public class Comment {
    public String accountId;
    public String nick;
    public String content;
    public long time;       //评价时间（毫秒）
}
