/*
 * Owns the quiz dialog and the answer-explanation dialog for one activity, plus the request
 * signing both use. showExamDialog stores the VideoCwTag, shows an ExamDialog and saves the
 * correct answer into currentExamRightAnswer when it arrives. showExamParseDialog reuses the
 * stored tag's quizId, so showExamDialog must have run before it. generate builds the [appKey, d,
 * m] triple whose d and m go into signed queries.
 */
package cn.com.telnevan.i.courseware;

import cn.com.telnevan.i.base.BaseActivity;
import cn.com.telnevan.i.bean.my_study.cws.ExamAnswer;
import cn.com.telnevan.i.bean.my_study.cws.VideoCwTag;
import cn.com.telnevan.i.utils.MD5Utils;

import com.orhanobut.logger.Logger;

import java.util.Date;

public class ExamPaperManager {
    public final static String EXAM_BASE_URL = "https://service.example/exam-admin";
    private BaseActivity activity;
    private ExamDialog mExamDoalog;
    private ExamParseDialog.Callback callback;
    private ExamDialog.OnJsListener onJsListener;
    public String currentExamRightAnswer; //正确答案
    public VideoCwTag videoCwTag;
    private ExamParseDialog mExamParseDialog;

    /**
     * The listener and callback given here are passed to every dialog this manager creates.
     */
    public ExamPaperManager(BaseActivity activity, ExamDialog.OnJsListener onJsListener, ExamParseDialog.Callback callback) {
        this.activity = activity;
        this.onJsListener = onJsListener;
        this.callback = callback;
    }

    /**
     * 显示考卷
     *
     * @param t
     */
    public synchronized void showExamDialog(VideoCwTag t) {
        try {
            // A quiz already visible is not replaced. synchronized keeps concurrent calls from
            // interleaving the field updates below.
            if (mExamDoalog != null && mExamDoalog.isVisible()) return;
            this.videoCwTag = t;
            // A new dialog each time, so mExamDoalog always points at the latest one for goBack
            // and hide.
            mExamDoalog = ExamDialog.newInstance();
            mExamDoalog.setOnJsListener(onJsListener);
            mExamDoalog.show(activity.getSupportFragmentManager(), "exam");
            //加载考卷
            mExamDoalog.loadExamPaper(t.quizId, new OnResponseListener<ExamAnswer>() {
                @Override
                public void onSuccess(ExamAnswer model, String message) {
                    currentExamRightAnswer = model.answer;
                }
            });
        } catch (Exception e) {
            // A failure while showing clears the stored answer, so an answer from an earlier quiz
            // is not left behind.
            currentExamRightAnswer = null;
            Logger.e(e, "showExamDialog failed");
        }


    }

    /**
     * 让Dialog退到上一页
     */
    public void letExamDialogGoBack() {
        if (mExamDoalog != null) {
            mExamDoalog.goBack();
        }
    }

    /**
     * 隐藏考卷窗口
     */
    public void hideExamDialog() {
        if (mExamDoalog != null) {
            mExamDoalog.dismissAllowingStateLoss();
        }
    }

    /**
     * 显示答案解析窗口
     *
     * @param answer 用户提交的答案
     */
    public void showExamParseDialog(int isRight, String answer) {
        mExamParseDialog = ExamParseDialog.newInstance(isRight);
        mExamParseDialog.setCallback(callback);
        mExamParseDialog.show(activity.getSupportFragmentManager(), "exam_parse");
        //加载答案解析
        mExamParseDialog.loadExamParsePaper(videoCwTag.quizId, answer);
    }

    /**
     * 隐藏答案解析窗口
     */
    public void hideExamParseDialog() {
        if (mExamParseDialog != null) {
            mExamParseDialog.dismissAllowingStateLoss();
        }
    }

    /**
     * 生成签名参数[appKey, d, m]
     */
    public static String[] generate(String appKey) {
        if (appKey == null) {
            return null;
        }

        String[] result = null;
        // d is the current time in milliseconds plus one hour (1000*60*60 = 3,600,000). Example:
        // now = 1,000,000 gives d = 4,600,000.
        long d = new Date().getTime() + 1000 * 60 * 60;

        try {
            // m is MD5 of appKey, followed by the MD5 of a fixed string, followed by d. Example:
            // "exam" + hash + "4600000" is hashed again to give m.
            String s = appKey + MD5Utils.encodeMD5String("YOUR_SIGN_SECRET") + d;
            String m = MD5Utils.encodeMD5String(s);

            result = new String[3];
            result[0] = appKey;
            result[1] = String.valueOf(d);
            result[2] = m;

            {
                Logger.i("0: " + result[0] + "\n" +
                        "1: " + result[1] + "\n" +
                        "2: " + result[2]);
            }
        } catch (Exception e) {
            // A hashing failure returns null, as a null appKey does; callers index into the result
            // directly.
            return null;
        }
        return result;
    }
}
