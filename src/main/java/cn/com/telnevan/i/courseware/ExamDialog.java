/*
 * Shows a quiz page in a WebView dialog and relays the user's answer out through a JavaScript
 * bridge named _RTE. loadExamPaper starts two independent requests. One fetches the correct
 * answer, signed with ExamPaperManager.generate, and hands it to the listener. The other fetches
 * the quiz HTML and loads it under the exam base URL. Pressing OK runs the page's
 * getQTypeAndUserAnswer(). When the page calls the bridge's setQTypeAndUserAnswer, the answer is
 * forwarded to the OnJsListener. That listener comes from the host activity in onAttach or from
 * setOnJsListener.
 */
package cn.com.telnevan.i.courseware;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import androidx.annotation.Nullable;

import cn.com.telnevan.i.R;
import cn.com.telnevan.i.bean.my_study.cws.ExamAnswer;
import cn.com.telnevan.i.okhttp.JsonCallback;
import cn.com.telnevan.i.view.DialogFragment;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.orhanobut.logger.Logger;

import okhttp3.Call;
import okhttp3.Response;

public class ExamDialog extends DialogFragment {

    private View contentView;

    public WebView webView;
    public Button btnOK;


    public static ExamDialog newInstance() {
        return new ExamDialog();
    }

    /**
     * EXAM_PAPER takes only the quiz id. EXAM_ANSWER takes the quiz id plus a signed query
     * (client, d, m).
     */
    public static final String EXAM_PAPER = "/cws/home/couresware/runtime/quiz/";
    public static final String EXAM_ANSWER = "/exam-admin/remote/question/answer/";



    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // ExamPaperManager calls setOnJsListener before show(). onAttach runs after that, so a
        // host activity that implements the interface replaces the listener set by the manager.
        if (activity instanceof OnJsListener) {
            onJsListener = (OnJsListener) activity;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.layout_exam_webview, container, false);
        // initView runs here, so webView and btnOK stay null until the dialog's view has been
        // created.
        initView(contentView);
        // A window feature must be requested before the dialog gets its content; onCreateView runs
        // before the fragment puts this view into the dialog.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        return contentView;
    }


    /**
     * 实例化组件对象
     *
     * @param view
     */
    private void initView(View view) {

        webView = view.findViewById(R.id.activity_class_assessment_webview);

        btnOK = view.findViewById(R.id.activity_ok);

        // WebView timers are shared by every WebView in the process, so this undoes any earlier
        // pauseTimers and lets the quiz page's scripts run.
        webView.resumeTimers();
        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.getSettings().setBuiltInZoomControls(false);
        // JavaScript must be on both for the _RTE bridge and for the javascript: URL fired by the
        // OK button.
        webView.getSettings().setJavaScriptEnabled(true);


        webView.setWebViewClient(webViewClient);
        WebViewJsObject webViewJsObject = new WebViewJsObject();
        webView.addJavascriptInterface(webViewJsObject, "_RTE");

        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //调用Js方法获取userAnswer
                webView.loadUrl("javascript:getQTypeAndUserAnswer()");
            }
        });
    }

    private OnJsListener onJsListener;

    public interface OnJsListener {
        void setQTypeAndUserAnswer(String answer);
    }

    /**
     * Webview中js调用的类
     */
    public class WebViewJsObject {
        /**
         * WebView calls bridge methods on its own background thread, so the listener is invoked
         * off the main thread.
         */
        @JavascriptInterface
        public void setQTypeAndUserAnswer(String answer) {
            if (onJsListener != null) {
                onJsListener.setQTypeAndUserAnswer(answer);
            }
        }
    }

    /**
     * 加载正确答案。
     */
    private void loadExamAnswer(String currentQuizId, JsonCallback<ExamAnswer> callback) {
        String CLIENT = "exam";
        // Only params[1] (d) and params[2] (m) are sent; the client value is fixed as "exam".
        String[] params = ExamPaperManager.generate(CLIENT);

        String url = "https://service.example" + EXAM_ANSWER + currentQuizId + "?client=" + "exam" + "&d=" + params[1] + "&m=" + params[2];
        Logger.i(url);
        OkGo.get(url).execute(callback);
    }


    /**
     * 加载考卷
     */
    public void loadExamPaper(String quizId, OnResponseListener<ExamAnswer> listener) {
        String url = "https://service.example" + EXAM_PAPER + quizId;
        Logger.i(url);

        //拉取考卷对应的正确答案
        loadExamAnswer(quizId, new JsonCallback<ExamAnswer>() {
            @Override
            public void onSuccess(ExamAnswer model, Call call, Response response) {
                if (listener != null)
                    listener.onSuccess(model, "");
            }
        });

        OkGo.get(url).execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                Logger.i(s);

                //重新加载网页.重要
                webView.loadDataWithBaseURL(ExamPaperManager.EXAM_BASE_URL + "/", s, "text/html", "UTF-8", null);
            }
        });
    }


    public void goBack() {
        if (webView != null) {
            webView.goBack();
        }
    }

    public void setOnJsListener(OnJsListener onJsListener) {
        this.onJsListener = onJsListener;
    }

    private WebViewClient webViewClient = new WebViewClient() {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true on both branches stops WebView from loading the URL itself. Links
            // under the exam base are loaded here explicitly; any other URL goes to an ACTION_VIEW
            // intent.
            if (url.startsWith(ExamPaperManager.EXAM_BASE_URL + "/")) {//试题自己的页面
                view.loadUrl(url);
            } else {//外部页面交给系统浏览器，不在挂着 _RTE 的 WebView 里打开
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            }
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            return super.shouldInterceptRequest(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        }

        @Override
        public void onPageFinished(WebView view, String url) {
        }
    };


}
