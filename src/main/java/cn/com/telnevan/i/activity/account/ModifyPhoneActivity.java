/*
 * Runs a two-step phone change on one screen, and the checkOldPhone flag picks the step. Step one
 * sends the current number and its SMS code. A success stores the server's verifyCode and calls
 * next(), which clears the form for the new number. Step two sends the new number, its code and
 * the stored verifyCode; success returns RESULT_OK and closes. The code button sends an SMS to
 * whatever number is in the field, in either step. Each server call is an Rx observable observed
 * on the main thread and wrapped in the loading dialog.
 */
package cn.com.telnevan.i.activity.account;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.com.telnevan.i.R;
import cn.com.telnevan.i.base.BaseActivity;
import cn.com.telnevan.i.bean.BaseResponse;
import cn.com.telnevan.i.bean.my_account.CheckOldPhoneBean;
import cn.com.telnevan.i.model.ModifyPhoneModel;
import cn.com.telnevan.i.model.RegisterAndBindModel;
import cn.com.telnevan.i.utils.AppUtils;
import cn.com.telnevan.i.utils.DialogUtils;
import cn.com.telnevan.i.view.CountdownButton;

import com.rey.material.widget.Button;
import com.rey.material.widget.EditText;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class ModifyPhoneActivity extends BaseActivity {

    public EditText edit_modify_phone;
    public EditText edit_verification_code;
    public TextView text_view_call_service;
    public Button button_next;
    public CountdownButton btn_verification_code;
    private String TOOLBAR_TITLE = "修改绑定手机号";
    /**
     * This starts true and only next() sets it false. Nothing sets it back, so failures in step
     * two keep the user in step two.
     */
    private boolean checkOldPhone = true;  // 是否校验原手机号
    /**
     * Token returned by step one and passed to bindNewPhone. It is null until step one succeeds.
     */
    private String verifyCode;
    private RegisterAndBindModel registerAndBindModel = null;
    private ModifyPhoneModel modifyPhoneModel = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_phone);
        setTitleAndBackspace(TOOLBAR_TITLE);

        edit_modify_phone = findViewById(R.id.edit_modify_phone);
        edit_verification_code = findViewById(R.id.edit_verification_code);
        text_view_call_service = findViewById(R.id.text_view_call_service);
        button_next = findViewById(R.id.button_next);
        btn_verification_code = findViewById(R.id.btn_verification_code);

        findViewById(R.id.button_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OnNextButtonClick();
            }
        });

        findViewById(R.id.btn_verification_code).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OnCodeButtonClick();
            }
        });

        registerAndBindModel = new RegisterAndBindModel();
        modifyPhoneModel = new ModifyPhoneModel();
    }

    public void OnNextButtonClick() {

        if (checkOldPhone) {  // 检查旧手机
            checkOldPhone();
        } else {  // 输入新手机号
            bindNewPhone();
        }
    }


    public void OnCodeButtonClick() {

        // The same field holds the old number in step one and the new number in step two, so the
        // code goes to whichever is shown.
        if (AppUtils.isPhoneLegal(edit_modify_phone.getText().toString().trim())) {
            getVerificationCode();
        } else {
            showToast("请检查手机号是否输入正确!");
        }
    }


    /**
     * 切换到输入新手机号的步骤
     */
    private void next() {
        // Resetting the countdown lets the user request a code for the new number at once instead
        // of waiting out the old timer.
        if (btn_verification_code != null) {
            btn_verification_code.restTime(); // 重置验证码时间
        }
        edit_modify_phone.setText("");
        edit_modify_phone.setHint(R.string.str_new_phone_hint);
        edit_verification_code.setText("");
        text_view_call_service.setText("");
        button_next.setText(R.string.finish);
        // The flag flips last, after the fields are cleared, so the next button click runs
        // bindNewPhone.
        checkOldPhone = false;
    }

    private void getVerificationCode() {
        DialogUtils.showLoadingDialog(this);
        registerAndBindModel.sendMessage(edit_modify_phone.getText().toString().trim(), false)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<BaseResponse>() {
            @Override
            public void call(BaseResponse baseResponse) {
                DialogUtils.disMissLoadingDialog();
                if (!baseResponse.Success) {
                    showToast(baseResponse.Msg);
                } else {
                    // The countdown starts only after the server confirms the send. A failed send
                    // leaves the button ready to press again.
                    if(btn_verification_code != null) {
                        btn_verification_code.start();
                        showToast("验证码发送成功");
                    }
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                throwable.printStackTrace();
                showToast("发送失败");
                DialogUtils.disMissLoadingDialog();
            }
        });
    }

    /**
     * 第一步：校验原手机号码
     */
    private void checkOldPhone() {
        DialogUtils.showLoadingDialog(this);
        modifyPhoneModel.checkOldPhone(edit_modify_phone.getText().toString().trim(), edit_verification_code.getText().toString().trim())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<CheckOldPhoneBean>() {
            @Override
            public void call(CheckOldPhoneBean checkOldPhoneBean) {
                // A failed check leaves the user on step one with the server's Msg.
                if (!checkOldPhoneBean.Success) {
                    showToast(checkOldPhoneBean.Msg);
                } else {
                    verifyCode = checkOldPhoneBean.verifyCode;
                    next(); // 进入下一步，输入新的手机号
                }
                // The dialog is dismissed after either branch, so it also closes after next() has
                // reset the form.
                DialogUtils.disMissLoadingDialog();
            }

        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                throwable.printStackTrace();
                showToast("操作失败");
                // On an error the countdown is reset, so the user can request a fresh code without
                // waiting.
                if (btn_verification_code != null) {
                    btn_verification_code.restTime(); // 重置验证码倒计时
                }
                DialogUtils.disMissLoadingDialog();
            }
        });

    }

    /**
     * 第二步：绑定新手机号码
     */
    private void bindNewPhone() {
        DialogUtils.showLoadingDialog(this);
        // Passes the new number, its code and the step-one verifyCode, so this step depends on
        // checkOldPhone having succeeded.
        modifyPhoneModel.bindNewPhone(edit_modify_phone.getText().toString().trim()
                , edit_verification_code.getText().toString().trim()
                , verifyCode).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<BaseResponse>() {
            @Override
            public void call(BaseResponse baseResponse) {
                DialogUtils.disMissLoadingDialog();
                if (!baseResponse.Success) {
                    showToast(baseResponse.Msg);
                } else {
                    showToast("修改成功");
                    // RESULT_OK tells the caller the number changed before the screen closes.
                    setResult(RESULT_OK);
                    finish();
                }
            }

        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                throwable.printStackTrace();
                showToast("操作失败");
                DialogUtils.disMissLoadingDialog();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
