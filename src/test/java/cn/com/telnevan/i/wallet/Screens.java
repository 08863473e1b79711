package cn.com.telnevan.i.wallet;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.com.telnevan.i.RunApp;
import cn.com.telnevan.i.ServerTest;
import cn.com.telnevan.i.activity.MainActivity;
import cn.com.telnevan.i.base.BaseApplication;
import cn.com.telnevan.i.login.LoginUtil;
import cn.com.telnevan.i.utils.EduSharedPreferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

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
        returningUser();
        EduSharedPreferences.saveValue("KEY_USER_AGREEMENT", 1);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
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

    /** Taps the shown view with that text or id name (or the row/button holding it). */
    protected static void tap(Activity a, String textOrId) {
        View v = viewWithText(a, textOrId);
        assertNotNull("no shown view " + textOrId, v);
        while (!v.isClickable() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void type(Activity a, String id, String text) {
        View field = a.findViewById(a.getResources().getIdentifier(id, "id", a.getPackageName()));
        if (field instanceof com.rey.material.widget.EditText) {
            ((com.rey.material.widget.EditText) field).setText(text);
        } else {
            ((TextView) field).setText(text);
        }
    }

    /** Waits until a view shows that text. */
    protected static void waitFor(Activity a, String text) {
        waitUntil(text, () -> viewWithText(a, text) != null);
    }

    /** The next started activity of that class (others started before it are skipped), waiting for it. */
    protected static Intent started(Class<?> cls) {
        Intent[] found = new Intent[1];
        waitUntil(cls.getSimpleName() + " started", () -> {
            for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                if (i.getComponent() != null && cls.getName().equals(i.getComponent().getClassName())) {
                    found[0] = i;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** The shown view of the latest dialog with that text or id name, or null. */
    protected static View inDialog(String text) {
        android.app.Dialog d = ShadowDialog.getLatestDialog();
        return d == null || !d.isShowing() ? null : RunApp.findShown(d.getWindow().getDecorView(), text);
    }

    protected static void assertToast(String text) {
        waitUntil("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }
}
