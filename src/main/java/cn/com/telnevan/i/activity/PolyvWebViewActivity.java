/*
 * Opens the "url" extra in a WebView set up for page video and takes the page title from "title".
 * When the page asks for full-screen video, the chrome client puts the given view into
 * layout_fullscreen and keeps its callback. hideCustomView undoes both steps and runs on the
 * page's own exit request or on back. The WebView is paused and resumed along with the activity,
 * then blanked and destroyed in onDestroy.
 */
package cn.com.telnevan.i.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import cn.com.telnevan.i.R;
import cn.com.telnevan.i.base.BaseActivity;

/**
 * 直播观看页面：在网页中打开直播间地址（extras: "url" 直播间地址，"title" 标题）。
 * 网页中的视频全屏时，视频显示在全屏容器中。
 */
public class PolyvWebViewActivity extends BaseActivity {

    public WebView web_view;
    public FrameLayout layout_fullscreen;

    private View customView;
    private WebChromeClient.CustomViewCallback customViewCallback;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_polyv_web_view);
        String title = getIntent().getStringExtra("title");
        // A missing title becomes an empty string.
        setTitleAndBackspace(title == null ? "" : title);

        web_view = findViewById(R.id.web_view);
        layout_fullscreen = findViewById(R.id.layout_fullscreen);

        WebSettings settings = web_view.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Lets page video start playing without a tap.
        settings.setMediaPlaybackRequiresUserGesture(false);
        // Together with the next line, this lays the page out at its own viewport width and zooms
        // it out to fit the screen.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // A plain WebViewClient keeps link navigation inside this view instead of handing it to
        // another app.
        web_view.setWebViewClient(new WebViewClient());
        web_view.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                // 视频全屏
                customView = view;
                // The view and its callback are kept so that hideCustomView can remove the view
                // and report back to the page.
                customViewCallback = callback;
                layout_fullscreen.addView(view);
                layout_fullscreen.setVisibility(View.VISIBLE);
            }

            @Override
            public void onHideCustomView() {
                hideCustomView();
            }
        });

        String url = getIntent().getStringExtra("url");
        // A missing or empty url leaves the view blank.
        if (!TextUtils.isEmpty(url)) {
            web_view.loadUrl(url);
        }
    }

    private void hideCustomView() {
        // With nothing in full screen this returns at once, so a second call from back or from the
        // page does nothing.
        if (customView == null) return;
        layout_fullscreen.removeView(customView);
        layout_fullscreen.setVisibility(View.GONE);
        customView = null;
        if (customViewCallback != null) {
            // The callback tells the page that its full-screen view is gone, so it can leave its
            // full-screen state.
            customViewCallback.onCustomViewHidden();
            customViewCallback = null;
        }
    }

    @Override
    public void onBackPressedSupport() {
        // The first back press leaves full screen; the next one closes the page.
        if (customView != null) {
            hideCustomView();
            return;
        }
        super.onBackPressedSupport();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Lets the WebView pause its processing while the activity is in the background.
        if (web_view != null) web_view.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (web_view != null) web_view.onResume();
    }

    @Override
    protected void onDestroy() {
        if (web_view != null) {
            // A blank page replaces the live page before destroy, and the field is cleared so that
            // the pause and resume checks skip it.
            web_view.loadUrl("about:blank");
            web_view.destroy();
            web_view = null;
        }
        super.onDestroy();
    }
}
