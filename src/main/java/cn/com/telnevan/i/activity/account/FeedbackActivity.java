/*
 * Collects feedback text and a contact, checks them, and posts both. Device and app details go
 * with them: app name, version, phone model and "Android " plus the OS release. A Success reply
 * shows submit_success and closes the screen. A Success of false or a network error shows
 * submit_fail and leaves the form open for another try.
 */
package cn.com.telnevan.i.activity.account;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.Nullable;

import cn.com.telnevan.i.R;
import cn.com.telnevan.i.base.BaseActivity;
import cn.com.telnevan.i.base.BaseBean;
import cn.com.telnevan.i.okhttp.JsonCallback;
import cn.com.telnevan.i.okhttp.ParamsUtils;
import cn.com.telnevan.i.utils.AppUtils;
import cn.com.telnevan.i.utils.EduSharedPreferences;
import cn.com.telnevan.i.utils.PhoneUtils;
import cn.com.telnevan.i.utils.ToastUtils;

import com.alibaba.fastjson.JSON;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.PostRequest;

import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 意见反馈
 */
public class FeedbackActivity extends BaseActivity {

    public static final String TAG = "FeedbackActivity";

    public static final String ERROR_CONTACT = "请填写联系方式";
    public static final String ERROR_FEEDBACK = "请填写反馈意见";
    public static final String ERROR_FEEDBACK_NUM = "最少%d个字才能提交";
    public static final String HINT_FEEDBACK = "反馈意见，最少%d个字";

    public EditText editFeedback;
    public EditText editContact;
    // 反馈意见最少字数
    public int feedbackMinLength = 10;
    private String content; // 反馈意见
    private String contactWay;  // 联系方式
    private String userId;  // 用户身份

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        setTitleAndBackspace(getString(R.string.setting_feedback));

        editFeedback = findViewById(R.id.edit_feedback);
        editContact = findViewById(R.id.edit_feedback_contact);
        findViewById(R.id.btn_feedback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickFeedback();
            }
        });

        // The hint shows the current minimum; with feedbackMinLength 10 it reads "反馈意见，最少10个字".
        String hint = String.format(HINT_FEEDBACK, feedbackMinLength);
        editFeedback.setHint(hint);

        userId = EduSharedPreferences.getValue("user_name");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public void onClickFeedback() {
        // Feedback checks use untrimmed text, so spaces count as characters. The empty check comes
        // first, so an empty field gets ERROR_FEEDBACK rather than the length message.
        if(editFeedback.getText().toString().isEmpty()) {
            ToastUtils.showToastInUIQueue(ERROR_FEEDBACK);
            return;
        }

        // With the minimum at 10, a 9-character entry shows "最少10个字才能提交".
        if(editFeedback.getText().toString().length() < feedbackMinLength) {
            ToastUtils.showToastInUIQueue(String.format(ERROR_FEEDBACK_NUM, feedbackMinLength));
            return;
        }

        // Contact is only checked for emptiness; its format is not validated.
        if(editContact.getText().toString().isEmpty()) {
            ToastUtils.showToastInUIQueue(ERROR_CONTACT);
            return;
        }

        // The values are copied into fields before posting, exactly as typed and without trimming.
        content = editFeedback.getText().toString();
        contactWay = editContact.getText().toString();
        postFeedback(content, contactWay, new JsonCallback<BaseBean>() {
            @Override
            public void onSuccess(BaseBean baseBean, Call call, Response response) {
                // The form only closes when the server reports Success.
                if (baseBean.Success) {
                    showToast(R.string.submit_success);
                    finish();
                } else {
                    showToast(R.string.submit_fail);
                }
            }

            @Override
            public void onError(Call call, @Nullable Response response, @Nullable Exception e) {
                super.onError(call, response, e);
                showToast(R.string.submit_fail);
            }
        });
    }

    // 提交反馈意见、联系方式及应用和设备信息
    private void postFeedback(String content, String contactWay, JsonCallback<BaseBean> callback) {
        String appName = AppUtils.getAppName();
        String appVersion = AppUtils.getVersionName();
        String phoneType = PhoneUtils.getPhoneModel();
        // The OS label is built as a string, for example "Android " followed by the release value
        // from PhoneUtils.
        String phoneTypeVersion = "Android " + PhoneUtils.getOSRelease();
        PostRequest postRequest = OkGo.post("https://api.learning.example/APP_Feedback/APP_Feedback/suggestionSave");

        // Six keys are added to the shared base map, and the whole map is serialized with fastjson
        // as the request body.
        Map<String, String> paramsMap = ParamsUtils.getMap();
        paramsMap.put("content", content);
        paramsMap.put("contactWay", contactWay);
        paramsMap.put("appName", appName);
        paramsMap.put("appVersion", appVersion);
        paramsMap.put("phoneType", phoneType);
        paramsMap.put("phoneTypeVersion", phoneTypeVersion);
        postRequest.upJson(JSON.toJSONString(paramsMap)).execute(callback);
    }
}
