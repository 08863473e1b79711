/*
 * Edits the withdrawal Alipay account details: the account, the real name and the ID card number.
 * The values arrive as intent extras and prefill the three fields. On save, all three must be
 * non-empty before they are sent as URL-encoded query parameters of a GET request. If the server
 * reports success, an EditAlipayResultEvent is posted on RxBus so the opening screen can refetch,
 * and this screen finishes. handleIntent must run before initView so the prefill sees the extras.
 */
package cn.com.telnevan.i.activity.account.distribution;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.Nullable;

import cn.com.telnevan.i.R;
import cn.com.telnevan.i.base.BaseActivity;
import cn.com.telnevan.i.base.BaseBean;
import cn.com.telnevan.i.event.EditAlipayResultEvent;
import cn.com.telnevan.i.okhttp.JsonCallback;
import cn.com.telnevan.i.utils.RxBus;
import cn.com.telnevan.i.utils.StringUtils;
import cn.com.telnevan.i.utils.ToastUtils;

import com.lzy.okgo.request.GetRequest;
import com.rey.material.widget.Button;

import okhttp3.Call;
import okhttp3.Response;

public class EncashmentAccountSettingActivity extends BaseActivity {

    /**
     * Passed to setTitleAndBackspace as the toolbar title.
     */
    public final static String TOOLBAR_TITLE = "提现账号设置";
    /**
     * 支付宝账号
     */
    private String alipayAccount;
    /**
     * 支付宝账号真实姓名
     */
    private String alipayRealName;
    /**
     * 身份证号
     */
    private String idCardNo;

    EditText editAlipayAccount;
    EditText editAlipayRealName;
    EditText editIdentityCard;
    Button btnSave;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_encashment_account_setting);
        handleIntent();
        initView();
    }

    private void handleIntent() {
        // These keys must match the ones EncashmentActivity.toEditAlipay puts; a missing extra
        // leaves the field null, which initView treats like an empty value.
        alipayAccount = getIntent().getStringExtra("alipayAccount");
        alipayRealName = getIntent().getStringExtra("alipayRealName");
        idCardNo = getIntent().getStringExtra("idCardNo");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initView() {
        editAlipayAccount = (EditText) findViewById(R.id.edit_alipay_account);
        editAlipayRealName = (EditText) findViewById(R.id.edit_real_name);
        editIdentityCard = (EditText) findViewById(R.id.edit_identity_card);
        btnSave = (Button) findViewById(R.id.btn_save);
        findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toSaveAccount();
            }
        });
        setTitleAndBackspace(TOOLBAR_TITLE);

        // Only non-empty values are prefilled, and each cursor is moved to the end of its text so
        // the user can append or erase at once.
        if (!TextUtils.isEmpty(alipayRealName)) {
            editAlipayRealName.setText(alipayRealName);
            editAlipayRealName.setSelection(alipayRealName.length());
        }

        if (!TextUtils.isEmpty(alipayAccount)) {
            editAlipayAccount.setText(alipayAccount);
            editAlipayAccount.setSelection(alipayAccount.length());
        }

        if (!TextUtils.isEmpty(idCardNo)) {
            editIdentityCard.setText(idCardNo);
            editIdentityCard.setSelection(idCardNo.length());
        }
    }

    /**
     * Reads the current text back into the fields, overwriting the intent values, so a later
     * failed request still holds what was typed.
     */
    void toSaveAccount() {
        alipayRealName = editAlipayRealName.getText().toString();
        alipayAccount = editAlipayAccount.getText().toString();
        idCardNo = editIdentityCard.getText().toString();
        // Every empty field gets its own error marker before returning, so the user sees all
        // missing inputs at once; no request is sent until all three are filled.
        if (TextUtils.isEmpty(alipayRealName) || TextUtils.isEmpty(alipayAccount) || TextUtils.isEmpty(idCardNo)) {
            if (StringUtils.isEmpty(alipayRealName)) {
                editAlipayRealName.setError(getResources().getString(R.string.please_input_real_name));
            }

            if (StringUtils.isEmpty(alipayAccount)) {
                editAlipayAccount.setError(getResources().getString(R.string.please_input_alipay_account));
            }

            if (StringUtils.isEmpty(idCardNo)) {
                editIdentityCard.setError(getResources().getString(R.string.please_input_identity_card));
            }

            return;
        }
        postAccountInfo(alipayRealName, alipayAccount, idCardNo);
    }

    /**
     * 提交账号信息
     *
     * @param realName 真实姓名
     * @param account  账号
     * @param idCardNo 身份证号
     */
    private void postAccountInfo(String realName, String account, String idCardNo) {
        // The three placeholders are filled in order: real name, account, ID number.
        String params = "aliPayRealName=%s&aliPayAccountName=%s&idCardNo=%s";
        // Uri.encode keeps spaces, ampersands and non-ASCII names from breaking the query; for
        // example "a b" becomes "a%20b".
        String url = String.format("https://api.learning.example/sale/home/user/my/distribution/aliPayEdit" + "?" + params,
                Uri.encode(realName), Uri.encode(account), Uri.encode(idCardNo));
        new GetRequest(url).execute(new JsonCallback<BaseBean>() {
            @Override
            public void onSuccess(BaseBean baseBean, Call call, Response response) {
                // The event is consumed by the subscription EncashmentActivity registers before
                // launching this screen, which then refetches the account info.
                if (baseBean != null && baseBean.Success) {
                    EditAlipayResultEvent event = new EditAlipayResultEvent();
                    event.success = true;
                    RxBus.getDefault().post(event);
                    ToastUtils.showToastInUIQueue("设置成功");
                    finish();
                } else if (baseBean != null) {
                    ToastUtils.showToastInUIQueue(baseBean.Msg);
                }
            }

            @Override
            public void onError(Call call, @Nullable Response response, @Nullable Exception e) {
                // The base handling runs first, then a generic request-failure toast is shown; the
                // screen stays open for a retry.
                super.onError(call, response, e);
                ToastUtils.showToastInUIQueue(EncashmentAccountSettingActivity.this, R.string.request_fail);
            }
        });
    }
}
