/*
 * Renders an exam paper one question at a time in two WebViews: a top view for a standalone
 * question or a complex question's stem, and a lower view for the current sub-question.
 * parseQuestionGroup turns the paper HTML into groups, a flat qList whose index equals each
 * question's position, and an id map. showQuestion, showPrevQuestion and showNextQuestion choose a
 * question and a subPosition, and setWebViewContent wraps the HTML and loads it, updating the
 * shared curQuestion, subPosition, subSize, sub_complex and textarea state. InitWvParams must run
 * after the views and mSplitView are bound and before any content loads, because it installs the
 * clients, the JavaScript bridge, the time format and dirName. The WebViewClient serves files
 * under scope from dirName, fetching missing ones, and hands audio links to a MediaPlayer whose
 * progress a timer shows in tv_play.
 */
package cn.com.telnevan.i.exam_gk;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JsResult;
import android.webkit.MimeTypeMap;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.collection.LongSparseArray;

import cn.com.telnevan.i.R;
import cn.com.telnevan.i.bean.my_study.exam.QuestionGroup;
import cn.com.telnevan.i.bean.my_study.exam.QuestionInfo;
import cn.com.telnevan.i.okhttp.DownloadFileCallBack;
import cn.com.telnevan.i.okhttp.ECookieStore;
import cn.com.telnevan.i.utils.AppUtils;
import cn.com.telnevan.i.utils.FileUtils;
import cn.com.telnevan.i.utils.NetUtils;
import cn.com.telnevan.i.utils.SDCardUtils;
import cn.com.telnevan.i.utils.ToastUtils;
import cn.com.telnevan.i.view.my_study.exam.MyGridView;
import cn.com.telnevan.i.view.my_study.exam.SplitView;

import com.lzy.okgo.OkGo;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;
import okhttp3.Response;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

@SuppressLint("ClickableViewAccessibility")
public abstract class PaperBaseActivity extends ExamBaseActivity {
    /**
     * Hex color of the label drawn above each complex question's grid in the navigator dialog;
     * parsed with Color.parseColor in navQuestions.
     */
    protected String TV_SUB_TITLE_TEXT_COLOR = "#d5d5d5";
    /**
     * Hex color of the one-pixel divider placed under each complex-question label in the navigator
     * dialog.
     */
    protected String SUB_LINE_COLOR = "#DDDDDD";
    /**
     * wv_examContent holds a standalone question or a complex question's stem; wv_subContent holds
     * the current sub-question and is hidden for standalone questions.
     */
    protected WebView wv_examContent, wv_subContent;
    protected TextView tv_subBar, tv_play;
    protected SplitView mSplitView;
    /**
     * qGroups, qList and qMap are rebuilt by parseQuestionGroup. qList holds only top-level
     * questions in paper order, so qList.get(p) has position p; qMap is keyed by id and also holds
     * sub-questions.
     */
    protected List<QuestionGroup> qGroups;
    protected List<QuestionInfo> qList;
    protected LongSparseArray<QuestionInfo> qMap;
    /**
     * Question last loaded by setWebViewContent; for a complex question this is the parent, and
     * subPosition picks which sub is shown.
     */
    protected QuestionInfo curQuestion;
    /**
     * True when the loaded HTML contains ui-question-textarea; the swipe handlers then call save()
     * before moving away.
     */
    protected boolean textarea;
    /**
     * True while a complex question is shown; save() uses it to choose which WebView receives its
     * scripts.
     */
    protected boolean sub_complex;
    /**
     * Centre of mSplitView, taken when InitWvParams runs; a view not yet laid out reports 0 width
     * and height.
     */
    float cX, cY;
    protected String paperUrl, scope, paperHtml;
    int contentLength;
    String images;
    String dirName;
    private MediaPlayer mMediaPlayer;
    private SimpleDateFormat dateFormat;
    private Timer mUpdateTimer;
    /**
     * save() only sends the keyboard-hidden script when this is above 0; it starts at -1.
     */
    protected int top = -1;
    /**
     * Head markup inserted into every page built by getHtmlWithHead and getHtmlWithHeadAndJS; set
     * by parseQuestionGroup.
     */
    protected String headHtml;
    /**
     * Number of subs of the current complex question, used as the denominator in the sub bar; only
     * updated when a different question is loaded.
     */
    private int subSize = 0;
    private int subPosition = 0;
    protected String jsessionId;
    protected AlertDialog qDialog;
    /**
     * Asset URLs of the phone script and stylesheet; InitWvParams replaces both with bare tablet
     * file names on large screens.
     */
    protected String jsName = "file:///android_asset/scripts/paper_cellphone.js";
    protected String cssName = "file:///android_asset/paper/paper_cellphone.css";
    protected String jquery = "<script type=\"text/javascript\" src=\"file:///android_asset/scripts/jquery-1.9.0.min.js\"></script>";
    protected String jquery_mobile = "<script type=\"text/javascript\" src=\"file:///android_asset/scripts/jquery.mobile-1.3.2.min.js\"></script>";
    protected String paper_cellphone = "<script type=\"text/javascript\" src=\"file:///android_asset/scripts/paper_cellphone.js\"></script>";
    protected String paper_cellphone_css = "<link href=\"file:///android_asset/paper/paper_cellphone.css\" rel=\"stylesheet\" type=\"text/css\"/>";
    /**
     * Patterns matching the paper's own stylesheet and script tags, capturing the directory before
     * paper.css or paper.js.
     */
    protected static String replaceCss = "<link href=\"(.+)/paper.css\" rel=\"stylesheet\" type=\"text/css\">";
    protected static String replaceJs = "<script src=\"(.+)/paper.js\" type=\"text/javascript\"></script>";
    /**
     * Opening of the head that replaceHeadHtml builds for every question page.
     */
    protected String HEAD_HTML = "<meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\"> \n" +
            "<title></title> ";
    /**
     * Id, as text, of the question whose content is shown in the answer view: the sub-question's
     * id for complex questions, the question's own id otherwise.
     */
    protected String currentAttachQuestionId;
    /**
     * Counts non-complex questions parsed, sub-questions included, because parseQuestionInfo
     * recurses; navQuestions uses it to size the dialog.
     */
    protected int qsNum = 0;
    /**
     * Set by showQuestion when a sub-question is chosen, so the next load enlarges the sub pane;
     * setWebViewContent clears it after every load.
     */
    protected boolean isEnterFormNav = false;

    //不加载js
    protected void setJavaScriptEnabled2False() {
        // Either view may be unbound, so each is checked separately.
        if (wv_examContent != null)
            wv_examContent.getSettings().setJavaScriptEnabled(false);
        if (wv_subContent != null)
            wv_subContent.getSettings().setJavaScriptEnabled(false);
    }

    @SuppressLint("SetJavaScriptEnabled")
    protected void InitWvParams() {
        // clearCache(true) also removes disk-cached files, so every page starts from what
        // shouldInterceptRequest serves.
        wv_examContent.clearCache(true);
        wv_examContent.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        wv_examContent.getSettings().setBuiltInZoomControls(false);
        wv_examContent.getSettings().setJavaScriptEnabled(true);
        // LOAD_CACHE_ELSE_NETWORK uses any cached copy even if it has expired, falling back to the
        // network only when nothing is cached.
        wv_examContent.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        wv_examContent.setWebChromeClient(webChromeClient);
        wv_examContent.setWebViewClient(webViewClient);
        wv_examContent.resumeTimers();
        // Exposes this activity to page scripts as __ExamIns; both views share the same instance,
        // so calls from either page reach the same state.
        wv_examContent.addJavascriptInterface(this, "__ExamIns");

        wv_subContent.clearCache(true);
        wv_subContent.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        wv_subContent.getSettings().setBuiltInZoomControls(false);
        wv_subContent.getSettings().setJavaScriptEnabled(true);
        wv_subContent.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        wv_subContent.setWebChromeClient(webChromeClient);
        wv_subContent.setWebViewClient(webViewClient);
        wv_subContent.resumeTimers();
        wv_subContent.addJavascriptInterface(this, "__ExamIns");


        // mm:ss in UTC turns millisecond offsets into elapsed time with no local zone shift, e.g.
        // 95000 ms formats as 01:35.
        dateFormat = new SimpleDateFormat("mm:ss", Locale.getDefault());
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        cX = mSplitView.getWidth() / 2.0f;
        cY = mSplitView.getHeight() / 2.0f;

        // Swipe navigation is only installed on phones; tablets rely on other controls.
        if (!isPad()) {//手机
            wv_examContent.setOnTouchListener(new View.OnTouchListener() {
                // Each listener keeps its own down position between ACTION_DOWN and ACTION_UP.
                private float downX, downY, X, Y;
                private int threshold = 150;

                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    int action = event.getAction();
                    switch (action) {
                        case MotionEvent.ACTION_DOWN:
                            downX = event.getX();
                            downY = event.getY();
                            X = Math.abs(downX);
                            Y = Math.abs(downY);
                            break;
                        case MotionEvent.ACTION_UP:
                            float x = event.getX();
                            float y = event.getY();
                            float curX = Math.abs(x);
                            float curY = Math.abs(y);
                            float difX = Math.abs(curX - X);
                            float difY = Math.abs(Y - curY);
                            // A swipe counts only when it moves more than 150 px sideways and more
                            // horizontally than vertically. Example: down at (100,200), up at
                            // (300,250): curX-X is 200 > 150, difX 200 > difY 50, so it goes to
                            // the previous question.
                            if (curX - X > threshold && difX - difY > 0) {//right
                                if (textarea) {
                                    save();
                                }
                                // false makes the top view always step by whole top-level
                                // questions, never by sub-question.
                                showPrevQuestion(false);

                            } else if ((curX - X < (0 - threshold)) && (difX - difY > 0)) {//left
                                if (textarea) {
                                    save();
                                }
                                showNextQuestion(false);

                            }
                            break;
                    }
                    // Returning false leaves the event to the WebView so scrolling and taps still
                    // work.
                    return false;
                }
            });

            // Same gesture rules for the sub view, but passing true so swipes step through
            // sub-questions before moving to the neighbouring question.
            wv_subContent.setOnTouchListener(new View.OnTouchListener() {
                private float downX, downY, X, Y;
                private int threshold = 150;

                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    int action = event.getAction();
                    switch (action) {
                        case MotionEvent.ACTION_DOWN:
                            downX = event.getX();
                            downY = event.getY();
                            X = Math.abs(downX);
                            Y = Math.abs(downY);
                            break;
                        case MotionEvent.ACTION_UP:
                            float x = event.getX();
                            float y = event.getY();
                            float curX = Math.abs(x);
                            float curY = Math.abs(y);
                            float difX = Math.abs(curX - X);
                            float difY = Math.abs(Y - curY);
                            if (curX - X > threshold && difX - difY > 0) {//right
                                if (textarea) {
                                    save();
                                }
                                showPrevQuestion(true);

                            } else if ((curX - X < (0 - threshold)) && (difX - difY > 0)) {//left
                                if (textarea) {
                                    save();
                                }
                                showNextQuestion(true);

                            }
                            break;
                    }
                    return false;
                }
            });
        } else {//PAD
            // Tablets get bare file names and no swipe listeners.
            jsName = "paper_tablet.js";
            cssName = "paper_tablet.css";
        }
        // Root directory for cached paper files; the intercept, audio and download paths are all
        // built on it and checked by isInsideDir.
        dirName = SDCardUtils.SDPath(this, "exam");

        //听力
        tv_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                    tv_play.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.audio_play, 0, 0, 0);
                    mMediaPlayer.pause();
                } else {

                    tv_play.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.audio_pause, 0, 0, 0);
                    mMediaPlayer.start();
                }

            }
        });
    }

    // 检测屏幕的方向：纵向或横向
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Resets the layout params after rotation: with no sub bar the top view fills its parent,
        // and with a complex question the sub view fills its parent in either orientation.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (tv_subBar != null) {
                    if (tv_subBar.getVisibility() == View.GONE) {//无子题
                        wv_examContent.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    } else {//有子题
                        if (sub_complex) {
                            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {//横屏
                                wv_subContent.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                            } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {//竖屏
                                wv_subContent.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Sends lose_focus() to the view holding the current answer input, the sub view for complex
     * questions, and also __OnKeybordHidden() when top is above 0.
     */
    public void save() {
        if (sub_complex) {
            if (wv_subContent != null){
                wv_subContent.loadUrl("javascript:lose_focus()");
                if (top > 0) {
                    wv_subContent.loadUrl("javascript:__OnKeybordHidden()");
                }
            }
        } else {
            if (wv_examContent != null){
                wv_examContent.loadUrl("javascript:lose_focus()");
                if (top > 0) {
                    wv_examContent.loadUrl("javascript:__OnKeybordHidden()");
                }
            }
        }
    }

    /**
     * Masks the size bits of screenLayout; since the size constants are ordered, both LARGE and
     * XLARGE screens count as a tablet.
     */
    protected boolean isPad() {
        int screenLayout = getResources().getConfiguration().screenLayout;
        // 屏幕尺寸
        int screenSize = screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        if (screenSize >= Configuration.SCREENLAYOUT_SIZE_LARGE) {// PAD
            return true;
        }
        return false;
    }

    //解析试卷
    protected void parseQuestionGroup(String html) {
        // Each div.ui-question-group becomes a QuestionGroup titled by its first
        // .ui-question-group-title, and its .ui-question-independency elements are parsed into
        // QuestionInfo.
        Document doc = Jsoup.parse(html);
        headHtml = replaceHeadHtml(doc.head().html());
        Elements divs = doc.select("div.ui-question-group");
        qGroups = new ArrayList<>();
        qList = new ArrayList<>();
        qMap = new LongSparseArray<>();
        // posi runs across all groups, so positions are global indexes into qList: a first group
        // of 3 questions gives 0 to 2, and the next group starts at 3.
        int posi = 0;//题目位置
        for (Element div : divs) {
            QuestionGroup qg = new QuestionGroup();
            String title = div.select(".ui-question-group-title").first().text();
            qg.setTitle(title);
            Elements independencies = div.select(".ui-question-independency");
            if (independencies != null && independencies.size() > 0) {
                ArrayList<QuestionInfo> sqList = new ArrayList<>();
                for (int i = 0; i < independencies.size(); i++) {
                    QuestionInfo qi = parseQuestionInfo(independencies.get(i));
                    qi.setPosition(posi);
                    sqList.add(qi);
                    qList.add(qi);
                    qMap.put(qi.getId(), qi);
                    posi++;
                }
                qg.setQuestions(sqList);
            }
            qGroups.add(qg);
        }

    }

    //解析题目
    protected QuestionInfo parseQuestionInfo(Element div) {
        // Drops the first two characters of the id attribute; the rest must parse as a long, or
        // Long.parseLong throws NumberFormatException.
        String qId = div.attr("id");
        qId = qId.substring(2);
        // Type comes from the classes: ui-question-4 marks a complex question with subs,
        // ui-question-3 a listening question.
        boolean complex = div.hasClass("ui-question-4");
        boolean listen = div.hasClass("ui-question-3");
        String label = div.select(".ui-question-serial-no").first().text();
        QuestionInfo qInfo = new QuestionInfo(Long.parseLong(qId), label, complex, listen);
        String content;
        if (complex) {
            // For a complex question only the title element becomes content; each .ui-question-sub
            // is parsed recursively with a position local to its parent, not a global one.
            Element div1 = div.select(".ui-question-title").first();
            content = div1.outerHtml();
            Elements subs = div.select(".ui-question-sub");
            if (subs != null && subs.size() > 0) {
                ArrayList<QuestionInfo> sqList = new ArrayList<>();
                for (int i = 0; i < subs.size(); i++) {
                    QuestionInfo qInfo1 = parseQuestionInfo(subs.get(i));
                    qInfo1.setPosition(i);
                    qInfo1.setParent(qInfo);
                    //父题目indexNumber.(子题目indexNumber)
                    String subLabel = qInfo1.getLabel();
                    // Keeps the part after the last dot in parentheses: "3.2" becomes "(2)"; a
                    // label with no dot gives index -1, so "5" becomes "(5)".
                    int index = subLabel.lastIndexOf(".");
                    subLabel = "(" + subLabel.substring(index + 1) + ")";
                    qInfo1.setLabel(subLabel);
                    sqList.add(qInfo1);
                    qMap.put(qInfo1.getId(), qInfo1);
                }
                qInfo.setSubs(sqList);
            }
        } else {
            // Counts sub-questions as well, because subs reach this branch through the recursive
            // call.
            qsNum++;
            content = div.outerHtml();
        }
        qInfo.setContent(content);
        return qInfo;
    }

    //显示选择的题目
    protected void showQuestion(QuestionInfo qi) {
        // Choosing a sub-question loads its parent with subPosition at the sub's index. A null
        // question or an id of 0 or below shows the first question instead.
        QuestionInfo selQi = qi;
        if (selQi != null && selQi.getId() > 0) {
            if (selQi.getParent() != null) {
                selQi = selQi.getParent();
                subPosition = qi.getPosition();
                isEnterFormNav = true;
            } else {
                subPosition = 0;
            }
            setWebViewContent(paperUrl, selQi);
        } else {
            setWebViewContent(paperUrl, qList.get(0));
        }
    }

    //显示上一道题
    protected void showPrevQuestion(boolean isFinish) {
        // A swipe in the sub view (isFinish) inside a complex question first steps back through
        // subs; otherwise it loads the previous top-level question at sub 0. Example: at position
        // 4 with subPosition 2, a sub-view swipe gives subPosition 1, and a top-view swipe gives
        // qList.get(3). At position 0 a toast is shown, and the null pqi makes setWebViewContent
        // do nothing.
        if (curQuestion != null) {
            QuestionInfo pqi = null;
            if (isFinish && curQuestion.isComplex() && subPosition > 0) {//无缝触屏切换子题时
                pqi = curQuestion;
                subPosition--;
            } else if (curQuestion.getPosition() > 0) {//上一道题
                pqi = qList.get(curQuestion.getPosition() - 1);
                subPosition = 0;
            } else {
                ToastUtils.showToast("已经是第一道题目");
            }
            setWebViewContent(paperUrl, pqi);
        }
    }

    //显示下一道题
    protected void showNextQuestion(boolean isFinish) {
        if (curQuestion != null) {
            QuestionInfo nqi = null;
            int qLength = qList.size();
            if (isFinish) {//无缝触屏切换子题时
                // With isFinish the sub list of curQuestion is read. When the last sub is reached
                // the next top-level question loads, e.g. with 3 subs, subPosition 1 moves to 2,
                // and from 2 to the next question.
                int subLength = curQuestion.getSubs().size();
                if (subPosition < subLength - 1) {//子题
                    nqi = curQuestion;
                    subPosition++;
                } else if (curQuestion.getPosition() < --qLength) {//下一道题
                    nqi = qList.get(curQuestion.getPosition() + 1);
                    subPosition = 0;
                }
            } else {
                if (curQuestion.getPosition() < --qLength) {//下一道题
                    nqi = qList.get(curQuestion.getPosition() + 1);
                    subPosition = 0;
                }
            }
            if (nqi == null) {
                ToastUtils.showToast("已经是最后一道题目");
            } else {
                setWebViewContent(paperUrl, nqi);
            }

        }
    }

    //加载webview内容
    protected void setWebViewContent(final String paperUrl, final QuestionInfo qi) {
        if (qi != null) {
            String resultHtml;
            // subPosition must be a valid index into the subs; every caller sets it just before
            // calling.
            if (qi.isComplex() && subPosition >= 0 && qi.getSubs() != null) {
                sub_complex = qi.isComplex();
                final QuestionInfo subQi = qi.getSubs().get(subPosition);
                final String wv1Html = getHtmlWithHeadAndJS(true, qi.getContent());
                final String wv2Html = getHtmlWithHeadAndJS(false, subQi.getContent());
                currentAttachQuestionId = subQi.getId() + "";
                //含有textarea
                if (wv2Html.indexOf("ui-question-textarea") > 0) {
                    textarea = true;
                } else {
                    textarea = false;
                }
                //是不是同一个题目
                boolean isSame;
                // Positions match when only the sub changes. The top view is then not reloaded and
                // keeps its scroll, and subSize keeps its value.
                if (curQuestion != null && curQuestion.getPosition() == qi.getPosition()) {
                    isSame = true;
                } else {
                    isSame = false;
                    subSize = qi.getSubs().size();
                }
                // mSplitView.isSame is read later by onPageFinished to decide whether to resize
                // the panes.
                mSplitView.isSame = isSame;
                final boolean finalIsSame = isSame;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (wv_examContent == null || wv_subContent == null) {
                            return;
                        }
                        tv_subBar.setVisibility(View.VISIBLE);
                        wv_subContent.setVisibility(View.VISIBLE);

                        if (isEnterFormNav) {
                            // A sub chosen in the navigator makes mSplitView maximise the
                            // secondary pane, given the sub bar height.
                            mSplitView.maximizeSecondaryContent(tv_subBar.getLayoutParams().height);
                            if (!finalIsSame){
                                wv_examContent.loadDataWithBaseURL(paperUrl, wv1Html, "text/html", "UTF-8", null);
                            }
                        }
                        else {
                            if (!finalIsSame){
                                wv_examContent.loadDataWithBaseURL(paperUrl, wv1Html, "text/html", "UTF-8", null);
                            }
                        }
                        // Shows the 1-based sub index in text_org color over subSize, e.g.
                        // subPosition 1 of 3 reads 2/3.
                        tv_subBar.setText(Html.fromHtml("查看小题<font color='" + getResources().getColor(R.color.text_org) + "'>" + (subPosition + 1) + "</font>/" + subSize));
                        wv_subContent.loadDataWithBaseURL(paperUrl, wv2Html, "text/html", "UTF-8", null);
                    }
                });
            } else {
                sub_complex = false;
                resultHtml = getHtmlWithHeadAndJS(false, qi.getContent());
                if (resultHtml.indexOf("ui-question-textarea") > 0) {
                    textarea = true;
                } else {
                    textarea = false;
                }
                currentAttachQuestionId = qi.getId() + "";
                final String finalResultHtml = resultHtml;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (wv_examContent == null) {
                            return;
                        }
                        // Passes ECookieStore's cookie value for paperUrl to
                        // AppUtils.synchronousWebCookies before the standalone question loads.
                        AppUtils.synchronousWebCookies(getApplicationContext(), paperUrl, ECookieStore.getInstance().getCookieValue(paperUrl));
                        wv_examContent.loadDataWithBaseURL(paperUrl, finalResultHtml, "text/html", "UTF-8", null);
                        wv_subContent.setVisibility(View.GONE);
                        tv_subBar.setVisibility(View.GONE);
                    }
                });
            }
            // Set on the calling thread before the posted runnables run, so the next call's isSame
            // check compares against this question.
            curQuestion = qi;
            isEnterFormNav = false;
            // Changing question stops any playing audio and hides the player label; the player
            // object itself is only released by resetTimer.
            if (mMediaPlayer != null) {
                if (mMediaPlayer.isPlaying()) {
                    mMediaPlayer.stop();
                }
                tv_play.setText("");
                tv_play.setVisibility(View.GONE);
            }
        }
    }

    //组装html，添加初始化js
    protected String getHtmlWithHeadAndJS(final boolean complex, final String html) {
        // Both versions put headHtml in the head and the question inside ui-paper-wrapper. The
        // complex version also wraps the stem in a ui-question-4 div so it is styled as in the
        // full paper. The appended ready handler calls __Exam_PaperInit, which needs jQuery and
        // the paper script that replaceHeadHtml puts in the head.
        if (complex) {
            return "<html><head>" + headHtml + "</head><body><div class=\"ui-paper-wrapper\"><div class=\"ui-question ui-question-independency ui-question-4\">" + html + "</div></div><script type=\"text/javascript\">(function(){$(document).ready(function(){__Exam_PaperInit();});})();</script></body></html>";
        } else {
            return "<head>" + headHtml + "</head><body><div class=\"ui-paper-wrapper\">" + html + "</div><script type=\"text/javascript\">(function(){$(document).ready(function(){__Exam_PaperInit();});})();</script></body>";
        }
    }

    //组装html，不含初始化js
    protected String getHtmlWithHead(final boolean complex, final String html) {
        // Same markup as getHtmlWithHeadAndJS without the startup script, so __Exam_PaperInit is
        // not called.
        if (complex) {
            return "<head>" + headHtml + "</head><body><div class=\"ui-paper-wrapper\"><div class=\"ui-question ui-question-independency ui-question-4\">" + html + "</div></div></body>";
        } else {
            return "<head>" + headHtml + "</head><body><div class=\"ui-paper-wrapper\">" + html + "</div></body>";
        }
    }

    protected void downloadAudios() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs on a new thread. Each href ending in .mp3 is resolved against paperUrl's
                // directory: with paperUrl ending /p/index.html and href a/1.mp3 the URL ends
                // /p/a/1.mp3, and the scope prefix is then removed to form the path under dirName.
                Document doc = Jsoup.parse(paperHtml);
                Elements elements = doc.getElementsByAttribute("href");
                for (int i = 0; i < elements.size(); i++) {
                    String href = elements.get(i).attr("href");
                    if (href.endsWith(".mp3")) {
                        String url = paperUrl.substring(0, paperUrl.lastIndexOf("/") + 1) + href;
                        String saveFile = dirName + url.replace(scope, "");
                        // Paths that resolve outside dirName, for example through "..", are
                        // skipped.
                        if (!isInsideDir(saveFile)) {
                            continue;
                        }
                        File file = new File(saveFile);
                        // Only missing files are fetched, after their parent directories are
                        // created; the third argument is false here and true when a tapped link
                        // starts the download.
                        if (!file.exists()) {
                            file.getParentFile().mkdirs();
                            //下载这个附件
                            mPresenter.downloadVideo(url, saveFile, false);
                        }
                    }
                }
            }
        }).start();
    }

    /**
     * Subclasses bind a question list to a navigator grid whose cells are columnWidth wide.
     */
    protected abstract void setAdpater(final int columnWidth, final MyGridView gridView, ArrayList<QuestionInfo> questions);

    /**
     * Releases any previous player and timer through resetTimer, then prepares the new source
     * asynchronously. A bad path or state error is printed and swallowed, leaving the new player
     * unprepared.
     */
    public void startMediaPlayer(String path) {
        try {
            if (mMediaPlayer != null) {
                resetTimer();
            }
            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            startTimer();
                            mMediaPlayer.start();
                            // Once prepared, playback and the timer start, and the label shows
                            // 00:00 over the total duration.
                            String info = dateFormat.format(0) + "/" + dateFormat.format(mMediaPlayer.getDuration());
                            tv_play.setText(info);
                            tv_play.setVisibility(View.VISIBLE);
                            tv_play.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.audio_pause, 0, 0, 0);
                        }
                    });
                }
            });
            mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            tv_play.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.audio_play, 0, 0, 0);

                            // On completion the label is set to duration over duration and then
                            // hidden.
                            String info = dateFormat.format(mMediaPlayer.getDuration()) + "/" + dateFormat.format(mMediaPlayer.getDuration());
                            tv_play.setText(info);
                            tv_play.setVisibility(View.GONE);
                        }
                    });


                }
            });
            mMediaPlayer.setDataSource(path);
            mMediaPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void startTimer() {
        // Ticks every second after a one-second delay. The Timer thread only posts to the UI
        // thread, where the tick is skipped if the player is paused, released or tv_play is
        // unbound.
        TimerTask mTimerTask = new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mMediaPlayer == null || !mMediaPlayer.isPlaying() || tv_play == null)
                            return;
                        String info = dateFormat.format(mMediaPlayer.getCurrentPosition()) + "/" + dateFormat.format(mMediaPlayer.getDuration());
                        tv_play.setText(info);
                    }
                });
            }
        };
        mUpdateTimer = new Timer();
        mUpdateTimer.schedule(mTimerTask, 1000, 1000);
    }

    /**
     * cancel() stops the timer and purge() drops its queued task. The player is reset and
     * released, and both fields are nulled so later null checks treat playback as stopped.
     */
    public void resetTimer() {
        if (mUpdateTimer != null) {
            mUpdateTimer.cancel();
            mUpdateTimer.purge();
            mUpdateTimer = null;
        }
        if (mMediaPlayer != null) {
            mMediaPlayer.reset();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    protected void navQuestions(int columnWidth) {
        if (qGroups != null && qGroups.size() > 0) {
            ArrayList<QuestionInfo> questionInfos;
            Display display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
            DisplayMetrics dm = new DisplayMetrics();
            display.getMetrics(dm);
            int screenH = dm.heightPixels;
            int screenW = dm.widthPixels;
            // The columnWidth argument is replaced by a seventh of the screen width, e.g. 1080 px
            // gives 154.
            columnWidth = screenW / 7;
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            LayoutInflater inflater = LayoutInflater.from(this);
            View view = inflater.inflate(R.layout.question_info, null);
            LinearLayout ll = (LinearLayout) view.findViewById(R.id.linear_question_info);
            ll.removeAllViews();
            // For each group: a title, then runs of standalone questions share a grid. A complex
            // question flushes the pending run, adds its label, a divider and a grid of its subs,
            // then starts a new empty run.
            for (QuestionGroup qg : qGroups) {
                TextView tv = new TextView(this);
                LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                linearParams.setMargins(0, 15, 0, 15);
                tv.setGravity(Gravity.BOTTOM);
                tv.setText(qg.getTitle());
                tv.setLayoutParams(linearParams);
                ll.addView(tv);
                ArrayList<QuestionInfo> questions = qg.getQuestions();
                MyGridView gridView = (MyGridView) inflater.inflate(R.layout.my_gridview, null);
                gridView.setColumnWidth(columnWidth);
                questionInfos = new ArrayList<>();
                boolean hasSub = false;
                for (QuestionInfo qi : questions) {
                    hasSub = qi.isComplex();
                    if (hasSub) {
                        if (!questionInfos.isEmpty()) {//复合题前的单题放在自己的表格里
                            setAdpater(columnWidth, gridView, questionInfos);
                            ll.addView(gridView);
                        }
                        questionInfos = qi.getSubs();
                        gridView = (MyGridView) inflater.inflate(R.layout.my_gridview, null);
                        gridView.setColumnWidth(columnWidth);
                        TextView tv_sub_tn = new TextView(this);
                        View subLine = new View(this);

                        LinearLayout.LayoutParams subLinearParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        subLinearParams.gravity = Gravity.CENTER_HORIZONTAL;
                        subLinearParams.setMargins(0, 10, 0, 0);

                        tv_sub_tn.setTextColor(Color.parseColor(TV_SUB_TITLE_TEXT_COLOR));
                        tv_sub_tn.setText(qi.getLabel());
                        tv_sub_tn.setGravity(Gravity.CENTER);
                        tv_sub_tn.setLayoutParams(subLinearParams);
                        tv_sub_tn.setBackgroundResource(R.mipmap.sub_bg);

                        LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
                        lineParams.setMargins(0, 0, 0, 10);
                        subLine.setLayoutParams(lineParams);
                        int color = Color.parseColor(SUB_LINE_COLOR);
                        subLine.setBackgroundColor(color);

                        ll.addView(tv_sub_tn);
                        ll.addView(subLine);
                        setAdpater(columnWidth, gridView, questionInfos);
                        ll.addView(gridView);
                        //复合题后的单题另起列表和表格，不加进子题列表
                        questionInfos = new ArrayList<>();
                        gridView = (MyGridView) inflater.inflate(R.layout.my_gridview, null);
                        gridView.setColumnWidth(columnWidth);
                    } else {
                        questionInfos.add(qi);
                    }
                }
                // hasSub holds the type of the group's last question, so the trailing run is added
                // only when that question is standalone.
                if (!hasSub) {
                    setAdpater(columnWidth, gridView, questionInfos);
                    ll.addView(gridView);
                }
            }
            builder.setView(view);
            qDialog = builder.create();
            qDialog.setCanceledOnTouchOutside(true);
            qDialog.show();
            WindowManager.LayoutParams params = qDialog.getWindow().getAttributes();
            // Integer division makes this true from 10 counted questions on (10/5+2 = 4); the
            // dialog is then limited to the screen height minus three toolbar heights.
            if (qsNum / 5 + 2 > 3) {
                params.height = screenH - toolbar.getHeight() * 3;
            }
            params.width = screenW;
            // dimAmount 0 leaves the paper behind the dialog undimmed.
            params.dimAmount = 0.0f;
            qDialog.getWindow().setAttributes(params);
        }
    }

    /**
     * Canonical paths resolve ".." and symbolic links. The separator is required so a sibling such
     * as exam2 does not pass as being inside exam, and any IOException counts as outside.
     */
    private boolean isInsideDir(String path) {
        try {
            String base = new File(dirName).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            return target.equals(base) || target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    private String replaceHeadHtml(String head) {
        // Ignores the parsed head and always returns the same head: charset meta, the phone
        // stylesheet, jQuery and the phone paper script.
        head = HEAD_HTML + "\n" + paper_cellphone_css + "\n" + jquery + "\n" + paper_cellphone + "\n";
        return head;

    }

    private WebChromeClient webChromeClient = new WebChromeClient() {

        // A JavaScript alert becomes a toast and is confirmed at once; returning true suppresses
        // the WebView's own dialog so the page script continues.
        @Override
        public boolean onJsAlert(WebView view, String url, String message,
                                 JsResult result) {
            try {
                ToastUtils.showToastInUIQueue(message);
                result.confirm();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return true;
        }
    };
    private WebViewClient webViewClient = new WebViewClient() {
        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            // Any load error is reported as a short toast containing the error description.
            Toast.makeText(PaperBaseActivity.this, "Oh no! " + description, Toast.LENGTH_SHORT).show();
        }

        //加载链接（这里在加载mp3时不需要用webView播放，需要把url保存起来，利用MediaPlayer播放）
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Media links are always consumed so the WebView never navigates to them. Only .mp3
            // and .m4a are handled, played from the local copy or downloaded with true; video
            // links do nothing.
            if (url.endsWith(".mp4") || url.endsWith(".m4v") || url.endsWith(".mov")
                    || url.endsWith(".3gp") || url.endsWith(".avi") || url.endsWith(".rmvb")
                    || url.endsWith(".mp3") || url.endsWith(".m4a")
                    ) {
                if (url.endsWith(".mp3") || url.endsWith(".m4a")){
                    String local = dirName + url.replace(scope, "");
                    if (!isInsideDir(local)) {
                        return true;
                    }
                    File file = new File(local);
                    if (file.exists()) {
                        startMediaPlayer(local);
                    } else {
                        mPresenter.downloadVideo(url, local, true);
                    }
                }
                return true;
            } else if (url.startsWith(scope + "/")) {//试卷自己的页面
                view.loadUrl(url);
                return true;
            } else {//外部页面交给系统浏览器，不在挂着 __ExamIns 的 WebView 里打开
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                return true;
            }

        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            // Requests whose URL contains scope are mapped to files: the text after scope/ is
            // appended directly to dirName. An existing file is streamed with a MIME type taken
            // from its extension.
            String extension = FileUtils.getFilenameExtension(url);
            if (url.contains(scope)) {//本地拦截
                String path = url.replace(scope + '/', "");
                String p = dirName + path;
                if (!isInsideDir(p)) {
                    return super.shouldInterceptRequest(view, url);
                }
                File file = new File(p);
                try {
                    if (file.exists()) {
                        FileInputStream bs = new FileInputStream(p);
                        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
                        return new WebResourceResponse(type, "UTF-8", bs);
                    } else {//本地没有，从网络获取并保存
                        // When online, the file is fetched synchronously with OkGo,
                        // DownloadFileCallBack.convertSuccess writes it to p, and the saved file
                        // is served. When offline or on any exception, the default network loading
                        // applies.
                        if (NetUtils.isConnected()) {
                            file.getParentFile().mkdirs();
                            Response response = OkGo.get(url)
                                    .execute();
                            //保存并流
                            new DownloadFileCallBack(p) {
                                @Override
                                public void onSuccess(String s, Call call, Response response) {

                                }
                            }.convertSuccess(response);
                            FileInputStream bs = new FileInputStream(p);
                            String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
                            return new WebResourceResponse(type, "UTF-8", bs);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return super.shouldInterceptRequest(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // On phones a page with the sub view and bar hidden gets the whole split for the
            // primary pane. With a sub shown and a different question, the primary pane is
            // maximised less the bar height. A sub change within the same question leaves the pane
            // sizes unchanged.
            super.onPageFinished(view, url);
            try {
                if (wv_subContent.getVisibility() == View.GONE && tv_subBar.getVisibility() == View.GONE && !isPad()) {
                    mSplitView.maximizePrimaryContent(0);
                } else if (wv_subContent.getVisibility() == View.VISIBLE && tv_subBar.getVisibility() == View.VISIBLE && !mSplitView.isSame) {
                    mSplitView.maximizePrimaryContent(tv_subBar.getLayoutParams().height);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
}
