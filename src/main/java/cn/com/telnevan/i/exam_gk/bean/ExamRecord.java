/*
 * Models an exam-record response: overall success and view-permission flags, plus one entry per
 * attempt with its title, score, start time in epoch milliseconds, paper and continue links, and
 * submission state.
 */
package cn.com.telnevan.i.exam_gk.bean;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ExamRecord {

    @SuppressLint("SimpleDateFormat")
    private static SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    public boolean success;
    public boolean viewScore;
    public boolean viewResult;
    public List<RecordsBean> records;

    public class RecordsBean {
        public String examTitle;
        public double score;
        public long beginTime;
        public String viewPaperUrl;
        public String continueExamUrl;
        public boolean submited;
        public boolean suspendContinue;

        /**
         * Formats beginTime with the class-wide year-month-day hour:minute:second pattern. Zero or
         * a negative value returns null, so an unset time shows nothing instead of a 1970 date.
         */
        public String getBeginTimeStr() {
            if(beginTime>0)
                return sdf.format(new Date(beginTime));
            return null;
        }
    }
}
