/*
 * Describes one exam paper: its title, attempt count and the addresses for starting it and viewing
 * its records.
 */
package cn.com.telnevan.i.bean.my_study.exam;

/**
 * 试卷（考试）
 */
public class ExamBean {
    public String Title;
    public int TestNum;         //已考次数
    public String ExamUrl;      //开始考试地址
    public String RecordUrl;    //考试记录地址
}
