/*
 * Holds the correct answer text for a question shown during a video courseware.
 */
package cn.com.telnevan.i.bean.my_study.cws;

/**
 * 视频课件弹题的正确答案
 */
public class ExamAnswer {
    public String answer;
}
