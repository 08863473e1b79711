/*
 * Shows the customer-service page from Urls.URL_CUSTOMER_SERVICE in a WebView with a progress bar,
 * and keeps all link navigation inside that view. The back key walks back through the page history
 * before it leaves the activity, and onDestroy blanks and destroys the WebView.
 */
package cn.com.telnevan.i.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import cn.com.telnevan.i.R;
import cn.com.telnevan.i.base.BaseActivity;
import cn.com.telnevan.i.utils.Urls;

/**
 * 在线客服
 */
public class CustomerServiceActivity extends BaseActivity {

    private WebView web_view;
    private ProgressBar progress_bar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        setTitleAndBackspace(getString(R.string.customer_service));
        web_view = findViewById(R.id.web_view);
        progress_bar = findViewById(R.id.progress_bar);
        web_view.getSettings().setJavaScriptEnabled(true);
        web_view.getSettings().setDomStorageEnabled(true);
        web_view.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading every requested URL into this same view and returning true stops links
                // from being handed to an outside browser.
                view.loadUrl(url);
                return true;
            }
        });
        web_view.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                if (progress_bar == null) return;
                // The bar is hidden from 100 on and shown below it, so a progress of 40 shows the
                // bar at 40 and a progress of 100 hides it.
                progress_bar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
                progress_bar.setProgress(newProgress);
            }
        });
        web_view.loadUrl(Urls.URL_CUSTOMER_SERVICE);
    }

    @Override
    public void onBackPressedSupport() {
        // Back first steps through the page history, and the activity handles it normally only
        // when there is no page left to go back to.
        if (web_view != null && web_view.canGoBack()) {
            web_view.goBack();
        } else {
            super.onBackPressedSupport();
        }
    }

    @Override
    protected void onDestroy() {
        if (web_view != null) {
            // A blank page replaces the current one before the view is destroyed, and the field is
            // set to null so the null check in back handling skips it.
            web_view.loadUrl("about:blank");
            web_view.destroy();
            web_view = null;
        }
        super.onDestroy();
    }
}
