/*
 * Shows one web page inside the app. onCreate reads the "title", "jump" and "url" extras, sets up
 * the WebView and its two clients, then loads the URL if one was given. The title field set in
 * onCreate is read again by the chrome client, so the page's own title reaches the toolbar only
 * when no title extra was passed. The back key and the toolbar navigation button both walk the
 * WebView history first, and leave the activity only when there is no page to go back to.
 */
package cn.com.telnevan.i.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import cn.com.telnevan.i.R;
import cn.com.telnevan.i.base.BaseActivity;

/**
 * 通用网页页面
 * extras: "url" 要打开的地址；"title" 标题（为空时使用网页标题）；"jump" 为 true 时可跳过该页面
 */
public class WebViewActivity extends BaseActivity {

    private WebView web_view;
    private ProgressBar progress_bar;
    private String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        // The raw extra is kept, possibly null; the null check on the next line only affects what
        // is displayed, so onReceivedTitle still sees the title as empty.
        title = getIntent().getStringExtra("title");
        setTitleAndBackspace(title == null ? "" : title);

        web_view = findViewById(R.id.web_view);
        progress_bar = findViewById(R.id.progress_bar);

        // 信息收集页面不要求必须填写时，可以跳过
        if (getIntent().getBooleanExtra("jump", false) && toolbar != null) {
            // The skip item is added straight to the toolbar menu and just finishes the activity,
            // without setting a result.
            MenuItem skip = toolbar.getMenu().add(R.string.skip);
            skip.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            skip.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    finish();
                    return true;
                }
            });
        }

        WebSettings settings = web_view.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Wide viewport together with overview mode scales pages that are laid out wider than the
        // screen down to fit it.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        web_view.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the link here and returning true keeps every link navigation inside this
                // WebView instead of passing it to another app.
                view.loadUrl(url);
                return true;
            }
        });
        web_view.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                if (progress_bar == null) return;
                // At 100 the bar hides; any lower value shows it again, so a later navigation
                // brings the bar back.
                if (newProgress >= 100) {
                    progress_bar.setVisibility(View.GONE);
                } else {
                    progress_bar.setVisibility(View.VISIBLE);
                    progress_bar.setProgress(newProgress);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String pageTitle) {
                super.onReceivedTitle(view, pageTitle);
                // 没有传入标题时显示网页标题
                if (TextUtils.isEmpty(title) && toolbar != null) {
                    toolbar.setTitle(pageTitle);
                }
            }
        });
        String url = getIntent().getStringExtra("url");
        // With no url extra, nothing is loaded and the page stays blank.
        if (!TextUtils.isEmpty(url)) {
            web_view.loadUrl(url);
        }
    }

    @Override
    public void onBackPressedSupport() {
        // 先在网页历史中后退
        if (web_view != null && web_view.canGoBack()) {
            web_view.goBack();
        } else {
            super.onBackPressedSupport();
        }
    }

    @Override
    protected void navigationOnClick() {
        // The toolbar navigation button follows the same rule as the back key.
        if (web_view != null && web_view.canGoBack()) {
            web_view.goBack();
        } else {
            super.navigationOnClick();
        }
    }

    @Override
    protected void onDestroy() {
        if (web_view != null) {
            // The page is cleared before the view is destroyed, and the field is nulled so the
            // back handlers' null checks skip it afterwards.
            web_view.loadUrl("about:blank");
            web_view.destroy();
            web_view = null;
        }
        super.onDestroy();
    }
}
