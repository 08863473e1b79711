package cn.com.telnevan.i.wallet;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import cn.com.telnevan.i.RunApp;
import cn.com.telnevan.i.ServerTest;
import cn.com.telnevan.i.activity.MainActivity;
import cn.com.telnevan.i.base.BaseApplication;
import cn.com.telnevan.i.login.LoginUtil;

/** Steps of the account-area tests: the app's account tab, taps by shown text or id name, started screens. */
public abstract class Screens extends ServerTest {

    /**
     * Starts the app on its account tab (logged in, as the student unless a user is), waits for the account's
     * referral info and taps an entry there; returns the screen it opened.
     */
    protected <T extends Activity> T fromAccountTab(String entry, Class<T> cls) {
        if (!LoginUtil.isLogin()) {
            loginAsStudent();
        }
        MainActivity main = startApp().get();
        main.showTab(3);
        waitUntil("account info", () -> BaseApplication.getInstance().getMyDistributionAccountInfo() != null);
        settle(100);
        tap(main, entry);
        return open(started(cls), cls);
    }

    /** Builds the screen an intent starts, as the activity manager would, and lets its first replies arrive. */
    protected static <T extends Activity> T open(Intent intent, Class<T> cls) {
        T a = Robolectric.buildActivity(cls, intent).setup().get();
        settle(300);
        return a;
    }

    /** Waits until a view shows that text. */
    protected static void waitFor(Activity a, String text) {
        waitUntil(text, () -> viewWithText(a, text) != null);
    }

    /** The shown view of the latest dialog with that text or id name, or null. */
    protected static View inDialog(String text) {
        android.app.Dialog d = ShadowDialog.getLatestDialog();
        return d == null || !d.isShowing() ? null : RunApp.findShown(d.getWindow().getDecorView(), text);
    }
}
