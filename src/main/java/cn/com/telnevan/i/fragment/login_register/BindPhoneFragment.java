/*
 * Shows a form for binding a phone number: the user asks the RegisterAndBindModel for a
 * verification code, then submits the phone and code to bind them. The host learns the outcome
 * only through BindPhoneFragmentCallback, so it should call setCallback before the user can act,
 * or success and back events are dropped. Both requests deliver their results on the main thread,
 * where toasts, the loading indicator and the countdown button are updated. Only the bind
 * request's Subscription is kept, and it is cancelled when the view is destroyed.
 */
package cn.com.telnevan.i.fragment.login_register;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import cn.com.telnevan.i.R;
import cn.com.telnevan.i.base.BaseBackFragment;
import cn.com.telnevan.i.bean.BaseResponse;
import cn.com.telnevan.i.listener.OnBackListener;
import cn.com.telnevan.i.model.RegisterAndBindModel;
import cn.com.telnevan.i.utils.AppUtils;
import cn.com.telnevan.i.view.CountdownButton;

import com.rey.material.widget.EditText;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;

/**
 * 绑定手机界面，
 */

public class BindPhoneFragment extends BaseBackFragment {
    /**
     * The title is stored in the arguments Bundle so init can read it back for the toolbar; init
     * calls getArguments() without a null check, so the fragment needs arguments built this way.
     */
    public static BindPhoneFragment newInstance(String title) {
        Bundle bundle = new Bundle();
        bundle.putString(TITLE_KEY,title);
        BindPhoneFragment fragment = new BindPhoneFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    private RegisterAndBindModel mMode;
    private final static String TITLE_KEY = "title";

    /**
     * Null until setCallback is called; every use checks for null, so events before that are
     * silently ignored.
     */
    private BindPhoneFragmentCallback mCallback;

    /**
     * Kept so onDestroyView can cancel a bind request that is still running.
     */
    private Subscription mBindSubscription;

    public BindPhoneFragment() {
        // Required empty public constructor
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
       // attachToRoot is false because the fragment system adds the returned view to the container
       // itself.
       View view = inflater.inflate(R.layout.layout_bind_phone,container,false);
       init(view);
       return view;
    }

    public Toolbar toolbar;
    public EditText edit_bind_phone;
    public EditText edit_verification_code;
    public CountdownButton btn_verification_code;

    private void init(View view){
        toolbar = view.findViewById(R.id.toolbar);
        edit_bind_phone = view.findViewById(R.id.edit_bind_phone);
        edit_verification_code = view.findViewById(R.id.edit_verification_code);
        btn_verification_code = view.findViewById(R.id.btn_verification_code);
        view.findViewById(R.id.button_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSubmit();
            }
        });
        view.findViewById(R.id.btn_verification_code).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onGetMessage();
            }
        });
        mMode = new RegisterAndBindModel();
        initToolbarNav(toolbar,getArguments().getString(TITLE_KEY));
        // Back navigation is forwarded to the host rather than handled here.
        setBackCallback(new OnBackListener() {
            @Override
            public void onBackListener() {
                if (mCallback!= null){
                    mCallback.onBack();
                }
            }
        });
    }

    /**
     * Validation runs in order: first the phone format, then a non-empty code, so only the first
     * problem is reported; no request is made unless both pass.
     */
    public void onSubmit(){
        String phone = edit_bind_phone.getText().toString().trim();
        String message = edit_verification_code.getText().toString().trim();
        if (!AppUtils.isPhoneLegal(phone)) {
            showToast("请检查手机号是否输入正确!");
            return;
        }
        else if (TextUtils.isEmpty(message)){
            showToast("请输入验证码");
            return;
        }

        // doOnSubscribe shows the loading indicator as the request starts; observeOn moves the
        // result handling to the main thread so the toasts and callback can touch the UI.
        mBindSubscription = mMode.bindPhone(phone,message)
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        showLoading();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<cn.com.telnevan.i.bean.BaseResponse>() {
                    @Override
                    public void call(BaseResponse baseResponse) {
                        // A response with Success false is a server-side rejection: its Msg is
                        // shown and the callback is not called. closeLoading runs after either
                        // branch.
                        if (!baseResponse.Success){
                            showToast(baseResponse.Msg);
                        }
                        else {
                            if (mCallback != null)
                                mCallback.onSubmit();
                        }
                        closeLoading();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // On a transport or parsing error, the loading indicator is closed before
                        // the generic failure toast, so it does not stay on screen.
                        throwable.printStackTrace();
                        closeLoading();
                        showToast("绑定失败");
                    }
                });
    }

    /**
     * The phone is checked before any request is sent. On success the countdown button starts,
     * which keeps the user from requesting codes in quick succession.
     */
    public void onGetMessage(){
        String phone = edit_bind_phone.getText().toString().trim();
        if (AppUtils.isPhoneLegal(phone)) {
            mMode.sendMessage(edit_bind_phone.getText().toString().trim(), true)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<cn.com.telnevan.i.bean.BaseResponse>() {
                        @Override
                        public void call(BaseResponse baseResponse) {
                            if (!baseResponse.Success)
                                showToast(baseResponse.Msg);
                            else {
                                // The button may be gone if the response arrives after the view
                                // was torn down.
                                if (btn_verification_code!= null){
                                    showToast("验证码发送成功");
                                    btn_verification_code.start();
                                }
                            }
                            closeLoading();
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            throwable.printStackTrace();
                            showToast("发送失败");
                        }
                    });
        }
        else {
            showToast("请检查手机号是否输入正确!");
        }
    }


    @Override
    public void onDestroyView() {
        // Cancelling here stops the result handlers from running against a destroyed view.
        if (mBindSubscription != null) {
            mBindSubscription.unsubscribe();
        }
        super.onDestroyView();
    }

    public void setCallback(BindPhoneFragmentCallback callback){
        mCallback = callback;
    }

    /**
     * onSubmit fires only after the server confirms the bind; onBack fires when the toolbar back
     * action is used.
     */
    public interface BindPhoneFragmentCallback{
        void onSubmit();
        void onBack();
    }
}
