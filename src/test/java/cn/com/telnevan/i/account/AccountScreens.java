package cn.com.telnevan.i.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import cn.com.telnevan.i.ServerTest;
import cn.com.telnevan.i.activity.LoginOrRegisterActivity;
import cn.com.telnevan.i.activity.MainActivity;
import cn.com.telnevan.i.utils.EduSharedPreferences;
import stubs.server.AccountApi;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Taps and typing on the account screens, whose views are found by shown text or id name. */
abstract class AccountScreens extends ServerTest {

    @Before
    public void freshProcess() {
        LoginOrRegisterActivity.isCreate = false; // a static flag that outlives earlier tests' activities
    }

    /** The tabs, as a returning user who accepted the agreement sees them. */
    static ActivityController<MainActivity> startApp() {
        returningUser();
        EduSharedPreferences.saveValue("KEY_USER_AGREEMENT", 1);
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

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

    static View v(Activity a, String textOrId) {
        View v = viewWithText(a, textOrId);
        assertNotNull("no shown view " + textOrId, v);
        return v;
    }

    /** Like a finger, a tap on a text that isn't clickable lands on its clickable parent. */
    static void tap(Activity a, String textOrId) {
        View v = v(a, textOrId);
        while (!v.isClickable() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void type(Activity a, String id, String text) {
        View field = v(a, id);
        if (field instanceof com.rey.material.widget.EditText) {
            ((com.rey.material.widget.EditText) field).setText(text);
        } else {
            ((TextView) field).setText(text);
        }
    }

    static String text(Activity a, String id) {
        return ((TextView) v(a, id)).getText().toString();
    }

    /** The next started activity of that class (skipping others started before it). */
    static Intent started(Class<?> cls) {
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            if (i.getComponent() != null && cls.getName().equals(i.getComponent().getClassName())) {
                return i;
            }
        }
        throw new AssertionError(cls.getSimpleName() + " was not started");
    }

    /** Taps the code button beside a phone field; returns the code the server sent to that phone. */
    String smsCode(Activity a, String phone) {
        tap(a, "btn_verification_code");
        waitUntil("sms code", () -> server.api(AccountApi.class).lastSmsCode(phone) != null);
        return server.api(AccountApi.class).lastSmsCode(phone);
    }

    static void assertToast(String text) {
        waitUntil("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    static void passwordTab(Activity login) {
        ((com.google.android.material.tabs.TabLayout) v(login, "tab")).getTabAt(1).select();
    }
}
