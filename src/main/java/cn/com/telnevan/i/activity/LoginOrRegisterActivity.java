/*
 * Shows the login screen in the empty layout, or the registration screen when the "data" extra is
 * true, and shows any LOGIN_MESSAGE text as a toast. The static isCreate flag is true from
 * onCreate until onDestroy.
 */
package cn.com.telnevan.i.activity;

import android.os.Bundle;
import android.text.TextUtils;

import cn.com.telnevan.i.R;
import cn.com.telnevan.i.base.BaseActivity;
import cn.com.telnevan.i.fragment.login_register.LoginFragment;
import cn.com.telnevan.i.fragment.login_register.RegisterOrRetrieveFragment;

/**
 * 登录/注册页面，承载 LoginFragment
 */
public class LoginOrRegisterActivity extends BaseActivity {

    /** 为 true 时表示需要重新登录（被挤下线、修改密码后） */
    public static final String LOGIN = "login";
    /** 重新登录时提示的信息 */
    public static final String LOGIN_MESSAGE = "login_message";
    /** 登录页面是否已打开，防止创建多个登录界面 */
    public static boolean isCreate = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Other screens can read this static flag to see whether a login page is already open
        // before they start another one.
        isCreate = true;
        setContentView(R.layout.layout_empty);
        String message = getIntent().getStringExtra(LOGIN_MESSAGE);
        if (!TextUtils.isEmpty(message)) {
            // The toast sits outside the savedInstanceState check, so it shows again when the
            // activity is recreated.
            showToast(message);
        }
        if (savedInstanceState == null) {
            // 首页新用户入口（data 为 true）直接进入注册
            if (getIntent().getBooleanExtra("data", false)) {
                loadRootFragment(R.id.frame_layout_empty, RegisterOrRetrieveFragment.newInstance(0));
            } else {
                loadRootFragment(R.id.frame_layout_empty, LoginFragment.newInstance());
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Cleared before super so that the flag reads false as soon as teardown begins.
        isCreate = false;
        super.onDestroy();
    }
}
