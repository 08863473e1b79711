/*
 * Holds one exam paper's state for a web page: the user's exam record, the question text and
 * answer, and where saved answers come from, either offline answers loaded on the device or,
 * online, a cache restored by the server.
 */
package cn.com.telnevan.i.bean.my_study.exam;

import cn.com.telnevan.i.base.BaseBean;

import java.io.Serializable;
import java.util.List;

public class WebViewJsObject extends BaseBean {
    /**
     * Declares its own success, which hides the field inherited from BaseBean for any code that
     * reads it through this type.
     */
    public boolean success;
    public UserExamBean userExam;
    public String context;
    public String answer;
    public String url;
    public Integer type;
    public long qId;
    public long psqId;
    /**
     * Base address of the exam service the paper came from; set by the client after loading.
     */
    public String basePath;

    public boolean online = true; //在线做题
    public List<ExamResultDetail> offlineAnswers = null;  //离线做题载入的答案
    public ExamResultDetail lastUserSaveAnswer = null; //在线做题，服务端恢复的做题缓存
    public Float totalScore = null;

    public UserExamBean getUserExam() {
        return userExam;
    }

    /**
     * Private, unlike the other fields, so it is read and set only through isTablet and setTablet.
     */
    private boolean tablet;
    public boolean isTablet() {
        return tablet;
    }

    public void setTablet(boolean tablet) {
        this.tablet = tablet;
    }

    /**
     * Serializable so the whole exam record can be stored or passed on as one object.
     */
    public static class UserExamBean implements Serializable {

        public int limitTime;
        public boolean suspendContinue;
        public String id;
        public int paperId;
        public double score; //总分
        public String serverId;
        public int examId;
        public int paperSuitId;
        public int subjAnswerType;
        public boolean submit;
        public int submitTime; //提交时间
        public long beginTime;    //开始做题时间点
        public long leftTime;  //剩余时间
        public long startTime;

        public String userExamId;
        public boolean clientJudge;
        public boolean scoreSecret;  //是否成绩保密
        public boolean allowSeeResult;  //允许查看结果
        public boolean confuseChoice;
        public boolean confuseOrder;
        public boolean allowSeeAnswer;  //允许查看答案
        public String userId;
    }

}
