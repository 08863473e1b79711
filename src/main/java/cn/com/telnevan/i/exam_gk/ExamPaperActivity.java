/*
 * Runs a timed exam shown in WebViews. The chain starts with the exam descriptor from the
 * presenter, then fetches the paper HTML, then the correct answers when the exam is judged on the
 * client, then the user's saved answers, and only then shows a question and starts the countdown.
 * The page calls back through the @JavascriptInterface methods. SaveItem keeps each answer in
 * userAnswers and holds it as jsObject.lastUserSaveAnswer, posting the held one when the user
 * moves to another question. Answers that cannot be posted go to the local DAO, and submitPaper
 * posts them one by one before finishExam closes the exam. Failure dialogs re-run loadExamPaper
 * with a type code so that loadExamPaperResult resumes the interrupted step.
 */
package cn.com.telnevan.i.exam_gk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.collection.LongSparseArray;

import cn.com.telnevan.i.R;
import cn.com.telnevan.i.activity.exam.AnswerUtils;
import cn.com.telnevan.i.activity.exam.ExamFinishedActivity;
import cn.com.telnevan.i.adapter.my_study.QuestionInfoAdapter;
import cn.com.telnevan.i.base.BaseApplication;
import cn.com.telnevan.i.base.BaseBean;
import cn.com.telnevan.i.bean.my_account.Userinfo;
import cn.com.telnevan.i.bean.my_study.exam.ExamResultDetail;
import cn.com.telnevan.i.bean.my_study.exam.FinishExamBean;
import cn.com.telnevan.i.bean.my_study.exam.QuestionInfo;
import cn.com.telnevan.i.bean.my_study.exam.WebViewJsObject;
import cn.com.telnevan.i.contract.ExamContract;
import cn.com.telnevan.i.dao.ExamResultDetailDao;
import cn.com.telnevan.i.dao.ExamResultDetailDaoImpl;
import cn.com.telnevan.i.okhttp.JsonCallback;
import cn.com.telnevan.i.presenter.my_study.exam.ExamPresenter;
import cn.com.telnevan.i.utils.DialogUtils;
import cn.com.telnevan.i.utils.SDCardUtils;
import cn.com.telnevan.i.utils.ToastUtils;
import cn.com.telnevan.i.view.MenuTextView;
import cn.com.telnevan.i.view.my_study.exam.KeyboardLayout;
import cn.com.telnevan.i.view.my_study.exam.MyGridView;
import cn.com.telnevan.i.view.my_study.exam.SplitView;

import com.alibaba.fastjson.JSON;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.PostRequest;
import com.orhanobut.logger.Logger;
import com.rey.material.app.DialogFragment;
import com.rey.material.app.SimpleDialog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExamPaperActivity extends PaperBaseActivity implements ExamContract.View, QuestionInfoAdapter.QuestionInfoAdapterCallback {
    
    /**
     * Title read from the launching intent; it is shown in the toolbar and passed on to
     * ExamFinishedActivity.
     */
    private String examName;
    /**
     * Exam descriptor URL; every retry path calls loadExamPaper with it again.
     */
    private String examUrl;
    /**
     * Assigned only in setPresenter, so it must already be set when onCreate calls
     * setParentPresenter and loadExamPaper right after constructing ExamPresenter.
     */
    private ExamContract.Presenter mPresenter;
    /**
     * Copy of the last answer the server acknowledged, set in saveAnswer's success callback;
     * finishExamFail's offline path posts it once more.
     */
    private ExamResultDetail last;
    /**
     * Becomes true in loadExamPaperResult. While it is false, onServiceError leaves the activity
     * instead of offering a retry.
     */
    private boolean loadexampaper_success;
    private int itemWidth;

    /**
     * Server-side exam state: userExam, basePath, url, the pending lastUserSaveAnswer,
     * offlineAnswers and the online flag. Most methods dereference it, so they assume
     * loadExamPaperResult has already run.
     */
    private WebViewJsObject jsObject;
    //考试剩余秒数
    private int leftSeconds = -1;
    private TextView tv_exam_timer;
    /**
     * Becomes true the first time the page asks getUserAnswer for an answer. From then on, back
     * and the toolbar navigation go through the submit confirmation instead of leaving directly.
     */
    private boolean examStarted = false;
    /**
     * Local store for answers that could not reach the server, keyed by userExamId and questionId.
     */
    private ExamResultDetailDao detailDao;
    /**
     * Correct answers keyed by questionId. They are filled only for clientJudge exams, after
     * loadExamAnswerResult succeeds; while the map is null, countTotalScore returns 0 and
     * saveAnswer posts no right or score.
     */
    private LongSparseArray<AnswerObject> rightAnswers = null;

    /**
     * 当前用户考试每个题目的答案，key为题目id，value为答案内容
     */
    private LongSparseArray<String> userAnswers;

    /**
     * Builds the screen, reads examName, url and scope from the intent, and then either shows the
     * first-time intro popup or starts loading the exam.
     */
    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.splitview_paper);

        this.examName = getIntent().getStringExtra("examName");
        setTitleAndBackspace(examName);

        this.examUrl = getIntent().getStringExtra("url");
        this.scope = getIntent().getStringExtra("scope");

        getIntent().getIntExtra("examId", 0);

        // setPresenter is the only place that assigns mPresenter, and the next line passes
        // mPresenter up to the base class.
        new ExamPresenter(this);
        this.setParentPresenter(mPresenter);

        mSplitView = (SplitView) findViewById(R.id.split_view);
        wv_examContent = (WebView) findViewById(R.id.wv_exam_content);
        wv_subContent =  (WebView) findViewById(R.id.wv_sub_ontent);
        tv_subBar =  (TextView) findViewById(R.id.tv_sub_bar);
        tv_play =  (TextView) findViewById(R.id.tv_play_show);
        tv_exam_timer =  (TextView) findViewById(R.id.tv_exam_timer);

        toolbar.inflateMenu(R.menu.menu_take_exam);

        detailDao = new ExamResultDetailDaoImpl(this);

        // Phone users with no "userexam" flag see the intro popup one second later, and tapping
        // its image starts the load. Tablets and users already flagged load at once with type 0.
        if (!userHasExamed(BaseApplication.getInstance().getUserData().id) && !isPad()) {
            popupHandler.sendEmptyMessageDelayed(0, 1000);
        } else {
            loadExamPaper(examUrl, scope, 0, null);
        }

        String model = Build.MODEL;
        // Devices whose model string starts with this prefix draw both WebViews in software
        // layers.
        if (model != null && model.toLowerCase().startsWith("mi 2")) {
            wv_examContent.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            wv_subContent.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        //默认隐藏子题展示区域
        wv_subContent.setVisibility(View.GONE);
        tv_subBar.setVisibility(View.GONE);

        this.initCLickEvent();
    }

    /**
     * Wires the toolbar and the keyboard: the nav item opens the question grid, submit saves and
     * then asks for confirmation, and the back arrow asks to submit or exits. Hiding the soft
     * keyboard saves the current answer.
     */
    private void initCLickEvent() {
        MenuTextView menuTextView2 = (MenuTextView) toolbar.getMenu().findItem(R.id.menu_nav).getActionView();
        menuTextView2.setMenuTextView(getString(R.string.icon_menu), new MenuTextView.MenuTextViewListener() {

            @Override
            public void onClickAnim(android.view.View v) {
                navQuestions(itemWidth);
            }
        });

        MenuTextView menuTextView3 = (MenuTextView) toolbar.getMenu().findItem(R.id.menu_submit).getActionView();
        menuTextView3.setMenuTextView(getString(R.string.icon_submit), new MenuTextView.MenuTextViewListener() {

            @Override
            public void onClickAnim(android.view.View v) {
                // save() runs before checkSubmitPaper, ahead of the unanswered count that
                // checkSubmitPaper takes from userAnswers.
                save();
                checkSubmitPaper();
            }
        });

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Before the exam has started, leaving stops the timer and returns
                // RESULT_CODE_REFRESH_EXAM so the caller can refresh its list.
                if (examStarted) {
                    checkSubmitPaper();
                } else {
                    setResult(RESULT_CODE_REFRESH_EXAM);
                    Logger.e("退出了-----------toolbar.setNavigationOnClickListener--------------");
                    removeTimeTasker();
                    resetTimer();
                    finish();
                }
            }
        });

        KeyboardLayout keyboardLayout = findViewById(R.id.keyboardLayout);
        if (keyboardLayout != null) {
            keyboardLayout.setOnKeyBoardStateChangeListener(new KeyboardLayout.OnKeyBoardStateChangeListener() {
                @Override
                public void onKeyBoardStateChange(int state) {
                    //键盘收起时保存答案
                    if (state == KeyboardLayout.KEYBOARD_STATE_HIDE) {
                        // The first hide event after the layout is set up is skipped through
                        // FirstTime; every later hide calls save().
                        if (FirstTime) {
                            FirstTime = false;
                        } else {
                            save();
                        }
                    }
                }
            });
        }
    }

    /**
     * Shows the loading dialog, then asks the presenter for the exam descriptor. Type 0 is a fresh
     * load; onServiceError uses 1, 2 and 3 with the answer `last` to redo a save, a final save or
     * the finish. The reply arrives in loadExamPaperResult or loadExamPaperFail.
     */
    private void loadExamPaper(String url, String scope, int type, ExamResultDetail last) {
        showLoading();
        mPresenter.loadExamPaper(url, scope, type, last);
    }

    /**
     * Reached from timerTasker when leftSeconds drops to zero or below, and from onResume when it
     * is exactly 0. Passing true makes saveAnswer end the exam on any failure instead of showing a
     * retry dialog.
     */
    private void TimeOverSubmitPager(){
        Logger.e("timerTasker------leftSeconds <= 0--------------------");
        save();
        submitPaper(true);
    }

    /**
     * Fetches the paper HTML; the reply arrives in loadPaperResult or loadPaperFail.
     */
    private void loadPaper(String paperUrl, String scope) {
        mPresenter.loadPaper(paperUrl, scope);
    }

    /**
     * Reads a per-user boolean from the private "userexam" preferences. Any exception leaves the
     * result false, so the intro popup is shown again.
     */
    private boolean userHasExamed(String userId) {
        Logger.w(userId);
        boolean hasExamed = false;

        try {
            SharedPreferences sp = getSharedPreferences("userexam", 0);
            hasExamed = sp.getBoolean(userId, false);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e(e.getMessage());
        }

        return hasExamed;
    }

    /**
     * Stores true under the user id with a synchronous commit, so a restart right afterwards still
     * skips the popup.
     */
    private void setUserExamed(String userId) {
        Logger.w(userId);
        try {
            SharedPreferences sp = getSharedPreferences("userexam", 0);
            SharedPreferences.Editor editor = sp.edit();
            editor.putBoolean(userId, true);
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e(e.getMessage());
        }
    }

    /**
     * For client-judged exams, the correct answers are fetched first, and loadExamAnswerResult
     * then calls initUserAnswers. Otherwise the user's answers are loaded directly and
     * rightAnswers stays null.
     */
    private void loadExamAnswer() {
        if (this.jsObject.getUserExam().clientJudge) {
            String url = this.jsObject.basePath + "/student/exam/answer/" + this.jsObject.getUserExam().userExamId;
            mPresenter.loadExamAnswer(url);
        } else {
            this.initUserAnswers();
        }
    }

    /**
     * Requests the user's answers saved on the server; the reply is handled in
     * initUserAnswersResult.
     */
    private void initUserAnswers() {
        String url = this.jsObject.basePath + "/student/exam/myanswer/list/" + this.jsObject.getUserExam().userExamId;
        mPresenter.initUserAnswers(url);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Any open question-grid dialog is closed when the configuration changes.
        if (qDialog != null && qDialog.isShowing()) {
            qDialog.dismiss();
        }
    }

    @Override
    protected void setAdpater(int clickPosition, MyGridView myGirdView, ArrayList<QuestionInfo> res) {
        // The grid adapter receives the live userAnswers map, and this activity as its callback
        // for onQuestionInfoClick.
        myGirdView.setAdapter(new QuestionInfoAdapter(this, clickPosition, userAnswers, res, this));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // During the exam, back is consumed (returns true). When the page shows about:blank it
        // asks to submit; otherwise it reloads the content, the whole paper on tablets or the
        // current question on phones. Before the exam starts, back exits with the refresh result
        // and also passes through to super.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            if (examStarted) {
                if(jsObject.isTablet()){
                    if (wv_examContent.getUrl().contains("about:blank")) {
                        checkSubmitPaper();
                    } else {
                        wv_examContent.loadDataWithBaseURL(paperUrl, paperHtml, "text/html", "UTF-8", null);
                    }
                }else {
                    if (wv_examContent.getUrl().contains("about:blank")) {
                        checkSubmitPaper();
                    } else {
                        setWebViewContent(paperUrl, curQuestion);
                    }
                }
                return true;
            } else {
                setResult(RESULT_CODE_REFRESH_EXAM);
                Logger.e("退出了---------------onKeyDown(++++setResult(RESULT_CODE_REFRESH_EXAM---");
                removeTimeTasker();
                resetTimer();
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @JavascriptInterface
    public boolean isTablet() {
        return this.jsObject.isTablet();
    }

    @JavascriptInterface
    public boolean isEnterExam() {
        return true;
    }

    @JavascriptInterface
    public boolean hasPainerApp(){
        return querySupportIntent();
    }

    @JavascriptInterface
    public void enterPainterApp(final String questionId){}

    @JavascriptInterface
    public void viewAttachImage(final String fileUrl, final String questionId) {
        String localFilePath = fileUrl.startsWith("http://") ? fileUrl.replace(scope.replace("/exam", ""), "") : fileUrl;

        // A path under "/exam/" loses its first five characters and is prefixed with the app's
        // "exam" storage directory. If a '=' comes after the last '/', the text from just after
        // that '/' through the '=' is removed. For example, ".../dir/get?f=pic.jpg" becomes
        // ".../dir/pic.jpg".
        if (localFilePath.startsWith("/exam/")) {
            localFilePath = localFilePath.substring(5);
            localFilePath = SDCardUtils.SDPath(ExamPaperActivity.this, "exam") + localFilePath;
            int equals = localFilePath.indexOf("=");
            int last= localFilePath.lastIndexOf("/");
            if(localFilePath.indexOf("=") > 0 && equals> last){
                last++;
                equals++;
                localFilePath = localFilePath.replace(localFilePath.substring(last,equals),"");
            }
        }

        pushSingleImagePopupWindow(localFilePath, questionId);
    }

    @JavascriptInterface
    public void playExamAudio(final String mediaName) {
        String lastSegment = paperUrl.substring(0, paperUrl.lastIndexOf("/") + 1);
        String url = lastSegment + mediaName;

        if (url.endsWith(".mp3") || url.endsWith(".m4a")) {
            // The local copy lives under dirName, using the URL with scope removed. isInsideDir
            // rejects any name that canonicalises outside that directory, and nothing is played or
            // downloaded in that case.
            String filePath = dirName + url.replace(scope, "");

            if (!isInsideDir(dirName, filePath)) {
                return;
            }

            File f = new File(filePath);

            // A file already cached is played directly; otherwise the presenter downloads it to
            // the same path.
            if (f.exists()) {
                startMediaPlayer(filePath);
            } else {
                mPresenter.downloadVideo(url, filePath, true);
            }
        }
    }

    @JavascriptInterface
    public void downloadAttachFile(final String url, final String fileName) {
        String fileUrl = url.startsWith("/exam") ? scope.replace("/exam", "") + url : url;
        String dirPath = SDCardUtils.SDPath(ExamPaperActivity.this, "exam");

        if (dirPath == null) {
            return;
        }

        String fileSavePath = dirPath + fileName;

        if (!isInsideDir(dirPath, fileSavePath)) {
            return;
        }

        mPresenter.downloadAttachFile(fileUrl, fileSavePath);
    }

    /**
     * Compares canonical paths, adding a trailing separator to the base, so base "/d/exam" accepts
     * "/d/exam/x" but not "/d/exam2/x". A null dir is resolved as "", and an IOException gives
     * false.
     */
    private static boolean isInsideDir(String dirPath, String filePath) {
        try {
            String base = new File(dirPath == null ? "" : dirPath).getCanonicalPath();
            String target = new File(filePath).getCanonicalPath();
            return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    @JavascriptInterface
    public void setTop(int top) {
        this.top = top;
    }

    @JavascriptInterface
    public void toastInfo(String msg) {
        ToastUtils.showToast(msg);
    }

    /**
     * Returns a constant false, so hasPainerApp reports false and the photo button is never
     * injected in loadPaperResult.
     */
    private boolean querySupportIntent() {
        return false;
    }

    private void submitAttach(String imgPath){

    }

    @JavascriptInterface
    @SuppressLint("UseValueOf")
    public String getUserAnswer(String id) {
        examStarted = true;

        if (userAnswers == null) {
            return null;
        }

        String value = userAnswers.get(new Long(id));

        // A non-empty file value in the stored answer is copied into hasLoading under the question
        // id, so later saves send it as the attach parameter. String concatenation turns a missing
        // "file" key into "null", which the check on the next line skips.
        if (!TextUtils.isEmpty(value) && !"null".equals(value)) {
            Map<String, Object> map = (Map<String, Object>) JSON.parse(value);
            String file = map.get("file") + "";

            if ((!TextUtils.isEmpty(file)) && !("null".equals(file))) {
                hasLoading.put(id, file);
            }
        }

        return value;
    }

    public void checkSubmitPaper() {
        // Unanswered count is qsNum minus the number of entries in userAnswers. For example, 20
        // questions with 17 stored answers gives "3 unanswered". When qsNum is 0, the plain
        // confirmation text is used.
        int unAnswerQsNum = 0;

        if (this.qsNum > 0) {
            if (userAnswers != null) {
                unAnswerQsNum = this.qsNum - userAnswers.size();
            } else {
                unAnswerQsNum = this.qsNum;
            }
        }

        DialogUtils.showDialog(
                getSupportFragmentManager(),
                "提醒",
                unAnswerQsNum > 0 ? "还有" + unAnswerQsNum + "道题目未作答，继续提交？" : "确认提交试卷吗？",
                null,
                null,
                new DialogUtils.DialogListener() {
                    @Override
                    public void onPositiveActionClicked(SimpleDialog.Builder builder) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Confirming submits on the UI thread with timeOverSubmit false,
                                // so a failure shows a retry dialog instead of ending the exam.
                                submitPaper(false);
                            }
                        });
                    }

                    @Override
                    public void onNegativeActionClicked() {

                    }
                }
        );
    }

    /**
     * Reloads the offline answers from the DAO. If nothing is pending, the first offline answer
     * becomes the one to send. An empty pending answer goes straight to finishExam; otherwise
     * saveAnswer with finalSave posts it and then works through the rest of the offline list
     * before finishing.
     */
    public void submitPaper(boolean timeOverSubmit) {
        Logger.e("submitPaper-------------force-------------"+timeOverSubmit);
        //如果有打开的dialog，隐藏掉
        if(qDialog != null && qDialog.isShowing()){
            qDialog.dismiss();
        }
        this.jsObject.offlineAnswers = detailDao.listAnswerByUserExamId(this.jsObject.getUserExam().userExamId, false);

        if (this.jsObject.lastUserSaveAnswer == null && this.jsObject.offlineAnswers.size() > 0) {
            this.jsObject.lastUserSaveAnswer = this.jsObject.offlineAnswers.get(0);
        }

        if (this.jsObject.lastUserSaveAnswer == null || TextUtils.isEmpty(this.jsObject.lastUserSaveAnswer.getAnswer())) {
            finishExam(timeOverSubmit);
        } else {
            saveAnswer(this.jsObject.lastUserSaveAnswer, true, timeOverSubmit);
        }
    }

    /**
     * For client-judged exams, the total score is put into jsObject before the presenter closes
     * the exam. The countdown is stopped first. The reply arrives in finishExamResult or
     * finishExamFail.
     */
    private void finishExam(boolean timeOverSubmit) {
        Logger.e("finishExam--------------------------");
        if (this.jsObject.getUserExam().clientJudge) {
            this.jsObject.totalScore = countTotalScore();
        }

        removeTimeTasker();

        mPresenter.finishExam(this.jsObject, timeOverSubmit);
    }

    /**
     * Adds up countAnswerScore over every stored answer. A question with no entry in rightAnswers,
     * or a stored answer without an "answer" value, adds 0. If either map is null, the total is 0.
     */
    private float countTotalScore() {
        float totalScore = 0;

        if (rightAnswers == null || userAnswers == null) {
            return 0;
        } else {
            for (int i = 0; i < userAnswers.size(); i++) {
                long key = userAnswers.keyAt(i);
                // userAnswers holds {"answer":..,"file":..} (as getUserAnswer hands it to the page); subjective questions have no key
                String answer = JSON.parseObject(userAnswers.get(key)).getString("answer");
                AnswerObject value = rightAnswers.get(key);
                float score = value == null || answer == null ? 0 : countAnswerScore(value, answer);
                totalScore += score;
            }

            return totalScore;
        }
    }

    /**
     * 计算客观题成绩
     */
    private float countAnswerScore(AnswerObject rightAnswer, String userAnswer) {
        float ret = 0;
        int type = rightAnswer.getType();

        // Only type 1 and type 2 are scored; any other type earns 0. Type 1 needs an exact string
        // match for the full score.
        if ((type != 1) && (type != 2)) {
            return ret;
        }

        String answer = rightAnswer.getAnswer();

        if (type == 1) {
            if (!answer.equals(userAnswer)) {
                ret = 0;
            } else {
                ret = rightAnswer.getScore();
            }
        } else {
            // Type 2 needs equal lengths; then each character of the user's answer deletes every
            // occurrence of it from the correct one, and full marks need nothing left. For correct
            // "ABD", "DBA" leaves "" and scores; "AAB" leaves "D" and gets 0.
            boolean isRight = (answer.length() == userAnswer.length()) ? true : false;

            if (isRight) {
                for (int i = 0; i < userAnswer.length(); i++) {
                    char c = userAnswer.charAt(i);
                    answer = answer.replace("" + c, "");
                }
                isRight = answer.length() == 0;
            }

            if (isRight) {
                ret = rightAnswer.getScore();
            } else {
                ret = 0;
            }
        }

        return ret;
    }

    private void saveAnswer(final ExamResultDetail last, final boolean finalSave, final boolean force) {
        // Posts one answer, or stores it locally. In offline mode a non-final save goes only to
        // the DAO. The force flag is the timeOverSubmit value passed down from submitPaper.
        if (last == null) {
            return;
        }

        if (!this.jsObject.online && !finalSave) {
            //如果网络异常，先把答案保存到数据库做离线保存。
            detailDao.saveOrUpdateAnswer(this.jsObject.getUserExam().userExamId, last.getPaperSuitQuestionId(), last.getQuestionId(), last.getAnswer(), false);
        } else {
            //客户端判分时计算该题得分
            if (this.jsObject.getUserExam().clientJudge && rightAnswers != null) {
                // For client-judged exams the answer's score is computed here. It is marked right
                // only when it earns the question's full score.
                AnswerObject rightAnswer = rightAnswers.get(last.getQuestionId());

                if (rightAnswer != null) {
                    float score = countAnswerScore(rightAnswer, last.getAnswer());
                    last.setScore(score);

                    if (score == rightAnswer.getScore()) {
                        last.setRight(true);
                    } else {
                        last.setRight(false);
                    }
                }
            }

            // Posts to /student/exam/myanswer/save/{userExamId}/{questionId} with psqId and
            // answer. right and score are sent only when set, and attach comes from hasLoading, or
            // is empty when no file has been recorded for the question.
            String url = this.jsObject.basePath + "/student/exam/myanswer/save/" + this.jsObject.getUserExam().userExamId + "/" + last.getQuestionId();

            PostRequest request = OkGo.post(url)
                    .params("psqId", last.getPaperSuitQuestionId() + "")
                    .params("answer", last.getAnswer());

            if (last.getRight() != null) {
                request.params("right", last.getRight() + "");
            }

            if (last.getScore() != null) {
                request.params("score", last.getScore() + "");
            }

            String file = last.getQuestionId() + "";

            if (hasLoading.containsKey(file) && !TextUtils.isEmpty(hasLoading.get(file))) {
                request.params("attach", hasLoading.get(file));
            } else {
                request.params("attach", "");
            }

            // Takes a snapshot because `last` is often jsObject.lastUserSaveAnswer, which SaveItem
            // keeps changing in place while the request is in flight. The callback then works with
            // the values that were actually posted.
            final ExamResultDetail curExamResult = new ExamResultDetail();
            curExamResult.setAnswer(last.getAnswer());
            curExamResult.setId(last.getId());
            curExamResult.setQuestionId(last.getQuestionId());
            curExamResult.setRight(last.getRight());
            curExamResult.setScore(last.getScore());
            curExamResult.setUserExamId(last.getUserExamId());
            curExamResult.setPaperSuitQuestionId(last.getPaperSuitQuestionId());

            request.execute(new JsonCallback<BaseBean>(BaseBean.class) {

                @Override
                public void onSuccess(BaseBean baseBean, Call call, Response response) {
                    closeLoading();
                    // The snapshot becomes the activity's last acknowledged answer. The pending
                    // answer is rebuilt from the latest qId, psqId and answer that SaveItem
                    // recorded.
                    ExamPaperActivity.this.last = curExamResult;

                    if (ExamPaperActivity.this.jsObject.lastUserSaveAnswer == null) {
                        ExamPaperActivity.this.jsObject.lastUserSaveAnswer = new ExamResultDetail();
                    }

                    if (ExamPaperActivity.this.jsObject.qId != 0) {
                        ExamPaperActivity.this.jsObject.lastUserSaveAnswer.setQuestionId(ExamPaperActivity.this.jsObject.qId);
                        ExamPaperActivity.this.jsObject.lastUserSaveAnswer.setPaperSuitQuestionId(ExamPaperActivity.this.jsObject.psqId);
                        ExamPaperActivity.this.jsObject.lastUserSaveAnswer.setAnswer(ExamPaperActivity.this.jsObject.answer);
                        ExamPaperActivity.this.jsObject.lastUserSaveAnswer.setUserExamId(ExamPaperActivity.this.jsObject.getUserExam().userExamId);
                    }

                    if (baseBean.Success) {
                        // On success, a stored offline copy of this question is deleted and the
                        // list is reloaded. During a final save the next offline answer is posted
                        // in turn, so two offline answers mean two more posts before finishExam.
                        if (ExamPaperActivity.this.jsObject.offlineAnswers != null && ExamPaperActivity.this.jsObject.offlineAnswers.size() > 0) {
                            detailDao.delete(curExamResult.getUserExamId(), curExamResult.getQuestionId());
                            ExamPaperActivity.this.jsObject.offlineAnswers = detailDao.listAnswerByUserExamId(ExamPaperActivity.this.jsObject.getUserExam().userExamId, false);
                        }

                        if(finalSave){
                            if (ExamPaperActivity.this.jsObject.offlineAnswers != null && ExamPaperActivity.this.jsObject.offlineAnswers.size() > 0) {
                                saveAnswer(ExamPaperActivity.this.jsObject.offlineAnswers.get(0), true, force);
                            } else {
                                finishExam(force);
                            }
                        }
                    } else {
                        // When the server rejects the save, a timed-out exam simply leaves.
                        // Otherwise the answer is stored offline and onServiceError offers a
                        // retry.
                        if(force){
                            Logger.e("倒计时强制结束!!!!!!!!!!!!!!!!!!!!!!!!!!!1");
                            //退出考试,finishPaper
                            removeTimeTasker();
                            resetTimer();
                            finish();
                        }else {
                            detailDao.saveOrUpdateAnswer(ExamPaperActivity.this.jsObject.getUserExam().userExamId, curExamResult.getPaperSuitQuestionId(), curExamResult.getQuestionId(), curExamResult.getAnswer(), false);
                            onServiceError(ExamPaperActivity.this.jsObject, finalSave ? "finalSave" : "save", ExamPaperActivity.this.last);
                        }
                    }
                }

                @Override
                public void onError(Call call, @Nullable Response response, @Nullable Exception e) {
                    // On a transport failure, a timed-out exam is still finished with the
                    // time-over flag. Otherwise the answer is stored offline and onNetworkError
                    // asks what to do.
                    if(force){
                        finishExam(true);
                    }else {
                        detailDao.saveOrUpdateAnswer(ExamPaperActivity.this.jsObject.getUserExam().userExamId, curExamResult.getPaperSuitQuestionId(), curExamResult.getQuestionId(), curExamResult.getAnswer(), false);
                        onNetworkError(finalSave ? "finalSave" : "save");
                    }
                }
            });
        }
    }

    @SuppressLint("RtlHardcoded")
    public void pushSingleImagePopupWindow(final String absolutePath, final String qid) {
        final String id = "q_" + qid;

        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.popup_view_attach_single_image_exam);
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.RIGHT);
        window.getAttributes().width = ViewGroup.LayoutParams.MATCH_PARENT;
        window.getAttributes().height = ViewGroup.LayoutParams.MATCH_PARENT;
        window.getAttributes().dimAmount = 0.5f;

        ImageView img = (ImageView) dialog.findViewById(R.id.img);
        img.setImageBitmap(BitmapFactory.decodeFile(absolutePath));

        dialog.findViewById(R.id.relativeLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });

        dialog.findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });

        dialog.findViewById(R.id.img_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // On phones the callback gets the bare question id and goes to the
                        // sub-question WebView for complex questions. On tablets the whole-paper
                        // WebView gets "q_" plus the id.
                        if(!isPad()) {
                            if (!curQuestion.isComplex()) {
                                wv_examContent.loadUrl("javascript:__uploadedCallBack('" + qid + "')");
                            } else {
                                wv_subContent.loadUrl("javascript:__uploadedCallBack('" + qid + "')");
                            }
                            hasLoading.remove(qid);
                        }else {
                            wv_examContent.loadUrl("javascript:__uploadedCallBack('" + id + "')");
                            hasLoading.remove(qid);
                        }
                        dialog.cancel();
                    }
                });
            }
        });

        dialog.show();
    }

    @JavascriptInterface
    public void SaveItem(String qid, String psqid, String answer) {
        jsObject.qId = Long.parseLong(qid);
        jsObject.psqId = Long.parseLong(psqid);
        jsObject.answer = answer;

        if (jsObject.qId != 0) {
            if (TextUtils.isEmpty(answer)) {
                userAnswers.remove(jsObject.qId);
            } else if (hasLoading.containsKey(qid)) {//已经上传过照片
                putUserAnswer(jsObject.qId, answer, hasLoading.get(qid));
            } else {
                putUserAnswer(jsObject.qId, answer, "");
            }
        }

        // The held answer is posted only when the user moves to another question. Editing question
        // 5 repeatedly sends nothing, and the first SaveItem for question 6 posts question 5.
        if (jsObject.lastUserSaveAnswer != null && jsObject.lastUserSaveAnswer.getQuestionId() != jsObject.qId) {
            saveAnswer(jsObject.lastUserSaveAnswer, false, false);
        }

        // The holder object is reused and then overwritten in place with the current question's
        // ids and answer.
        if (jsObject.lastUserSaveAnswer == null) {
            jsObject.lastUserSaveAnswer = new ExamResultDetail();
        }

        if (jsObject.qId != 0) {
            jsObject.lastUserSaveAnswer.setQuestionId(jsObject.qId);
            jsObject.lastUserSaveAnswer.setPaperSuitQuestionId(jsObject.psqId);
            jsObject.lastUserSaveAnswer.setAnswer(answer);
            jsObject.lastUserSaveAnswer.setUserExamId(jsObject.getUserExam().userExamId);
        }
    }

    /**
     * 网络服务出错时的处理函数。
     */
    private void onServiceError(final WebViewJsObject jsObject, final String when, final ExamResultDetail last) {
        // For finalSave and submit, the message adds that answers are kept locally, and for
        // suspendContinue exams it adds how to resume.
        String msg = "网络服务发生错误！";

        if (when.equals("finalSave") || when.equals("submit")) {
            msg += "已答题目的答案暂存在客户端中！";

            if(jsObject.getUserExam().suspendContinue){
                msg += "该考试支持续考，您可以选择\"退出\"后，通过\"继续考试\"功能重新提交！";
            }
        }

        // If the exam descriptor never loaded there is nothing to retry, so the user is told and
        // the activity closes.
        if (!loadexampaper_success) {
            ToastUtils.showToast(ExamPaperActivity.this, R.string.request_data_from_svr_suspend);
            //退出考试
            removeTimeTasker();
            resetTimer();
            Logger.e("退出了-----------if (!loadexampaper_success) {)--------------");
            finish();
            return;
        }

        if (wv_examContent == null) {
            return;
        }

        final String tip = msg;

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Dialogs are skipped between onSaveInstanceState and onResume, because showing a
                // DialogFragment after the state is saved raises an exception.
                if(isSaveInstanceState){
                    return;
                }

                try {
                    SimpleDialog.Builder builder = new SimpleDialog.Builder(R.style.SimpleDialogLight) {

                        @Override
                        public void onPositiveActionClicked(DialogFragment fragment) {
                            super.onPositiveActionClicked(fragment);

                            // Retry reloads the exam descriptor with type 1, 2 or 3 and the failed
                            // answer, and loadExamPaperResult then redoes the save, the final save
                            // or the finish.
                            if (when.equals("save")) {
                                loadExamPaper(examUrl, scope, 1, last);
                            } else if (when.equals("finalSave")) {
                                loadExamPaper(examUrl, scope, 2, last);
                            } else if (when.equals("submit")) {
                                loadExamPaper(examUrl, scope, 3, last);
                            }
                        }

                        @Override
                        public void onNegativeActionClicked(DialogFragment fragment) {
                            super.onNegativeActionClicked(fragment);

                            // Cancelling after a plain save keeps the exam open; in the other
                            // cases the activity closes.
                            if(!when.equals("save")){
                                Logger.e("退出了-----------when.equals(\"finalSave\")--------------");
                                //退出考试,finishPaper
                                removeTimeTasker();
                                resetTimer();
                                finish();
                            }
                        }
                    };

                    builder.title("提醒");
                    builder.message(tip);
                    builder.positiveAction(getString(R.string.retry_label));
                    builder.negativeAction(getString(R.string.str_cancel));

                    // This second call replaces the cancel label with the exit label for any case
                    // other than "save".
                    if (!when.equals("save")) {
                        builder.negativeAction(getString(R.string.exit_label));

                    }

                    DialogFragment fragment = DialogFragment.newInstance(builder);
                    fragment.setCancelable(false);
                    fragment.show(getSupportFragmentManager(), null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 网络访问出错时的处理函数。
     */
    private void onNetworkError(final String when) {
        // For a plain save the user can switch to offline mode; for the other cases the message
        // says answers are kept and, for suspendContinue exams, how to resume.
        String msg = "";

        if (when.equals("save")) {
            msg = "连接网络失败， 您是否进入离线考试模式？";
        } else {
            msg = "连接网络失败！";
            msg += "您回答的问题已被暂存在客户端中，请检查您的网络条件后重试！";

            if(jsObject.getUserExam().suspendContinue){
                msg += "该考试支持续考，您也可以选择\"退出\"后，通过\"继续考试\"功能重新提交！";
            }
        }

        if (wv_examContent == null) {
            return;
        }

        final String tip = msg;

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(isSaveInstanceState){
                    return;
                }

                try {
                    SimpleDialog.Builder builder = new SimpleDialog.Builder(R.style.SimpleDialogLight) {

                        @Override
                        public void onPositiveActionClicked(DialogFragment fragment) {
                            super.onPositiveActionClicked(fragment);

                            if ("save".equals(when)) {
                                // Going offline makes later non-final saves write only to the DAO,
                                // until submitPaper forces a final save.
                                jsObject.online = false;
                            } else if ("finalSave".equals(when)) {
                                saveAnswer(jsObject.lastUserSaveAnswer, true, false);
                            } else if ("submit".equals(when)) {
                                finishExam(false);
                            }
                        }

                        @Override
                        public void onNegativeActionClicked(DialogFragment fragment) {
                            super.onNegativeActionClicked(fragment);

                            if (when.equals("save")) {
                                    // For a failed plain save, the negative button is labelled
                                    // Retry and posts the pending answer again.
                                    saveAnswer(jsObject.lastUserSaveAnswer, false, false);
                            } else {
                                setResult(RESULT_CODE_REFRESH_EXAM);
                                Logger.e("退出了-----------setResult(RESULT_CODE_REFRESH_EXAM)--------------");
                                //退出考试,finishPaper
                                removeTimeTasker();
                                resetTimer();
                                finish();
                            }
                        }
                    };

                    builder.title("提醒");
                    builder.message(tip);

                    if (when.equals("save")) {
                        builder.positiveAction(getString(R.string.str_ok));
                        builder.negativeAction(getString(R.string.retry_label));
                    } else {
                        builder.positiveAction(getString(R.string.retry_label));
                        builder.negativeAction(getString(R.string.exit_label));
                    }

                    DialogFragment fragment = DialogFragment.newInstance(builder);
                    fragment.setCancelable(false);
                    fragment.show(getSupportFragmentManager(), null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request 0 is ExamFinishedActivity, started by finishExamResult; when it returns, this
        // activity closes with the refresh result. Request 101 passes the returned
        // "file.path.single" path to submitAttach.
        if (requestCode == 0) {
            setResult(RESULT_CODE_REFRESH_EXAM);
            Logger.e("退出了-----------if (requestCode == 0)--------------");
            finish();
        }else if(requestCode == 101){
            if(resultCode == Activity.RESULT_OK){
                String fiePath = data.getStringExtra("file.path.single");
                submitAttach(fiePath);
            }
        }
    }

    @Override
    protected void onStop() {
        // Stops any page load in progress in the exam WebView.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                wv_examContent.stopLoading();
            }
        });
        super.onStop();
    }

    /**
     * removeTimeTasker sets this handler to null after removing the pending tick.
     */
    private Handler timerHandler = new Handler();
    /**
     * Each tick takes one second off leftSeconds. At zero or below it submits and does not post
     * itself again; otherwise it shows m:ss (125 gives "2:05") and posts itself again one second
     * later.
     */
    private Runnable timerTasker = new Runnable() {
        private boolean initSet = false;
        private boolean alertSet = false;

        @Override
        public void run() {
            leftSeconds--;

            if (leftSeconds <= 0) {
                TimeOverSubmitPager();
            } else {
                // At 300 s or less the background is set to the primary colour once. At exactly 3
                // s a toast announces the automatic submission.
                if (leftSeconds <= 5 * 60) {
                    if (!alertSet) {
                        tv_exam_timer.setBackgroundColor(getResources().getColor(R.color.primary));
                        alertSet = true;
                    }

                    if (leftSeconds == 3) {
                        ToastUtils.showToastInUIQueue("考试时间已到，将自动提交试卷");
                    }
                } else {
                    if (!initSet) {
                        Logger.e("timerTasker------!initSet--------------------" + initSet);
                        tv_exam_timer.setBackgroundColor(getResources().getColor(R.color.primary));
                        initSet = true;
                    }
                }
                int minutes = leftSeconds / 60;
                int seconds = leftSeconds % 60;

                if (seconds < 10) {
                    tv_exam_timer.setText(minutes + ":0" + seconds);
                } else {
                    tv_exam_timer.setText(minutes + ":" + seconds);
                }

                // Orange applies while minutes is 4 or less (31 to 299 s), and red from 30 s down.
                // Both override the primary colour set above.
                if (leftSeconds <= 30) {
                    tv_exam_timer.setBackgroundColor(getResources().getColor(R.color.text_red));
                } else if (minutes <= 4) {
                    tv_exam_timer.setBackgroundColor(getResources().getColor(R.color.text_org));
                }

                timerHandler.postDelayed(this, 1000);

                //按计时器高度调整播放提示的底部边距
                int top = tv_exam_timer.getHeight() + 5;
                FrameLayout.LayoutParams rlp = (FrameLayout.LayoutParams) tv_play.getLayoutParams();
                rlp.setMargins(0, 0, 10, top);
                tv_play.setLayoutParams(rlp);
            }
            Logger.e(leftSeconds + "");
        }
    };

    private void removeTimeTasker() {
        // Runs on the UI thread: it removes the pending tick and sets the handler to null, so
        // later calls do nothing.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (timerHandler != null) {
                    Logger.e("timerTasker------timerHandler.removeCallbacks(timerTasker)--------------------");
                    timerHandler.removeCallbacks(timerTasker);
                    timerHandler = null;
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // JavaScript settings are restored here after onPause disabled them.
        super.InitWvParams();

        isSaveInstanceState = false;

        // A countdown that already reached exactly 0 triggers submission again when the activity
        // comes back.
        if(this.leftSeconds == 0){
            TimeOverSubmitPager();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        super.setJavaScriptEnabled2False();
    }

    /**
     * True between onSaveInstanceState and onResume; while it is set, the error dialogs are not
     * shown.
     */
    private boolean isSaveInstanceState = false;
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        isSaveInstanceState = true;
        super.onSaveInstanceState(outState);
    }

    /**
     * Stores the answer as a JSON string built by concatenation. Answer "B" with no file gives
     * {"answer":"B","file":""}. getUserAnswer and countTotalScore parse this string back.
     */
    private void putUserAnswer(long qid, String answer, String file) {
        StringBuffer sb = new StringBuffer();
        sb.append("{\"answer\":\"")
                .append(answer)
                .append("\",")
                .append("\"file\":\"")
                .append(file)
                .append("\"}");
        userAnswers.put(qid, sb.toString());
    }

    /**
     * One correct answer from loadExamAnswerResult. type selects the rule in countAnswerScore, and
     * score is the full mark awarded when the answer is right.
     */
    private class AnswerObject {
        long questionId;
        int type;
        String answer;
        float score;

        public AnswerObject(long questionId, int type, String answer, float score) {
            this.questionId = questionId;
            this.type = type;
            this.answer = answer;
            this.score = score;
        }

        public long getQuestionId() {
            return questionId;
        }

        public int getType() {
            return type;
        }

        public String getAnswer() {
            return answer;
        }

        public float getScore() {
            return score;
        }
    }

    @Override
    public void showLoading() {
        DialogUtils.showLoadingDialog(this);
    }

    @Override
    public void closeLoading() {
        DialogUtils.disMissLoadingDialog();
    }

    @Override
    public void loadExamPaperResult(WebViewJsObject jsObject, ExamResultDetail last) {
        jsObject.setTablet(isPad());
        this.loadexampaper_success = true;
        this.jsObject = jsObject;
        this.paperUrl = jsObject.url;
        // 从考试列表直接进入时没有传 scope，考试上下文即服务器给出的 basePath
        if (this.scope == null) this.scope = jsObject.basePath;

        if (jsObject.type == 0) {
            Logger.e("0的时候读取考卷内容-------------------");
            loadPaper(this.paperUrl, this.scope);
        } else if (jsObject.type == 1) {
            Logger.e("保存答案-------------------");
            saveAnswer(last, false, false);
        } else if (jsObject.type == 2) {
            Logger.e("保存答案,最后一次-------------------");
            saveAnswer(last, true, false);
        } else if (jsObject.type == 3) {
            Logger.e("完成考卷-------------------");
            finishExam(false);
        }
    }

    @Override
    public void loadExamPaperFail(final String url, final String scope) {
        DialogUtils.showDialog(
                getSupportFragmentManager(),
                "提醒",
                getString(R.string.request_paper_fail),
                getString(R.string.retry_label),
                getString(R.string.exit_label),
                new DialogUtils.DialogListener() {
                    @Override
                    public void onPositiveActionClicked(SimpleDialog.Builder builder) {
                        loadExamPaper(url, scope, 0, null);
                    }

                    @Override
                    public void onNegativeActionClicked() {
                        setResult(RESULT_CODE_REFRESH_EXAM);
                        Logger.e("退出了-----------loadExamPaperFail--------------");
                        removeTimeTasker();
                        resetTimer();
                        finish();
                    }
                }
        );
    }

    @Override
    public void loadPaperResult(String htmlContent) {
        // Empty content returns at once and leaves the loading dialog open.
        if (TextUtils.isEmpty(htmlContent)) {
            return;
        }

        try {
            paperHtml = htmlContent;

            // The photo button is injected only when the page has a textarea, querySupportIntent
            // is true, the device is a phone, and bit 0 of subjAnswerType is set.
            if(paperHtml.indexOf("ui-question-textarea")>0 && querySupportIntent() && !isPad()  && (jsObject.getUserExam().subjAnswerType & 1) == 1){
                paperHtml = paperHtml.replace("</textarea>","</textarea> <button id=\"btn_open_painter\"><span>添加照片</span></button> <p style='font-size:14px;color:#ec8580;'>答题需要画图或者写计算过程的可在纸上完成，拍照成一张图上传。如需删除图片，可点击图片，右上角删除</p>");
            }

            // Audio downloads start first, then the question groups are parsed from the HTML into
            // the question list and map, and then answer loading continues.
            downloadAudios();//去下载音频
            //解析题目分组
            if(paperHtml!=null) {
                parseQuestionGroup(paperHtml);
            }
            loadExamAnswer();
        } catch (Exception e) {
            e.printStackTrace();
            closeLoading();
            ToastUtils.showToast(this, R.string.request_data_from_svr_fail);
        }
    }

    @Override
    public void loadPaperFail(final String paperUrl, final String scope) {
        DialogUtils.showDialog(
                getSupportFragmentManager(),
                getResources().getString(R.string.note),
                getString(R.string.request_paper_fail),
                getString(R.string.retry_label),
                getString(R.string.exit_label),
                new DialogUtils.DialogListener() {
                    @Override
                    public void onPositiveActionClicked(SimpleDialog.Builder builder) {
                        loadPaper(paperUrl, scope);
                    }

                    @Override
                    public void onNegativeActionClicked() {
                        setResult(RESULT_CODE_REFRESH_EXAM);
                        //退出考试,finishPaper
                        removeTimeTasker();
                        resetTimer();
                        finish();
                    }
                }
        );
    }

    @Override
    public void finishExamResult(FinishExamBean bean) {
        try {
            Logger.e("finishExamResult!!!--------------------------");
            Intent intent = new Intent(this, ExamFinishedActivity.class);
            intent.putExtra("scope", scope);
            intent.putExtra("examName", examName);

            intent.putExtra("scoreSecret", bean.userExam.scoreSecret);
            intent.putExtra("allowSeeResult", bean.userExam.allowSeeResult);

            if(!bean.userExam.scoreSecret){
                intent.putExtra("scoreUrl", bean.scoreUrl);
            }

            if(bean.userExam.allowSeeResult){
                intent.putExtra("resultUrl", bean.resultUrl);//判卷结果
            }

            startActivityForResult(intent, 0);
            resetTimer();
        } catch (Exception e) {
            // If building the intent throws, the server's errMsg is shown when present, otherwise
            // a generic failure toast.
            try {
                if (bean != null && !TextUtils.isEmpty(bean.errMsg)) {
                    ToastUtils.showToastInUIQueue( bean.errMsg);
                } else {
                    ToastUtils.showToast(this, R.string.request_data_from_svr_fail);
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    @Override
    public void finishExamFail(WebViewJsObject jsObject) {
        Logger.e("finishExamFail--------------------------");
        DialogUtils.showDialog(
                getSupportFragmentManager(),
                "提醒",
                "访问服务器失败",
                "重试",
                "离线保存",
                new DialogUtils.DialogListener() {
                    @Override
                    public void onPositiveActionClicked(SimpleDialog.Builder builder) {
                        submitPaper(false);
                        removeTimeTasker();
                    }

                    @Override
                    public void onNegativeActionClicked() {
                        saveAnswer(last, true, false);
                        removeTimeTasker();
                        resetTimer();
                        finish();
                    }
                }
        );
    }

    @Override
    public void onServiceError(WebViewJsObject jsObject, String when, Object e) {
        onServiceError(jsObject, when, null);
    }

    @Override
    public void loadExamAnswerResult(String json) {
        JSONObject jsonObject = null;

        try {
            jsonObject = new JSONObject(json);

            if (jsonObject.getBoolean("success")) {
                rightAnswers = new LongSparseArray<AnswerObject>();
                JSONArray answerArray = jsonObject.getJSONArray("answers");

                for (int i = 0, length = answerArray.length(); i < length; i++) {
                    JSONObject obj = (JSONObject) answerArray.get(i);
                    long questionId = obj.getLong("questionId");
                    int type = obj.getInt("type");
                    String answer = obj.getString("answer");
                    float score = (float) obj.getDouble("score");

                    AnswerObject rightAnswerObject = new AnswerObject(questionId, type, answer, score);
                    rightAnswers.put(questionId, rightAnswerObject);
                }

                initUserAnswers();
            } else {
                closeLoading();
                showToast(R.string.request_data_from_svr_fail);
            }
        } catch (JSONException e) {
            closeLoading();
            showToast(e.getMessage());
            e.printStackTrace();
        }
    }

    @Override
    public void initUserAnswersResult(String json) {
        JSONObject jsonObject = null;
        // userAnswers is replaced with an empty map before parsing, so a failed reply still leaves
        // a usable empty map.
        userAnswers = new LongSparseArray<String>();
        long lastQuestionId = 0;

        try {
            jsonObject = new JSONObject(json);

            if (jsonObject.getBoolean("success")) {
                JSONArray answerArray = jsonObject.getJSONArray("answers");

                if (answerArray != null) {
                    for (int i = 0, length = answerArray.length(); i < length; i++) {
                        JSONObject obj = (JSONObject) answerArray.get(i);
                        long qid = obj.getLong("id");
                        // p and span tags are stripped before replaceCommas, so "<p>A,B</p>"
                        // reaches replaceCommas as "A,B".
                        String answer = AnswerUtils.replaceCommas(obj.getString("answer").replaceAll("</?(p|P|span|SPAN)[^>]*>", ""));
                        String file = obj.getString("file");

                        // The id of the last server answer is remembered so the user resumes at
                        // that question.
                        if (i == length - 1) {
                            lastQuestionId = qid;
                        }

                        putUserAnswer(qid, answer, file);
                    }
                }

                List<ExamResultDetail> offlineAnswers = detailDao.listAnswerByUserExamId(ExamPaperActivity.this.jsObject.getUserExam().userExamId, null);
                offlineAnswers.size();

                // Offline answers from the DAO overwrite server answers for the same question, and
                // the last one decides where the user resumes.
                for (ExamResultDetail answer : offlineAnswers) {
                    lastQuestionId = answer.getQuestionId();
                    putUserAnswer(answer.getQuestionId(), answer.getAnswer(), "");
                }

                // With no saved answers the first question opens; otherwise the resume question is
                // looked up in qMap.
                QuestionInfo question = lastQuestionId == 0 ? qList.get(0) : qMap.get(lastQuestionId);

                // Phones show one question, and a complex question passes the timer height to the
                // split view. Tablets load the whole paper.
                if(!jsObject.isTablet()) {
                    if(question.isComplex()){
                        mSplitView.timerHeight = tv_exam_timer.getLayoutParams().height;
                    }
                    showQuestion(question);
                }else {
                    wv_examContent.loadDataWithBaseURL(paperUrl, paperHtml, "text/html", "UTF-8", null);
                }

                //设置计时器
                if (ExamPaperActivity.this.jsObject.getUserExam().limitTime > 0) {
                    leftSeconds = (int) (ExamPaperActivity.this.jsObject.getUserExam().leftTime / 1000);
                    tv_exam_timer.setVisibility(View.VISIBLE);
                    timerHandler.postDelayed(timerTasker, 1000);
                } else {
                    tv_exam_timer = null;
                }
            } else {
                showToast(R.string.request_data_from_svr_fail);
            }

            closeLoading();
        } catch (Exception e) {
            closeLoading();
            showToast(e.getMessage());
        }
    }

    @Override
    protected void onDestroy() {
        // Exceptions are caught here so that super.onDestroy always runs; the WebViews are
        // detached from the split view.
        try {
            if (mPresenter != null) {
                mPresenter.onDestroy();
            }
            closeLoading();
            if (mSplitView != null) {
                mSplitView.removeView(wv_examContent);
                mSplitView.removeView(wv_subContent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public void onQuestionInfoClick(QuestionInfo info) {
        qDialog.cancel();
        qDialog.dismiss();

        if(!jsObject.isTablet()) {
            if(textarea){
                save();
            }
            showQuestion(info);
        }else {
            if (wv_examContent.getUrl().contains("about:blank")) {
                wv_examContent.loadUrl("javascript:__ShowQuestionById(" + info.getId() + ")");
            } else {
                wv_examContent.loadDataWithBaseURL(paperUrl, paperHtml, "text/html", "UTF-8", null);
                wv_examContent.loadUrl("javascript:__ShowQuestionById(" + info.getId() + ")");
            }
        }
    }

    /**
     * Makes the first keyboard-hide event skip saving; it becomes false after that first event.
     */
    boolean FirstTime = true;

    @Override
    public void setPresenter(ExamContract.Presenter presenter) {
        this.mPresenter = presenter;
    }

    /**
     * Maps a question id string to its uploaded attachment. getUserAnswer fills it, SaveItem and
     * saveAnswer read it, and image delete clears the entry.
     */
    private Map<String, String> hasLoading = new HashMap<String, String>();

    //显示考试提示弹窗的Handler
    @SuppressLint("HandlerLeak")
    private Handler popupHandler = new Handler () {

        @Override
        public void handleMessage(Message msg) {
            // Message 0, sent one second after onCreate, shows the full-screen intro popup.
            // Tapping its image starts the fresh load, flags the user in preferences and dismisses
            // the popup.
            if(msg.what == 0) {
                ViewGroup ll = (ViewGroup) getLayoutInflater().inflate(R.layout.exam_paper_popup, null);//通过inflater将一个xml布局文件转化为View。
                final PopupWindow popup = new PopupWindow(ll, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
                ImageView view = (ImageView) ll.findViewById(R.id.popup_image3);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadExamPaper(examUrl, scope, 0, null);
                        //标记为当前用户已经参加过此考试了.也保存用户id
                        Userinfo userInfo = BaseApplication.getInstance().getUserData();
                        setUserExamed(userInfo.id);

                        popup.dismiss();
                    }
                });
                popup.showAtLocation(wv_examContent, Gravity.CENTER, 0, 0);//在指定位置显示PopupWindow。
            }
        }
    };
}
