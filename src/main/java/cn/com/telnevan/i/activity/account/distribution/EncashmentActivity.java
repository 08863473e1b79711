/*
 * Withdrawal request screen. The minimum amount and the balance come from intent extras, and the
 * current Alipay details are fetched on create to fill the header. The Apply button is enabled
 * only while the amount field has text. applyExchange checks that the account details are complete
 * and that the amount meets the minimum before sending a GET request. Editing the account first
 * subscribes to EditAlipayResultEvent and then launches EncashmentAccountSettingActivity, so a
 * successful save triggers a refetch here. Subscriptions are registered under this activity and
 * released in onDestroy.
 */
package cn.com.telnevan.i.activity.account.distribution;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import cn.com.telnevan.i.R;
import cn.com.telnevan.i.base.BaseActivity;
import cn.com.telnevan.i.base.BaseBean;
import cn.com.telnevan.i.bean.my_account.distribution.AlipayInfo;
import cn.com.telnevan.i.event.ApplyExchangeResultEvent;
import cn.com.telnevan.i.event.EditAlipayResultEvent;
import cn.com.telnevan.i.okhttp.JsonCallback;
import cn.com.telnevan.i.utils.DialogUtils;
import cn.com.telnevan.i.utils.RxBus;
import cn.com.telnevan.i.utils.ToastUtils;

import com.lzy.okgo.request.GetRequest;
import com.rey.material.widget.Button;

import okhttp3.Call;
import okhttp3.Response;

import rx.Subscription;
import rx.functions.Action1;

public class EncashmentActivity extends BaseActivity implements TextWatcher {

    public final static String TOOLBAR_TITLE = "提现申请";

    TextView txtHeaderMsg;
    com.rey.material.widget.Button btnEditAlipay;
    EditText editMoney;
    Button btnApply;
    TextView txtPrompt;

    /**
     * With the default of 0, any amount of zero or more passes the minimum check when no
     * "min_exchange" extra is supplied.
     */
    private static final double DEFAULT_MIN_EXCHANGE_MONEY = 0;
    /**
     * Used to format the amount hint; it comes from the "balance" extra and is 0 when that extra
     * is absent.
     */
    private double mostApplyMoney = 0;
    private double minExchangeMoney = DEFAULT_MIN_EXCHANGE_MONEY;

    /**
     * 支付宝账号
     */
    private String alipayAccount;
    /**
     * 支付宝 实名姓名
     */
    private String alipayRealName;
    /**
     * 身份证号
     */
    private String idCardNo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_encashment_application);
        handleIntent();
        initView();
        refreshAlipayInfo();
    }

    @Override
    protected void onDestroy() {
        // Pairs with addSubscription(this, ...) in toEditAlipay, so the subscriptions registered
        // under this activity are released when it is destroyed.
        if (editMoney != null) editMoney.removeTextChangedListener(this);
        RxBus.getDefault().unSubscribe(this);
        super.onDestroy();
    }

    private void handleIntent() {
        minExchangeMoney = getIntent().getDoubleExtra("min_exchange", DEFAULT_MIN_EXCHANGE_MONEY);
        mostApplyMoney = getIntent().getDoubleExtra("balance", 0);
    }

    private void initView() {
        txtHeaderMsg = (TextView) findViewById(R.id.txt_edit_alipay_alert);
        btnEditAlipay = (com.rey.material.widget.Button) findViewById(R.id.btn_edit_alipay);
        editMoney = (EditText) findViewById(R.id.edit_money);
        btnApply = (Button) findViewById(R.id.btn_apply_encashment);
        txtPrompt = (TextView) findViewById(R.id.txt_prompt);
        findViewById(R.id.btn_edit_alipay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toEditAlipay();
            }
        });
        findViewById(R.id.btn_apply_encashment).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applyExchange();
            }
        });
        setTitleAndBackspace(TOOLBAR_TITLE);

        String hintMostMoney = getResources().getString(R.string.text_hint_most_cash_money);
        // Starts disabled; afterTextChanged enables it once the amount field holds any text.
        btnApply.setEnabled(false);
        editMoney.addTextChangedListener(this);
        editMoney.setHint(String.format(hintMostMoney, mostApplyMoney));
        txtPrompt.setText(getText(R.string.text_encashment_prompt).toString());
    }

    private void refreshHeaderMsg() {
        // With no account yet, the header shows the bind prompt in the alert color and the button
        // reads as a setting action; otherwise the account is formatted into the header and the
        // button offers to modify it.
        if (TextUtils.isEmpty(alipayAccount)) {
            txtHeaderMsg.setTextColor(getResources().getColor(R.color.text_org));
            txtHeaderMsg.setText(getResources().getText(R.string.text_alert_bind_alipay));
            btnEditAlipay.setText(getResources().getText(R.string.to_setting));
        } else {
            String formatString = getResources().getText(R.string.text_alipay_account).toString();
            String realFormatString = String.format(formatString, alipayAccount);
            txtHeaderMsg.setTextColor(getResources().getColor(R.color.primary_text));
            txtHeaderMsg.setText(realFormatString);
            btnEditAlipay.setText(getResources().getText(R.string.modify));
        }
    }

    void toEditAlipay() {
        // Each tap adds a new subscription, so after two taps one successful save makes two
        // refreshAlipayInfo calls.
        Subscription rxSubscription = RxBus.getDefault().toObserverable(EditAlipayResultEvent.class)
                .subscribe(new Action1<EditAlipayResultEvent>() {
                    @Override
                    public void call(EditAlipayResultEvent event) {
                        if (event.success) {
                            refreshAlipayInfo();
                        }
                    }
                });
        RxBus.getDefault().addSubscription(this, rxSubscription);
        Intent intent = new Intent(EncashmentActivity.this, EncashmentAccountSettingActivity.class);
        intent.putExtra("alipayAccount", alipayAccount);
        intent.putExtra("alipayRealName", alipayRealName);
        intent.putExtra("idCardNo", idCardNo);
        startActivity(intent);
    }

    void applyExchange() {
        // These fields are filled only by a successful refreshAlipayInfo, so an apply before that
        // response arrives, or after it fails, stops here.
        if (TextUtils.isEmpty(alipayAccount) || TextUtils.isEmpty(alipayRealName) || TextUtils.isEmpty(idCardNo)) {
            ToastUtils.showToastInUIQueue(R.string.str_account_incomplete);
            return;
        }
        String moneyString = editMoney.getText().toString();
        if (!TextUtils.isEmpty(moneyString)) {
            double moneyCount;
            try {
                // Accepts input such as "12.5"; text that cannot be parsed, such as ".", throws
                // and gets the same prompt as an empty field.
                moneyCount = Double.valueOf(moneyString);
            } catch (NumberFormatException e) {
                ToastUtils.showToastInUIQueue("请输入提现金额");
                return;
            }
            // For example, with a minimum of 10 and input "5", the dialog appears with "10.0" in
            // its text, and no request is sent.
            if (moneyCount < minExchangeMoney) {
                showMoneyLessDialog(minExchangeMoney);
                return;
            }
        } else {
            ToastUtils.showToastInUIQueue("请输入提现金额");
            return;
        }

        // The raw typed string is sent unencoded, not the parsed value, so "12.50" goes out as
        // money=12.50.
        String url = String.format("https://api.learning.example/sale/home/user/my/distribution/exchange/apply?money=%s", moneyString);
        new GetRequest(url).execute(new JsonCallback<BaseBean>() {
            @Override
            public void onSuccess(BaseBean baseBean, Call call, Response response) {
                if (baseBean != null) {
                    if (baseBean.Success) {
                        ApplyExchangeResultEvent event = new ApplyExchangeResultEvent();
                        event.success = true;
                        // The event lets other screens subscribed to ApplyExchangeResultEvent
                        // react to the new application before this one finishes.
                        RxBus.getDefault().post(event);
                        ToastUtils.showToastInUIQueue("申请成功");
                        finish();
                    } else {
                        ToastUtils.showToastInUIQueue(baseBean.Msg);
                    }
                }
            }

            @Override
            public void onError(Call call, @Nullable Response response, @Nullable Exception e) {
                super.onError(call, response, e);
                ToastUtils.showToastInUIQueue(EncashmentActivity.this, R.string.request_fail);
            }
        });
    }

    private void refreshAlipayInfo() {
        String url = "https://api.learning.example/sale/home/user/my/distribution/aliPayInfo";
        new GetRequest(url).execute(new JsonCallback<AlipayInfo>() {
            @Override
            public void onSuccess(AlipayInfo alipayInfo, Call call, Response response) {
                // The fields and header change only on a successful response; on failure, the
                // earlier values and header stay as they were.
                if (alipayInfo != null && alipayInfo.Success) {
                    alipayAccount = alipayInfo.aliPayAccountName;
                    alipayRealName = alipayInfo.aliPayRealName;
                    idCardNo = alipayInfo.idCardNo;
                    refreshHeaderMsg();
                }
            }

            @Override
            public void onError(Call call, @Nullable Response response, @Nullable Exception e) {
                super.onError(call, response, e);
                ToastUtils.showToastInUIQueue(EncashmentActivity.this, R.string.request_fail);
            }
        });
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Any non-empty text enables the button, including text that applyExchange later rejects
        // as unparseable.
        btnApply.setEnabled(s.length() > 0);
    }

    /**
     * Receives the minimum amount, not the typed amount; the double is concatenated directly, so
     * 10 shows as "10.0".
     */
    private void showMoneyLessDialog(double moneyCount) {
        String message = "单次金额不能少于" + moneyCount + "元";
        String[] messages = new String[1];
        messages[0] = message;
        // The one-entry message array is shown as a single radio item, and tapping it closes the
        // dialog.
        DialogUtils.showAndroidRadioDialog(this, "提示", "知道了", messages, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
    }

}
