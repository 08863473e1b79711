/*
 * Plays a courseware in a WebView. It reads the Courseware from the "courseware" extra and calls
 * CoursewarePlayHelper.initCourseware with its tenantCoursewareId. On success it loads the
 * returned coursewareHtmlUrl. The loading dialog stays up for the length of the init request. The
 * back key steps through web history before leaving.
 */
package cn.com.telnevan.i.activity.cws;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Nullable;

import cn.com.telnevan.i.R;
import cn.com.telnevan.i.base.BaseActivity;
import cn.com.telnevan.i.bean.my_study.cws.Courseware;
import cn.com.telnevan.i.bean.my_study.cws.CoursewareInitResult;
import cn.com.telnevan.i.courseware.CoursewarePlayHelper;
import cn.com.telnevan.i.okhttp.JsonCallback;
import cn.com.telnevan.i.utils.DialogUtils;
import cn.com.telnevan.i.utils.ToastUtils;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 兼容模式播放课件（类型4：H5含视频）：初始化课件后，在网页中直接打开课件的入口页面
 */
public class OtherCompatCwActivity extends BaseActivity {

    public WebView webView;

    private Courseware courseware;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_other_compat_cw);
        // 参数由 CoursewarePlayHelper.toPlay 传入
        courseware = (Courseware) getIntent().getSerializableExtra("courseware");
        setTitleAndBackspace(courseware.coursewareName);

        webView = findViewById(R.id.web_view);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Lets media start without a tap, so video in the courseware page can play on its own.
        settings.setMediaPlaybackRequiresUserGesture(false);
        // A plain WebViewClient keeps link navigation inside this WebView.
        webView.setWebViewClient(new WebViewClient());

        loadCourseware();
    }

    private void loadCourseware() {
        showLoading();
        CoursewarePlayHelper.initCourseware(String.valueOf(courseware.tenantCoursewareId), new JsonCallback<CoursewareInitResult>() {
            @Override
            public void onSuccess(CoursewareInitResult initResult, Call call, Response response) {
                closeLoading();
                // Loading needs a result, its Success flag and its ctx; if any is missing, the
                // toast is shown and the page stays blank.
                if (initResult != null && initResult.Success && initResult.ctx != null) {
                    webView.loadUrl(initResult.ctx.coursewareHtmlUrl);
                } else {
                    ToastUtils.showToastInUIQueue("课件初始化失败！");
                }
            }

            @Override
            public void onError(Call call, @Nullable Response response, @Nullable Exception e) {
                super.onError(call, response, e);
                // On error only the dialog is closed here, and the page stays blank.
                closeLoading();
            }
        });
    }

    private void showLoading() {
        DialogUtils.showLoadingDialog(this);
    }

    private void closeLoading() {
        DialogUtils.disMissLoadingDialog();
    }

    @Override
    public void onBackPressedSupport() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return;
        }
        super.onBackPressedSupport();
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }
}
