/*
 * An event for a clicked exam paper. It carries the paper's URL, its title and the action type
 * that selects what happens.
 */
package cn.com.telnevan.i.event;

/**
 * 点击试卷：type 0 开始考试，1 查看考试记录
 */
public class ExamEvent {
    public String examUrl;
    public String examTitle;
    public int type;

    public ExamEvent(String examUrl, String examTitle, int type) {
        this.examUrl = examUrl;
        this.examTitle = examTitle;
        this.type = type;
    }
}
