/*
 * Uses the login screen's register and reset forms, each of which needs an SMS code that smsCode
 * reads from the server's record. Registering a new phone logs that user in at once and shows a
 * coupon popup on the same screen before the screen closes. Resetting a forgotten password returns
 * to the login form, and the new password is then proven by loginAs.
 */
package cn.com.telnevan.i.account;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import cn.com.telnevan.i.activity.LoginOrRegisterActivity;
import cn.com.telnevan.i.activity.MainActivity;
import cn.com.telnevan.i.utils.EduSharedPreferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** Registering with a phone (and the new-user coupons), resetting a forgotten password. */
public class RegisterTest extends AccountScreens {

    @Test
    public void registerWithPhoneShowsTheNewUserCoupons() {
        ActivityController<MainActivity> main = startApp();
        LoginOrRegisterActivity login = loginFromAccountTab(main.get());
        // The tap switches the same activity to its register form, so the fields below are found
        // on login.
        tap(login, "注册");
        type(login, "edit_phone", "13800000002");
        tap(login, "btn_verification_code");
        // A phone already held by a seed user is refused before any code is sent.
        assertToast("该手机号已被注册");
        type(login, "edit_phone", "13900000005");
        type(login, "edit_verification_code", smsCode(login, "13900000005"));
        type(login, "edit_password", "abc12345");
        type(login, "edit_password_confirm", "abc12345");
        tap(login, "check_box_register");
        tap(login, "button_register");
        // The popup is drawn in the login activity itself, so its texts are searched there.
        waitUntil("coupon popup", () -> viewWithText(login, "新人优惠券") != null);
        assertNotNull(viewWithText(login, "¥20"));
        assertNotNull(viewWithText(login, "满100元可用"));
        String id = server.store().find("users", "Mobile", "13900000005").getString("Id");
        // The user id is already stored while the popup is open, so registering logs the user in
        // before the popup's button is tapped.
        assertEquals(id, EduSharedPreferences.getUserId());
        tap(login, "button_coupon_ok");
        waitUntil("register screen closes", login::isFinishing);
        main.pause().stop().restart().resume();
        assertEquals("13900000005", text(accountTab(main.get()), "txt_login_des"));
    }

    @Test
    public void forgottenPasswordIsResetWithAnSmsCode() {
        LoginOrRegisterActivity login = loginFromAccountTab(startApp().get());
        passwordTab(login);
        // The reset form reuses the edit_phone, password and button_register ids, so the typing
        // below reads like registering.
        tap(login, "text_retrieve");
        type(login, "edit_phone", "13800000001");
        type(login, "edit_verification_code", smsCode(login, "13800000001"));
        type(login, "edit_password", "fresh2024");
        type(login, "edit_password_confirm", "fresh2024");
        tap(login, "button_register");
        assertToast("密码重置成功");
        // The btn_login view showing again means the screen returned to the login form rather than
        // closing.
        waitUntil("back on the login screen", () -> viewWithText(login, "btn_login") != null);
        loginAs("student", "fresh2024");
    }
}
