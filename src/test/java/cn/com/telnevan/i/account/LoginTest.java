/*
 * Covers each way through the login screen: password login with a remembered account, SMS-code
 * login, and third-party sign-in for users the server has not seen. Each test reaches the screen
 * through the account tab's gate. Third-party sign-in is faked by setting the auth result
 * UMShareAPI hands back for a platform, and the @After method clears those results again. Results
 * are read from the shared preferences, the app's DAO session and the server's store.
 */
package cn.com.telnevan.i.account;

import androidx.appcompat.app.AlertDialog;

import com.alibaba.fastjson.JSONObject;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.After;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;

import cn.com.telnevan.i.activity.LoginOrRegisterActivity;
import cn.com.telnevan.i.activity.MainActivity;
import cn.com.telnevan.i.base.BaseApplication;
import cn.com.telnevan.i.bean.products.User;
import cn.com.telnevan.i.login.LoginUtil;
import cn.com.telnevan.i.utils.EduSharedPreferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The login screen, reached through the account tab's login gate, and the tab after login. */
public class LoginTest extends AccountScreens {

    @Test
    public void passwordLoginShowsTheUserOnTheAccountTabAndRemembersTheAccount() {
        ActivityController<MainActivity> main = startApp();
        LoginOrRegisterActivity login = loginFromAccountTab(main.get());
        passwordTab(login);
        type(login, "edit_username", "student");
        type(login, "edit_password", "learn123");
        // The login button stays disabled until check_box_register is ticked, even with both
        // fields filled.
        assertFalse("the agreement must be ticked first", v(login, "btn_login").isEnabled());
        tap(login, "check_box_register");
        // Ticking this box is what makes the app write the user name and password to its UserDao,
        // which is checked at the end.
        tap(login, "check_box_save_username_password");
        tap(login, "btn_login");
        // The screen finishing is the sign that the login reply succeeded; a failure would leave
        // it open.
        waitUntil("login screen closes", login::isFinishing);
        assertEquals("1001", EduSharedPreferences.getUserId());

        // The restart cycle makes the tab reload for the logged-in user; the cart count comes from
        // the server, so the badge text is waited for rather than read at once.
        main.pause().stop().restart().resume();
        waitUntil("cart badge", () -> "1".equals(text(main.get(), "text_view_trolley_count")));
        assertEquals("林晓", text(main.get(), "txt_login"));
        assertEquals("13800000001", text(main.get(), "txt_login_des"));
        // The remembered account is written after the reply arrives, so the test waits for the DAO
        // to be non-empty before reading its first row.
        waitUntil("remembered account", () -> !BaseApplication.getInstance().getDaoSession().getUserDao().loadAll().isEmpty());
        User saved = BaseApplication.getInstance().getDaoSession().getUserDao().loadAll().get(0);
        assertEquals("student/learn123", saved.getUserName() + "/" + saved.getPassWord());
    }

    @Test
    public void theAccountTabFetchesAProfileThatWasNotSaved() {
        loginAsStudent();
        // With the stored profile cleared, the tab has none to show, so the name it shows must
        // come from a fresh server request.
        BaseApplication.getInstance().clearUserData();
        MainActivity main = accountTab(startApp().get());
        waitUntil("profile", () -> "林晓".equals(text(main, "txt_login")));
        assertEquals("13800000001", text(main, "txt_login_des"));
    }

    @Test
    public void smsCodeLoginChecksThePhoneAndTheCode() {
        LoginOrRegisterActivity login = loginFromAccountTab(startApp().get());
        type(login, "edit_login_phone", "13900000009");
        // For a phone the server does not know, the reply is a toast and no code is sent.
        tap(login, "btn_verification_code");
        assertToast("该手机号尚未注册");
        type(login, "edit_login_phone", "13800000001");
        String code = smsCode(login, "13800000001");
        assertToast("验证码发送成功");                              // the app has the reply, so no later toast hides the next one
        tap(login, "check_box_register");
        // The wrong code always differs from the real one: a real "000000" gets "111111", anything
        // else gets "000000".
        type(login, "edit_verification_code", code.equals("000000") ? "111111" : "000000");
        tap(login, "btn_login");
        assertToast("验证码错误");
        type(login, "edit_verification_code", code);
        tap(login, "btn_login");
        waitUntil("login screen closes", login::isFinishing);
        assertEquals("1001", EduSharedPreferences.getUserId());
    }

    @After
    public void noSignIn() {
        // Clearing the auth results again after each test keeps a configured sign-in from reaching
        // whatever runs next in the same sandbox.
        for (SHARE_MEDIA p : SHARE_MEDIA.values()) {
            UMShareAPI.setTestAuthResult(p, null);
        }
    }

    /**
     * The token is built from the openid, so "wx-open-1" gives "at-wx-open-1"; the platform then
     * reports this map as a successful sign-in.
     */
    static void signIn(SHARE_MEDIA platform, String openid) {
        Map<String, String> auth = new HashMap<>();
        auth.put("access_token", "at-" + openid);
        auth.put("openid", openid);
        UMShareAPI.setTestAuthResult(platform, auth);
    }

    /** Picks an item of the dialog shown for a sign-in the server doesn't know yet (ErrorCode 403). */
    static void chooseForNewUser(int item) {
        // The click passes a null view and uses item as both the position and the id.
        waitUntil("new-user dialog", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, item, item);
        // Settling once runs the work the item click posted, so the chosen form is shown before
        // typing starts.
        settle(0);
    }

    @Test
    public void newWeChatUserBindsTheirAccountAndThenSignsInWithWeChat() {
        signIn(SHARE_MEDIA.WEIXIN, "wx-open-1");
        MainActivity main = startApp().get();
        LoginOrRegisterActivity login = loginFromAccountTab(main);
        tap(login, "btn_weixin");
        // Item 0 leads to the form for binding an existing account by user name and password.
        chooseForNewUser(0);
        type(login, "edit_user", "student");
        type(login, "edit_password", "wrong1");
        tap(login, "button_submit");
        assertToast("用户名或密码错误");
        type(login, "edit_password", "learn123");
        tap(login, "button_submit");
        waitUntil("login screen closes", login::isFinishing);
        assertEquals("1001", EduSharedPreferences.getUserId());

        // clearInfo ends the local login, but the server keeps the WeChat binding, so the second
        // tap logs straight in with no new-user dialog.
        BaseApplication.getInstance().clearInfo();
        LoginOrRegisterActivity again = loginFromAccountTab(main);
        tap(again, "btn_weixin");
        waitUntil("the bound WeChat user logs in", again::isFinishing);
        assertEquals("1001", EduSharedPreferences.getUserId());
    }

    @Test
    public void newQqUserQuicklyCreatesAnAccountAndBindsAPhone() {
        LoginOrRegisterActivity login = loginFromAccountTab(startApp().get());
        // No auth result is set for Weibo, which this test treats as a cancelled sign-in; settle
        // waits 300 ms so that a late reply would still show up.
        tap(login, "btn_weibo");
        settle(300);
        assertFalse("a cancelled sign-in logs nobody in", LoginUtil.isLogin());

        signIn(SHARE_MEDIA.QQ, "qq-open-7");
        tap(login, "btn_qq");
        // Item 1 leads to the form that creates an account and binds a phone to it.
        chooseForNewUser(1);
        type(login, "edit_bind_phone", "13900000007");
        type(login, "edit_verification_code", smsCode(login, "13900000007"));
        tap(login, "button_submit");
        waitUntil("login screen closes", login::isFinishing);
        // The server stores each binding in openIds as platform and openid joined by a colon, here
        // "qq:qq-open-7".
        JSONObject user = server.store().find("users", "Mobile", "13900000007");
        assertEquals(user.getString("Id"), EduSharedPreferences.getUserId());
        assertTrue(user.getJSONArray("openIds").contains("qq:qq-open-7"));
    }
}
