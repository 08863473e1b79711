package cn.com.telnevan.i.account;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import org.robolectric.Robolectric;

import cn.com.telnevan.i.ServerTest;
import cn.com.telnevan.i.activity.LoginOrRegisterActivity;
import cn.com.telnevan.i.activity.MainActivity;
import stubs.server.AccountApi;

import static org.robolectric.Shadows.shadowOf;

/** Taps and typing on the account screens, whose views are found by shown text or id name. */
abstract class AccountScreens extends ServerTest {

    static MainActivity accountTab(MainActivity main) {
        main.showTab(3);
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** The account tab's "登录/注册" passes the login gate to the login screen. */
    static LoginOrRegisterActivity loginFromAccountTab(MainActivity main) {
        tap(accountTab(main), "txt_login");
        return Robolectric.buildActivity(LoginOrRegisterActivity.class, started(LoginOrRegisterActivity.class)).setup().get();
    }

    static String text(Activity a, String id) {
        return ((TextView) v(a, id)).getText().toString();
    }

    /** Taps the code button beside a phone field; returns the code the server sent to that phone. */
    String smsCode(Activity a, String phone) {
        tap(a, "btn_verification_code");
        waitUntil("sms code", () -> server.api(AccountApi.class).lastSmsCode(phone) != null);
        return server.api(AccountApi.class).lastSmsCode(phone);
    }

    static void passwordTab(Activity login) {
        ((com.google.android.material.tabs.TabLayout) v(login, "tab")).getTabAt(1).select();
    }
}
