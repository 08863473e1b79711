/*
 * Shows an HTML string in a WebView, resolved against a base URL. The content is held both in
 * fields and in the arguments bundle: newInstance fills both, onCreate restores the fields from
 * the bundle after recreation, and showData updates both and reloads. loadHtml is the only path to
 * the WebView and returns early while no view exists, so content given early appears once
 * onCreateView calls it.
 */
package cn.com.telnevan.i.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.annotation.Nullable;

import cn.com.telnevan.i.R;
import cn.com.telnevan.i.base.BaseFragment;

/**
 * 显示一段 HTML 的标签页（课程介绍、班级列表）。showData 可随时换内容，视图未建好时先保存
 */
public class WebViewFragment extends BaseFragment {

    private static final String ARG_BASE_URL = "base_url";
    private static final String ARG_HTML = "html";

    private WebView webView;
    private String baseUrl;
    private String html;

    public static WebViewFragment newInstance(String baseUrl, String html) {
        WebViewFragment fragment = new WebViewFragment();
        Bundle args = new Bundle();
        args.putString(ARG_BASE_URL, baseUrl);
        args.putString(ARG_HTML, html);
        fragment.setArguments(args);
        fragment.baseUrl = baseUrl;
        fragment.html = html;
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // baseUrl is null here when the fields were not set by newInstance, as after recreation,
        // so both values are read back from the bundle.
        if (getArguments() != null && baseUrl == null) {
            baseUrl = getArguments().getString(ARG_BASE_URL);
            html = getArguments().getString(ARG_HTML);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_web_view, container, false);
        webView = view.findViewById(R.id.web_view);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDefaultTextEncodingName("utf-8");
        loadHtml();
        return view;
    }

    @Override
    public void onDestroyView() {
        if (webView != null) {
            // Destroying the WebView releases it together with the view. Nulling the field makes a
            // later showData only store the HTML.
            webView.destroy();
            webView = null;
        }
        super.onDestroyView();
    }

    /**
     * 替换显示的 HTML
     */
    public void showData(String html) {
        this.html = html;
        if (getArguments() != null) {
            // Writing into the bundle lets a recreated fragment show the latest HTML instead of
            // the HTML first given to newInstance.
            getArguments().putString(ARG_HTML, html);
        }
        loadHtml();
    }

    private void loadHtml() {
        if (webView == null) {
            return;
        }
        // A null HTML loads an empty page.
        webView.loadDataWithBaseURL(baseUrl, html == null ? "" : html, "text/html", "utf-8", null);
    }
}
