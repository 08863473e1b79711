/*
 * Hosts a phone-binding fragment inside an empty container layout. On submit, user info is fetched
 * again. On success a LoginEvent(true) is posted on RxBus, RESULT_OK is set and the screen closes.
 * Leaving through the back key or the fragment's back action logs the user out and opens the
 * login/register screen instead.
 */
package cn.com.telnevan.i.activity.account;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import cn.com.telnevan.i.R;
import cn.com.telnevan.i.activity.LoginOrRegisterActivity;
import cn.com.telnevan.i.base.BaseActivity;
import cn.com.telnevan.i.event.LoginEvent;
import cn.com.telnevan.i.fragment.login_register.BindPhoneFragment;
import cn.com.telnevan.i.login.LoginUtil;
import cn.com.telnevan.i.login.LogoutUtils;
import cn.com.telnevan.i.utils.RxBus;

/**
 * 绑定安全手机，返回时退出登录
 */
public class BindPhoneActivity extends BaseActivity {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_empty);
        BindPhoneFragment fragment = BindPhoneFragment.newInstance("绑定安全手机");
        fragment.setCallback(new BindPhoneFragment.BindPhoneFragmentCallback() {
            @Override
            public void onSubmit() {
                LoginUtil.getUserInfo(new LoginUtil.LoginCallback() {
                    @Override
                    public void loginSuccess() {

                        // The event is posted before setResult and finish, so listeners hear of
                        // the login while the activity still exists.
                        RxBus.getDefault().post(new LoginEvent(true));
                        setResult(RESULT_OK);
                        finish();
                    }

                    // The newUser branch does nothing, so the screen stays open with no message in
                    // that case.
                    @Override
                    public void newUser() {

                    }

                    @Override
                    public void loginFailed(String errorMsg) {
                        // On failure the activity stays open, so the user can submit again.
                        showToast(errorMsg);
                    }
                }, "");
            }

            @Override
            public void onBack() {
                // The qualified call reaches the activity's private onBack. An unqualified
                // onBack() here would call this callback method itself.
                BindPhoneActivity.this.onBack();
            }
        });
        loadRootFragment(R.id.frame_layout_empty, fragment);
    }

    @Override
    public void onBackPressedSupport() {
        // The system back key also goes through logout, so leaving this screen always ends the
        // session.
        onBack();
    }

    private void onBack(){
        LogoutUtils logoutUtils = new LogoutUtils();
        logoutUtils.logout(new LogoutUtils.LogoutCallback() {
            @Override
            public void onLogout() {
                startActivity(new Intent(BindPhoneActivity.this, LoginOrRegisterActivity.class));
                // finish runs only inside the logout callback, after logout reports completion.
                finish();
            }
        });
    }
}
