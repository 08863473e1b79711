/*
 * Holds one exam attempt and formats its start time for display.
 */
package cn.com.telnevan.i.bean.my_study.exam;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 考试记录
 */
public class ExamRecord {

    /**
     * One formatter shared by every record, using the device's default time zone.
     */
    @SuppressLint("SimpleDateFormat")
    private static SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    public String id;
    public long accountId;
    public String key;
    public int serverId;
    public long paperSuitId;
    public long paperId;
    public long examId;
    public int examNo;
    public long beginTime;
    public int limitTime;
    public float score;
    public String context;
    public boolean canContinue;//是否可以继续考
    public boolean checked;
    public String examUrl;
    public String viewUrl;

    /**
     * beginTime is read as epoch milliseconds; zero or a negative value returns null, and a
     * positive one is formatted as yyyy-MM-dd HH:mm.
     */
    public String getBeginTimeStr() {
        if (beginTime > 0) {
            Date date = new Date(beginTime);
            return sdf.format(date);
        }
        return null;
    }
}
