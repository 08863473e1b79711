package cn.com.telnevan.i.account;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import cn.com.telnevan.i.activity.LoginOrRegisterActivity;
import cn.com.telnevan.i.activity.MainActivity;
import cn.com.telnevan.i.activity.account.EditPasswordActivity;
import cn.com.telnevan.i.activity.account.ModifyPhoneActivity;
import cn.com.telnevan.i.activity.account.SettingActivity;
import cn.com.telnevan.i.login.LoginUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** S2/A11 (change the password, then log in again) and S3 (change the bound phone). */
public class PhoneAndPasswordTest extends AccountScreens {

    @Test
    public void changedPasswordLogsOutAndAsksForANewLogin() {
        ActivityController<MainActivity> main = startApp();
        loginAsStudent();
        tap(accountTab(main.get()), "设置");
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, started(SettingActivity.class)).setup().get();
        tap(settings, "text_setting_password");
        EditPasswordActivity edit = Robolectric.buildActivity(EditPasswordActivity.class, started(EditPasswordActivity.class)).setup().get();
        type(edit, "edit_old_password", "wrong12");
        type(edit, "edit_new_password", "newpass9");
        type(edit, "edit_new_password_verify", "newpass9");
        tap(edit, "提交");
        assertToast("原密码错误");
        type(edit, "edit_old_password", "learn123");
        tap(edit, "提交");
        waitUntil("password screen closes", edit::isFinishing);
        assertFalse(LoginUtil.isLogin());

        Intent back = started(MainActivity.class);
        assertTrue(back.getBooleanExtra(LoginOrRegisterActivity.LOGIN, false));
        main.newIntent(back);
        Robolectric.buildActivity(LoginOrRegisterActivity.class, started(LoginOrRegisterActivity.class)).setup();
        assertToast("密码修改成功,请重新登录!");
        loginAs("student", "newpass9");
    }

    @Test
    public void boundPhoneChangesAfterTheOldPhoneIsVerified() {
        loginAsStudent();
        ModifyPhoneActivity modify = Robolectric.buildActivity(ModifyPhoneActivity.class).setup().get();
        type(modify, "edit_modify_phone", "13800000002");
        type(modify, "edit_verification_code", "123456");
        tap(modify, "button_next");
        assertToast("原手机号不正确");
        type(modify, "edit_modify_phone", "13800000001");
        type(modify, "edit_verification_code", smsCode(modify, "13800000001"));
        tap(modify, "button_next");
        waitUntil("new phone step", () -> modify.getString(cn.com.telnevan.i.R.string.finish).equals(text(modify, "button_next")));
        type(modify, "edit_modify_phone", "13900000003");
        type(modify, "edit_verification_code", smsCode(modify, "13900000003"));
        tap(modify, "button_next");
        assertToast("修改成功");
        assertEquals("13900000003", server.store().find("users", "Id", "1001").getString("Mobile"));
    }
}
