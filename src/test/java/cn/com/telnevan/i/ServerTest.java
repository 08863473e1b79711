package cn.com.telnevan.i;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import cn.com.telnevan.i.activity.LoginOrRegisterActivity;
import cn.com.telnevan.i.activity.MainActivity;
import cn.com.telnevan.i.login.LoginUtil;
import cn.com.telnevan.i.utils.EduSharedPreferences;
import com.alipay.sdk.app.PayTask;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import stubs.server.StandInServer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the job tests: each test gets a fresh stand-in backend over the seed data, and the app is pointed at
 * it through the app.backend setting. Replies arrive on OkHttp's threads and are handed to the main looper, so
 * tests wait with {@link #waitUntil}.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {
    protected StandInServer server;

    @Before
    public void startServer() throws Exception {
        // Static state lives on between test classes in Robolectric's sandbox: start each test from the defaults.
        LoginOrRegisterActivity.isCreate = false;
        for (SHARE_MEDIA platform : SHARE_MEDIA.values()) {
            UMShareAPI.setTestAuthResult(platform, null);
        }
        ImageGridActivity.setTestPickedItems(null);
        PayTask.setTestPayResult(null);
        IjkMediaPlayer.setTestDuration(0);
        server = StandInServer.withSeed().start(0);
        System.setProperty("app.backend", server.url());
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty("app.backend");
    }

    /** Runs the main looper until the condition holds; fails after fifteen seconds. */
    public static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out waiting for " + what + " (last toast: " + ShadowToast.getTextOfLatestToast() + ")",
                    System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Lets queued replies arrive for a while (for checking that something does NOT happen). */
    public static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Logs in through the app's own LoginUtil, as the login screen does, and waits for the user's profile. */
    public static void loginAs(String userName, String password) {
        final boolean[] done = new boolean[1];
        LoginUtil.login(userName, password, false, new LoginUtil.LoginCallback() {
            @Override
            public void loginSuccess() {
                done[0] = true;
            }

            @Override
            public void loginFailed(String msg) {
                throw new AssertionError("login failed: " + msg);
            }

            @Override
            public void newUser() {
                throw new AssertionError("not a new user");
            }
        });
        waitUntil("login", () -> done[0]);
        assertTrue(LoginUtil.isLogin());
    }

    /** The student of the seed data (user 1001). */
    public static void loginAsStudent() {
        loginAs("student", "learn123");
    }

    /** Passes the guide and the exam-category question, as a returning user would have. */
    public static void returningUser() {
        EduSharedPreferences.saveValue("guide_version", cn.com.telnevan.i.utils.AppUtils.getVersionCode());
    }

    /** The tabs, as a returning user who accepted the agreement sees them. */
    public static ActivityController<MainActivity> startApp() {
        returningUser();
        EduSharedPreferences.saveValue("KEY_USER_AGREEMENT", 1);
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    /** The shown view of an activity whose text is text, or null. */
    public static View viewWithText(Activity activity, String text) {
        return RunApp.findShown(activity.getWindow().getDecorView(), text);
    }

    /** The shown view of an activity with that text or id name; fails when there is none. */
    public static View v(Activity a, String textOrId) {
        View v = viewWithText(a, textOrId);
        assertNotNull("no shown view " + textOrId, v);
        return v;
    }

    /** Taps the shown view with that text or id name; like a finger, a tap on a text that isn't clickable lands on its clickable parent. */
    public static void tap(Activity a, String textOrId) {
        View v = v(a, textOrId);
        while (!v.isClickable() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Types into the shown field with that id name. */
    public static void type(Activity a, String id, String text) {
        View field = v(a, id);
        if (field instanceof com.rey.material.widget.EditText) {
            ((com.rey.material.widget.EditText) field).setText(text);
        } else {
            ((TextView) field).setText(text);
        }
    }

    /** The next started activity of that class (others started before it are skipped), waiting for it. */
    public static Intent started(Class<?> cls) {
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

    public static void assertToast(String text) {
        waitUntil("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Links tapped in a WebView that carries a script bridge: an outside page opens in the browser, the content's own in the view. */
    public static void assertLinks(Activity a, WebView web, String own) {
        String outside = "https://news.example.org/today.html";
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, outside);
        assertNotEquals(outside, shadowOf(web).getLastLoadedUrl());
        Intent browser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(outside, browser.getDataString());
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, own);
        assertEquals(own, shadowOf(web).getLastLoadedUrl());
    }
}
