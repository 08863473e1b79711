/*
 * Holds one question's saved answer, from local storage or restored from the server, with its ids,
 * answer text, submit flag and an optional grading result and score.
 */
package cn.com.telnevan.i.bean.my_study.exam;

/**
 * 一道题的作答记录（本地缓存或服务端恢复的做题缓存）
 */
public class ExamResultDetail {
    private long id;
    private String userExamId;
    private long paperSuitQuestionId;
    private long questionId;
    private String answer;
    /**
     * False by default, so a new record counts as not submitted until setSubmited(true).
     */
    private boolean submited;
    /**
     * 客户端判分结果，未判分时为 null
     */
    private Boolean right;
    /**
     * Boxed like right, so null stays distinguishable from a real score of 0; it is null until
     * setScore is called.
     */
    private Float score;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getUserExamId() {
        return userExamId;
    }

    public void setUserExamId(String userExamId) {
        this.userExamId = userExamId;
    }

    public long getPaperSuitQuestionId() {
        return paperSuitQuestionId;
    }

    public void setPaperSuitQuestionId(long paperSuitQuestionId) {
        this.paperSuitQuestionId = paperSuitQuestionId;
    }

    public long getQuestionId() {
        return questionId;
    }

    public void setQuestionId(long questionId) {
        this.questionId = questionId;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public boolean isSubmited() {
        return submited;
    }

    public void setSubmited(boolean submited) {
        this.submited = submited;
    }

    /**
     * May return null, so unboxing the result into a boolean throws NullPointerException before
     * grading has set it.
     */
    public Boolean getRight() {
        return right;
    }

    public void setRight(Boolean right) {
        this.right = right;
    }

    /**
     * May return null, so unboxing the result into a float throws NullPointerException before a
     * score is set.
     */
    public Float getScore() {
        return score;
    }

    public void setScore(Float score) {
        this.score = score;
    }
}
