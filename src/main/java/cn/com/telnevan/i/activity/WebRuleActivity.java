/*
 * Displays a web page whose URL and title come from intent extras; openRule is the way to start
 * it. Links open inside the same WebView, pull-to-refresh reloads the page, and the spinner stops
 * when a page finishes loading. Back and the toolbar navigation step back through the WebView
 * history before leaving the activity. On every resume, a missing connection shows an error view
 * with a retry button, and onDestroy clears the WebView and blanks it.
 */
package cn.com.telnevan.i.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.com.telnevan.i.R;
import cn.com.telnevan.i.base.BaseActivity;
import cn.com.telnevan.i.utils.NetUtils;
import cn.com.telnevan.i.view.MultiStatusLayout;
import cn.com.telnevan.i.view.ProgressWebView;

//加载规则地址
public class WebRuleActivity extends BaseActivity {

    public static final String TITLE = "title";
    public static final String URL = "url";

    ProgressWebView web_view_distribution_rule;
    MultiStatusLayout multi_status_layout;
    SwipeRefreshLayout swipe_refresh_layout;

    /**
     * Packs the title and URL under the TITLE and URL keys that onCreate reads back.
     */
    public static void openRule(Context context, String title, String url){
        Intent intent = new Intent(context, WebRuleActivity.class);
        intent.putExtra(TITLE,title);
        intent.putExtra(URL,url);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_distribution_rule);
        setTitleAndBackspace(getIntent().getStringExtra(TITLE));

        web_view_distribution_rule = (ProgressWebView) findViewById(R.id.web_view_distribution_rule);
        multi_status_layout = (MultiStatusLayout) findViewById(R.id.multi_status_layout);
        swipe_refresh_layout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);

        // WebView timers are process-wide, so this undoes a pauseTimers call made through any
        // other WebView before this page loads.
        web_view_distribution_rule.resumeTimers();
        web_view_distribution_rule.getSettings().setJavaScriptEnabled(true);
        web_view_distribution_rule.loadUrl(getIntent().getStringExtra(URL));
        web_view_distribution_rule.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the URL here and returning true keeps every link inside this WebView
                // instead of handing it to another app.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // This is the only place where the refresh spinner is stopped, so a page that
                // never finishes loading leaves it spinning.
                swipe_refresh_layout.setRefreshing(false);
            }
        });

        swipe_refresh_layout.setColorSchemeResources(R.color.primary);
        swipe_refresh_layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                web_view_distribution_rule.reload();
            }
        });
    }

    @Override
    public void onBackPressedSupport() {
        // Both the hardware back press and the toolbar arrow go through WebView history first; the
        // activity only closes once no earlier page remains.
        if (web_view_distribution_rule.canGoBack()){
            web_view_distribution_rule.goBack();
        }else {
            super.onBackPressedSupport();
        }
    }

    @Override
    protected void navigationOnClick() {
        if (web_view_distribution_rule.canGoBack()){
            web_view_distribution_rule.goBack();
        }else {
            super.navigationOnClick();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Connectivity is checked on every resume, not only at creation. Retry shows the page again
        // and reloads it.
        if (!NetUtils.isConnected()){
            multi_status_layout.showError();
            multi_status_layout.setOnRetryClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    multi_status_layout.showContent();
                    web_view_distribution_rule.reload();
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        // The history, the cache (including disk files, since the argument is true) and memory are
        // released, and the view is pointed at a blank page before the reference is dropped;
        // super.onDestroy runs last.
        if (web_view_distribution_rule != null) {
            web_view_distribution_rule.clearHistory();
            web_view_distribution_rule.clearCache(true);
            web_view_distribution_rule.freeMemory();

            web_view_distribution_rule.loadUrl("about:blank");
            web_view_distribution_rule = null;
        }
        super.onDestroy();
    }
}
