/*
 * After an exam is submitted, decides from intent extras whether the score page and the
 * marking-result page may be shown. It sets the tip text and the two view buttons to match, then
 * loads one page into a single WebView. loadPage serves both the first load and the two buttons:
 * it prefixes relative URLs with scope and copies cookies from ECookieStore before loading.
 */
package cn.com.telnevan.i.activity.exam;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import cn.com.telnevan.i.R;
import cn.com.telnevan.i.base.BaseActivity;
import cn.com.telnevan.i.okhttp.ECookieStore;
import cn.com.telnevan.i.utils.AppUtils;

/**
 * 交卷完成页：按服务器的设置显示成绩页面（scoreUrl）和判卷结果页面（resultUrl）。
 * 成绩保密时不传 scoreUrl，不允许查看结果时不传 resultUrl。
 */
public class ExamFinishedActivity extends BaseActivity {

    private String scope;
    private String scoreUrl;
    private String resultUrl;
    private WebView wv_result;
    private TextView tv_finished_tip;
    private Button btn_view_score;
    private Button btn_view_result;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exam_finished);

        String examName = getIntent().getStringExtra("examName");
        scope = getIntent().getStringExtra("scope");
        // Defaults treat a missing scoreSecret as secret and a missing allowSeeResult as not
        // allowed, so without these extras both pages stay hidden.
        boolean scoreSecret = getIntent().getBooleanExtra("scoreSecret", true);
        boolean allowSeeResult = getIntent().getBooleanExtra("allowSeeResult", false);
        scoreUrl = getIntent().getStringExtra("scoreUrl");
        resultUrl = getIntent().getStringExtra("resultUrl");

        setTitleAndBackspace(TextUtils.isEmpty(examName) ? getString(R.string.exam_finished_title) : examName);

        tv_finished_tip = (TextView) findViewById(R.id.tv_finished_tip);
        wv_result = (WebView) findViewById(R.id.wv_exam_result);
        btn_view_score = (Button) findViewById(R.id.btn_view_score);
        btn_view_result = (Button) findViewById(R.id.btn_view_result);

        wv_result.getSettings().setJavaScriptEnabled(true);
        wv_result.setWebViewClient(new WebViewClient());

        // For example, scoreSecret false with scoreUrl "/score" shows the score, while the same
        // URL with scoreSecret true does not.
        boolean showScore = !scoreSecret && !TextUtils.isEmpty(scoreUrl);
        boolean showResult = allowSeeResult && !TextUtils.isEmpty(resultUrl);

        tv_finished_tip.setText(showScore ? R.string.exam_finished_tip : R.string.exam_finished_score_secret);
        btn_view_score.setVisibility(showScore ? View.VISIBLE : View.GONE);
        btn_view_result.setVisibility(showResult ? View.VISIBLE : View.GONE);

        btn_view_score.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadPage(scoreUrl);
            }
        });
        btn_view_result.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadPage(resultUrl);
            }
        });
        findViewById(R.id.btn_exam_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // 默认先显示成绩，没有成绩时显示判卷结果
        if (showScore) {
            loadPage(scoreUrl);
        } else if (showResult) {
            loadPage(resultUrl);
        } else {
            // With neither page allowed, the WebView is hidden and only the tip and the back
            // button remain.
            wv_result.setVisibility(View.GONE);
        }
    }

    /**
     * 相对地址按考试上下文（scope）补全，并带上登录的 cookie
     */
    private void loadPage(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (!url.startsWith("http") && scope != null) {
            url = scope + url;
        }
        // Cookies for this URL are copied before the load so the page request carries the app's
        // login session.
        AppUtils.synchronousWebCookies(getApplicationContext(), url, ECookieStore.getInstance().getCookieValue(url));
        wv_result.setVisibility(View.VISIBLE);
        wv_result.loadUrl(url);
    }

    @Override
    protected void onDestroy() {
        if (wv_result != null) {
            // Loading is stopped before the view is destroyed.
            wv_result.stopLoading();
            wv_result.destroy();
        }
        super.onDestroy();
    }
}
