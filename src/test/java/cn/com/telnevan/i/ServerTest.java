package cn.com.telnevan.i;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import cn.com.telnevan.i.activity.LoginOrRegisterActivity;
import cn.com.telnevan.i.login.LoginUtil;
import cn.com.telnevan.i.utils.EduSharedPreferences;
import com.alipay.sdk.app.PayTask;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import stubs.server.StandInServer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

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

    /** The shown view of an activity whose text is text, or null. */
    public static View viewWithText(Activity activity, String text) {
        return RunApp.findShown(activity.getWindow().getDecorView(), text);
    }
}
