/*
 * Runs one screen that either creates an account or resets a password. The choice comes from an
 * integer that newInstance stores in the fragment's arguments: 0 means register and any other
 * value means retrieve. onCreateView binds the views and creates the model, then wires listeners
 * for the chosen mode. Both modes share the phone, code and password fields, the code-sending
 * button and the local checks in checkDataInfo, and each submit handles the model's result on the
 * main thread. A successful registration with a particular error code saves the session, loads the
 * profile, fetches coupons and shows them in a popup before closing the activity.
 */
package cn.com.telnevan.i.fragment.login_register;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import cn.com.telnevan.i.R;
import cn.com.telnevan.i.activity.WebViewActivity;
import cn.com.telnevan.i.base.BaseApplication;
import cn.com.telnevan.i.base.BaseBackFragment;
import cn.com.telnevan.i.bean.BaseResponse;
import cn.com.telnevan.i.bean.RegisterBean;
import cn.com.telnevan.i.bean.RegisterCouponBean;
import cn.com.telnevan.i.event.LoginEvent;
import cn.com.telnevan.i.event.MainPageTabChangeEvent;
import cn.com.telnevan.i.login.LoginUtil;
import cn.com.telnevan.i.model.RegisterAndBindModel;
import cn.com.telnevan.i.okhttp.JsonCallback;
import cn.com.telnevan.i.utils.AppUtils;
import cn.com.telnevan.i.utils.EduSharedPreferences;
import cn.com.telnevan.i.utils.RxBus;
import cn.com.telnevan.i.view.CountdownButton;
import cn.com.telnevan.i.view.popup.RegisterCouponPopupView;

import com.alibaba.fastjson.JSONObject;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.interfaces.XPopupCallback;
import com.lxj.xpopup.util.XPopupUtils;
import com.lzy.okgo.OkGo;
import com.rey.material.widget.Button;
import com.rey.material.widget.CheckBox;
import com.rey.material.widget.EditText;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import rx.android.schedulers.AndroidSchedulers;

/**
 * @descrition: 注册或找回密码
 */
public class RegisterOrRetrieveFragment extends BaseBackFragment {
    /**
     * Root view inflated in onCreateView and returned to the framework; it is kept only as that
     * return value.
     */
    private View mView;

    public EditText edit_password;
    public EditText edit_password_confirm;
    public EditText edit_phone;
    public EditText edit_verification_code;
    public CheckBox check_box_register;
    public Button button_register;
    public Button button_agreement;

    public Toolbar toolbar;
    public TextView text_view_call_service;
    public CountdownButton btn_verification_code;
    public LinearLayout layout_check_agreement;

    /**
     * Created in initView, which runs before initEvent, so every click listener that calls the
     * model finds it set.
     */
    private RegisterAndBindModel model;

    /**
     * Bundle key for the mode integer; initView, initEvent and the code button's listener all read
     * it again rather than caching it.
     */
    private static final String REGISTER_OR_RETRIEVE_KEY = "RegisterOrRetrieveType";

    /**
     * @param type 0 注册 1 找回
     */
    public static RegisterOrRetrieveFragment newInstance(int type) {
        // The mode goes into the arguments Bundle, not a constructor parameter, so the framework
        // restores it when it recreates the fragment.
        Bundle bundle = new Bundle();
        bundle.putInt(REGISTER_OR_RETRIEVE_KEY, type);
        RegisterOrRetrieveFragment fragment = new RegisterOrRetrieveFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false: the container only supplies layout parameters and the framework
        // attaches the view itself.
        mView = inflater.inflate(R.layout.fragment_register, container, false);
        // initView must come first because initEvent attaches listeners to the fields that
        // initView assigns.
        initView(mView);
        initEvent();
        return mView;
    }

    private void initView(View v) {
        toolbar = v.findViewById(R.id.toolbar);
        edit_password = v.findViewById(R.id.edit_password);
        edit_password_confirm = v.findViewById(R.id.edit_password_confirm);
        edit_phone = v.findViewById(R.id.edit_phone);
        edit_verification_code = v.findViewById(R.id.edit_verification_code);
        text_view_call_service = v.findViewById(R.id.text_view_call_service);
        check_box_register = v.findViewById(R.id.check_box_register);
        button_register = v.findViewById(R.id.button_register);
        button_agreement = v.findViewById(R.id.button_agreement);
        btn_verification_code = v.findViewById(R.id.btn_verification_code);
        layout_check_agreement = v.findViewById(R.id.layout_check_agreement);

        model = new RegisterAndBindModel();

        // Expects arguments set by newInstance; only 0 selects the register layout, and every
        // other value falls to retrieval.
        if (getArguments().getInt(REGISTER_OR_RETRIEVE_KEY) == 0) {
            initRegisterView();
        } else {
            initRetrieveView();
        }

        // Focus starts on the phone field with the caret at position 0.
        edit_phone.requestFocus();
        edit_phone.setSelection(0);
    }

    private void initRetrieveView() {
        initToolbarNav(toolbar, getString(R.string.retrieve));
        // The agreement row exists only for registration, since only register mode gates its
        // submit button on the checkbox.
        layout_check_agreement.setVisibility(View.GONE);
        edit_password.setHint(getString(R.string.str_login_new_pwd_hint));
    }

    private void initRegisterView() {
        initToolbarNav(toolbar, getString(R.string.register));
        layout_check_agreement.setVisibility(View.VISIBLE);
        edit_password.setHint(getString(R.string.str_login_pwd_hint));
    }

    private void initEvent() {

        if (getArguments().getInt(REGISTER_OR_RETRIEVE_KEY) == 0) {
            initRegisterEvent();
        } else {
            initRetrieveEvent();
        }

        // Asks BaseApplication to contact service, passing the host activity.
        text_view_call_service.setOnClickListener(v -> {
            BaseApplication.getInstance().callService(getActivity());
        });

        // Checks the trimmed phone locally before any request. On a successful response it shows a
        // toast and starts the countdown; an unsuccessful response shows the server's Msg instead.
        btn_verification_code.setOnClickListener(v -> {
            if (AppUtils.isPhoneLegal(edit_phone.getText().toString().trim())) {
                // The boolean is true in register mode and false in retrieval mode, so the model
                // can tell which kind of code to send.
                model.sendMessage(edit_phone.getText().toString().trim(), getArguments().getInt(REGISTER_OR_RETRIEVE_KEY) == 0)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(sendCodeBean -> {
                            if (!sendCodeBean.Success) {
                                showToast(sendCodeBean.Msg);
                            } else {
                                if (btn_verification_code != null) {
                                    showToast("验证码发送成功");
                                    btn_verification_code.start();
                                }
                            }
                            // Runs after both a successful and an unsuccessful response, but not
                            // in the error branch below.
                            closeLoading();
                        }, throwable -> {
                            throwable.printStackTrace();
                            showToast("发送失败");
                        });
            } else {
                showToast("请检查手机号是否输入正确!");
            }
        });
    }

    /**
     * Submit for password reset: local checks, then findPassword with phone, new password,
     * confirmation and code, in that order.
     */
    private void initRetrieveEvent() {
        button_register.setOnClickListener(v -> {
            if (checkDataInfo()) {
                model.findPassword(edit_phone.getText().toString().trim(), edit_password.getText().toString().trim(), edit_password_confirm.getText().toString().trim(), edit_verification_code.getText().toString().trim())
                        .doOnSubscribe(() -> {
                            showLoading();
                        })
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(baseResponse -> {
                            closeLoading();
                            if (!baseResponse.Success) {
                                showToast(baseResponse.Msg);
                            } else {
                                showToast("密码重置成功");
                                // After a successful reset, pop() is called to leave this screen.
                                pop();
                            }
                        }, throwable -> {
                            throwable.printStackTrace();
                            showToast("密码重置失败");
                            closeLoading();
                        });
            }
        });
    }

    private void initRegisterEvent() {
        // The register button's enabled state follows the agreement checkbox.
        check_box_register.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                button_register.setEnabled(true);
            } else {
                button_register.setEnabled(false);
            }
        });
        // Both the checkbox and the button are set explicitly, so the screen starts with the
        // agreement unticked and submit disabled either way.
        check_box_register.setChecked(false);
        button_register.setEnabled(false);
        button_register.setOnClickListener(v -> {
            if (checkDataInfo()) {
                // The phone is captured before the request, so the success handler stores the
                // number that was actually submitted even if the field changes meanwhile.
                String phone = edit_phone.getText().toString().trim();
                // Registration sends phone, password and code only; the confirmation field is
                // compared locally in checkDataInfo and never sent.
                model.register(edit_phone.getText().toString().trim(), edit_password.getText().toString().trim(), edit_verification_code.getText().toString().trim())
                        .doOnSubscribe(() -> {
                            showLoading();
                        })
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(registerBean -> {
                            closeLoading();
                            if (!registerBean.Success) {
                                showToast(registerBean.Msg);
                            } else {
                                showToast("注册成功");
                                // Only when ErrorCode equals 1088 does the flow keep the phone in
                                // BaseApplication and continue to the coupon chain with Data; any
                                // other code closes the activity at once.
                                if (registerBean.ErrorCode == 1088) {
                                    BaseApplication.getInstance().phone = phone;
                                    getRegisterCoupon(registerBean.Data);
                                } else {
                                    getActivity().finish();
                                }
                            }
                        }, throwable -> {
                            throwable.printStackTrace();
                            showToast("注册失败");
                            closeLoading();
                        });
            }
        });

        button_agreement.setOnClickListener(v -> {
            Intent intent = new Intent(getActivity(), WebViewActivity.class);
            intent.putExtra("url", getString(R.string.agreement_url));
            intent.putExtra("title", "用户使用协议");
            startActivity(intent);
        });
    }

    /**
     * Saves the token and user id first, so the profile request and the coupon request that follow
     * can use the new session.
     */
    private void getRegisterCoupon(RegisterBean registerBean) {
        EduSharedPreferences.saveToken(registerBean.UserToken);
        EduSharedPreferences.saveUserId(registerBean.Id);
        // The profile is loaded and LoginEvent posted as a login does them; the coupon request
        // follows, so the screen closes only once the profile is there (or failed to load).
        LoginUtil.getUserInfo(new LoginUtil.LoginCallback() {
            @Override
            public void loginSuccess() {
                // LoginEvent(true) is posted only when the profile loads; on failure coupons are
                // still requested, just without that event.
                RxBus.getDefault().post(new LoginEvent(true));
                loadRegisterCoupon(registerBean);
            }

            @Override
            public void loginFailed(String errorMsg) {
                loadRegisterCoupon(registerBean);
            }

            @Override
            public void newUser() {
            }
        }, registerBean.Id);
    }

    private void loadRegisterCoupon(RegisterBean registerBean) {
        // GET request that passes the new user's token and id as query parameters; the response
        // body arrives as a String.
        OkGo.get("https://api.example/Coupon/Coupon/GetRegisterCoupon")
                .params("userToken", registerBean.UserToken)
                .params("userId", registerBean.Id)
                .execute(new JsonCallback<String>() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        // The response can arrive after the fragment has detached; with no
                        // activity there is nothing to finish or show, so it returns early.
                        if (getActivity() == null) {
                            return;
                        }
                        JSONObject jsonObject = JSONObject.parseObject(s);
                        // Data is parsed as an array of RegisterCouponBean. A null or empty list
                        // finishes the activity, while one or more coupons open the popup, whose
                        // dismissal finishes it instead.
                        List<RegisterCouponBean> list = JSONObject.parseArray(jsonObject.getString("Data"), RegisterCouponBean.class);
                        if (list != null && list.size() > 0) {
                            showPopup(list);
                        } else {
                            getActivity().finish();
                        }
                    }

                    @Override
                    public void onError(Call call, @Nullable Response response, @Nullable Exception e) {
                        // Keeps the base callback's error handling, then closes the screen if it
                        // is still attached.
                        super.onError(call, response, e);
                        if (getActivity() != null) {
                            getActivity().finish();
                        }
                    }
                });
    }

    /**
     * Shows the coupon list in a popup whose width is capped at 95% of the app width, so a 1080 px
     * wide app gives at most (int) 1026.0 = 1026 px. It closes on an outside touch.
     */
    private void showPopup(List<RegisterCouponBean> list) {
        new XPopup.Builder(getContext())
                .isClickThrough(true)
                .isViewMode(true)
                .isRequestFocus(false)
                .dismissOnTouchOutside(true)
                .autoOpenSoftInput(false)
                .maxWidth((int) (XPopupUtils.getAppWidth(getContext()) * 0.95f))
                .setPopupCallback(new XPopupCallback() {
                    @Override
                    public void onShow(BasePopupView popupView) {

                    }

                    @Override
                    public void onDismiss(BasePopupView popupView) {
                        // Closing the popup ends the screen and posts a tab-change event carrying
                        // 1.
                        getActivity().finish();
                        RxBus.getDefault().post(new MainPageTabChangeEvent(1));
                    }

                    @Override
                    public void beforeShow(BasePopupView popupView) {

                    }

                    @Override
                    public void onCreated(BasePopupView popupView) {

                    }

                    @Override
                    public void beforeDismiss(BasePopupView popupView) {

                    }

                    @Override
                    public boolean onBackPressed(BasePopupView popupView) {
                        return false;
                    }

                    @Override
                    public void onDrag(BasePopupView popupView, int value, float percent, boolean upOrLeft) {

                    }

                    @Override
                    public void onClickOutside(BasePopupView popupView) {

                    }

                    @Override
                    public void onKeyBoardStateChanged(BasePopupView popupView, int height) {

                    }
                })
                .asCustom(new RegisterCouponPopupView(getContext(), list))
                .show();
    }

    /**
     * Checks run in a fixed order and stop at the first failure, so exactly one toast is shown.
     * For example, a valid phone, code "1234" and password "abcd" fail the third check, because
     * "abcd" has 4 characters, fewer than 5.
     */
    private boolean checkDataInfo() {
        if (!AppUtils.isPhoneLegal(edit_phone.getText().toString().trim())) {
            showToast("请检查手机号是否输入正确!");
            return false;
        } else if (TextUtils.isEmpty(edit_verification_code.getText().toString().trim())) {
            showToast("请输入验证码");
            return false;
        } else if (TextUtils.isEmpty(edit_password.getText().toString().trim()) || edit_password.getText().toString().trim().length() < 5) {
            showToast("请输入密码并且位数不得少于5");
            return false;
        } else if (TextUtils.isEmpty(edit_password_confirm.getText().toString().trim()) || edit_password_confirm.getText().toString().trim().length() < 5) {
            showToast("请输入确认密码且位数不得少于5");
            return false;
        } else if (!edit_password_confirm.getText().toString().trim().equals(edit_password.getText().toString().trim())) {
            showToast("两次密码输入不一致");
            return false;
        }
        return true;
    }
}
