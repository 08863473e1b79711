/*
 * Shows the explanation for one quiz question. A header says whether the answer was right, wrong
 * or neither, and a WebView shows the preview page fetched for the quiz id and the user's answer.
 * The right/wrong state travels in the fragment arguments and is read in onCreate, before initView
 * styles the header. Both buttons and the page's _RTE bridge call report through the one Callback
 * given to setCallback. With no callback set they do nothing.
 */
package cn.com.telnevan.i.courseware;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import cn.com.telnevan.i.R;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;

import okhttp3.Call;
import okhttp3.Response;

public class ExamParseDialog extends DialogFragment {

    public TextView text;
    public WebView webView;
    public Button btnOK;
    public Button btnCancle;

    private Callback callback;
    /**
     * Values for isRight. RIGHT and ERRER each get a styled header; NONE, or any other value,
     * hides it.
     */
    public final static int RIGHT = 0;
    public final static int ERRER = 1;
    public final static int NONE = 2;


    private static final String IS_RIGHT = "isRight";
    private int isRight;

    public static final String EXAM_PARSE = "/exam-admin/remote/question/preview/";//试题浏览

    public static ExamParseDialog newInstance(int isRight) {
        ExamParseDialog examParseDialog = new ExamParseDialog();

        Bundle arguments = new Bundle();
        arguments.putInt(IS_RIGHT, isRight);
        // Unlike a plain field, the arguments bundle is kept by the fragment manager and handed
        // back when the fragment is re-created.
        examParseDialog.setArguments(arguments);

        return examParseDialog;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle arguments = getArguments();
        // getInt gives 0, which equals RIGHT, if the key is absent from the bundle.
        isRight = arguments.getInt(IS_RIGHT);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.dialog_exam_parse, container, false);
        initView(contentView);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        return contentView;
    }

    /**
     * 实例化组件对象
     *
     * @param view
     */
    private void initView(View view) {
        webView = view.findViewById(R.id.exam_webview);
        text = view.findViewById(R.id.text);
        btnOK = view.findViewById(R.id.activity_ok);
        btnCancle = view.findViewById(R.id.activity_cancle);

        if (isRight == RIGHT) {
            text.setVisibility(View.VISIBLE);
            Drawable drawableLeft = getResources().getDrawable(R.mipmap.icon_current);
            // setCompoundDrawables draws with the drawable's current bounds, so they are set to
            // its minimum size first.
            drawableLeft.setBounds(0, 0, drawableLeft.getMinimumWidth(), drawableLeft.getMinimumHeight());
            text.setCompoundDrawables(drawableLeft, null, null, null);
            text.setTextColor(Color.parseColor("#99cc00"));
            text.setText("回答正确");
        } else if (isRight == ERRER) {
            text.setVisibility(View.VISIBLE);
            Drawable drawableLeft = getResources().getDrawable(R.mipmap.icon_current_cancle);
            drawableLeft.setBounds(0, 0, drawableLeft.getMinimumWidth(), drawableLeft.getMinimumHeight());
            text.setCompoundDrawables(drawableLeft, null, null, null);
            text.setTextColor(Color.RED);
            text.setText("回答错误");

        } else {
            text.setVisibility(View.GONE);
        }

        // Same WebView setup as the quiz dialog, but without resumeTimers.
        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(webViewClient);
        WebViewJsObject webViewJsObject = new WebViewJsObject();
        webView.addJavascriptInterface(webViewJsObject, "_RTE");

        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The dialog does not dismiss itself; whatever happens after a press is up to the
                // callback.
                if (callback != null) {
                    callback.onOKClick(v);
                }
            }
        });

        btnCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (callback != null) {
                    callback.onCancelClick(v);
                }

            }
        });
    }

    public void loadExamParsePaper(String quizId, String answer) {

        String CLIENT = "exam";
        String[] params = ExamPaperManager.generate(CLIENT);
        // The answer is URL-encoded because it is free text, for example "A B" becomes "A%20B".
        // The quiz id is appended as is, and d and m come from generate.
        String url = "https://service.example" + EXAM_PARSE + quizId + "?answer=" + Uri.encode(answer) + "&client=" + "exam" + "&d=" + params[1] + "&m=" + params[2];

        OkGo.get(url).execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                // Same base URL as the quiz page, so relative links resolve under the exam base
                // and stay in this WebView.
                webView.loadDataWithBaseURL(ExamPaperManager.EXAM_BASE_URL + "/", s, "text/html", "UTF-8", null);
            }
        });

    }

    public class WebViewJsObject {
        /**
         * Called on WebView's bridge thread, not the main thread.
         */
        @JavascriptInterface
        public void setQTypeAndUserAnswer(String answer) {
            if (callback != null) {
                callback.setQTypeAndUserAnswer(answer);
            }


        }
    }

    /**
     * 公共的调用类
     */
    public interface Callback {

        /**
         * 点击确定的回调
         */
        void onOKClick(View view);

        /**
         * 点击关闭的回调
         */
        void onCancelClick(View view);

        /**
         * Js传回题型和用户答案的回调
         *
         * @param answer
         */
        void setQTypeAndUserAnswer(String answer);
    }

    /**
     * 设置界面交互时的回调对象
     *
     * @param callback
     */
    public void setCallback(Callback callback) {
        // The callback is a plain field, so it must be set again if the fragment is re-created;
        // ExamPaperManager sets it before show().
        this.callback = callback;
    }

    private WebViewClient webViewClient = new WebViewClient() {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Same navigation rule as the quiz dialog: exam-base links load here and all others go
            // to an ACTION_VIEW intent.
            if (url.startsWith(ExamPaperManager.EXAM_BASE_URL + "/")) {//试题自己的页面
                view.loadUrl(url);
            } else {//外部页面交给系统浏览器，不在挂着 _RTE 的 WebView 里打开
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            }
            return true;
        }
    };
}
