/*
 * Walks two settings flows for the seed student, starting from a logged-in account tab. The
 * password flow rejects a wrong old password, then logs the user out and sends MainActivity an
 * intent that asks for a new login, after which only the new password is used. The phone flow
 * verifies the old phone before it accepts a new one. The result is checked in the server's store,
 * on the profile screen and on the account tab.
 */
package cn.com.telnevan.i.account;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import cn.com.telnevan.i.activity.LoginOrRegisterActivity;
import cn.com.telnevan.i.activity.MainActivity;
import cn.com.telnevan.i.activity.account.EditPasswordActivity;
import cn.com.telnevan.i.activity.account.ModifyPhoneActivity;
import cn.com.telnevan.i.activity.account.PersonInfoActivity;
import cn.com.telnevan.i.activity.account.SettingActivity;
import cn.com.telnevan.i.login.LoginUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Changing the password, then logging in again, and changing the bound phone. */
public class PhoneAndPasswordTest extends AccountScreens {

    @Test
    public void changedPasswordLogsOutAndAsksForANewLogin() {
        ActivityController<MainActivity> main = startApp();
        loginAsStudent();
        // Login comes first because the settings entry is gated; logged out, this tap would open
        // the login screen instead.
        tap(accountTab(main.get()), "设置");
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, started(SettingActivity.class)).setup().get();
        tap(settings, "text_setting_password");
        EditPasswordActivity edit = Robolectric.buildActivity(EditPasswordActivity.class, started(EditPasswordActivity.class)).setup().get();
        // The new password and its confirmation match, so the only error left is the wrong old
        // password, which keeps the screen open.
        type(edit, "edit_old_password", "wrong12");
        type(edit, "edit_new_password", "newpass9");
        type(edit, "edit_new_password_verify", "newpass9");
        tap(edit, "提交");
        assertToast("原密码错误");
        type(edit, "edit_old_password", "learn123");
        tap(edit, "提交");
        waitUntil("password screen closes", edit::isFinishing);
        // A successful change ends the local login before any new login is asked for.
        assertFalse(LoginUtil.isLogin());

        // The app hands the logout back to MainActivity with the LOGIN extra set; delivering it
        // through newIntent is what starts the login screen.
        Intent back = started(MainActivity.class);
        assertTrue(back.getBooleanExtra(LoginOrRegisterActivity.LOGIN, false));
        main.newIntent(back);
        // The toast is checked only after the login screen is set up, since the waited-for toast
        // appears once that screen starts.
        Robolectric.buildActivity(LoginOrRegisterActivity.class, started(LoginOrRegisterActivity.class)).setup();
        assertToast("密码修改成功,请重新登录!");
        // Logging in with "newpass9" succeeding shows the server stored the changed password.
        loginAs("student", "newpass9");
    }

    @Test
    public void boundPhoneChangesAfterTheOldPhoneIsVerified() {
        ActivityController<MainActivity> main = startApp();
        loginAsStudent();
        tap(accountTab(main.get()), "portrait");
        PersonInfoActivity profile = Robolectric.buildActivity(PersonInfoActivity.class, started(PersonInfoActivity.class)).setup().get();
        // Tapping the shown phone number starts ModifyPhoneActivity for a result; the returned
        // record keeps the intent so the result can be delivered back later.
        tap(profile, "13800000001");
        ShadowActivity.IntentForResult change = shadowOf(profile).getNextStartedActivityForResult();
        ModifyPhoneActivity modify = Robolectric.buildActivity(ModifyPhoneActivity.class, change.intent).setup().get();
        // The first step checks the old phone, so a phone that is not the student's is refused
        // even with a code typed in.
        type(modify, "edit_modify_phone", "13800000002");
        type(modify, "edit_verification_code", "123456");
        tap(modify, "button_next");
        assertToast("原手机号不正确");
        type(modify, "edit_modify_phone", "13800000001");
        type(modify, "edit_verification_code", smsCode(modify, "13800000001"));
        tap(modify, "button_next");
        // The switch to the new-phone step shows only as the button label changing to
        // R.string.finish.
        waitUntil("new phone step", () -> modify.getString(cn.com.telnevan.i.R.string.finish).equals(text(modify, "button_next")));
        type(modify, "edit_modify_phone", "13900000003");
        type(modify, "edit_verification_code", smsCode(modify, "13900000003"));
        tap(modify, "button_next");
        assertToast("修改成功");
        assertEquals("13900000003", server.store().find("users", "Id", "1001").getString("Mobile"));
        // The two activities were built separately, so the result is delivered by hand with the
        // same intent and ModifyPhoneActivity's result code, which makes the profile reload.
        shadowOf(profile).receiveResult(change.intent, shadowOf(modify).getResultCode(), null);
        waitUntil("profile shows the new phone", () -> viewWithText(profile, "13900000003") != null);
        // The restart cycle makes the tab reread the profile, so it shows the new phone.
        main.pause().stop().restart().resume();
        assertEquals("13900000003", text(main.get(), "txt_login_des"));
    }
}
