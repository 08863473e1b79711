package cn.com.telnevan.i.study;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;

import cn.com.telnevan.i.RunApp;
import cn.com.telnevan.i.ServerTest;
import cn.com.telnevan.i.activity.MainActivity;
import cn.com.telnevan.i.activity.cws.VideoCwActivity;
import cn.com.telnevan.i.bean.my_study.cws.Courseware;
import cn.com.telnevan.i.courseware.CoursewarePlayHelper;
import cn.com.telnevan.i.login.LoginUtil;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** What the study tests share: the seed student's study tab, list rows, screens and services opened as the system would. */
@Config(qualifiers = "h1600dp")   // tall, so whole lists are laid out
abstract class StudyTests extends ServerTest {
    private static final List<ActivityController<?>> OPENED = new ArrayList<>();
    private static final List<ServiceController<?>> SERVICES = new ArrayList<>();

    static void student() {
        returningUser();
        if (!LoginUtil.isLogin()) {
            loginAsStudent();
        }
    }

    /** The main screen on the study tab, with the class list loaded. */
    static ActivityController<MainActivity> studyTab() {
        student();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        OPENED.add(main);
        main.get().showTab(2);
        waitUntil("classes", () -> viewWithText(main.get(), "2024年初级会计职称（精品班）") != null);
        return main;
    }

    /** The video player on a courseware (on Wi-Fi), opened as the app opens one (CoursewarePlayHelper.toPlay). */
    static VideoCwActivity player(String classId, int cwId, int authSourceType) {
        student();
        network(ConnectivityManager.TYPE_WIFI);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Courseware cw = new Courseware();
        cw.tenantCoursewareId = cwId;
        cw.coursewareType = 3;
        cw.tenantCoursewareName = "第一章 会计概述";
        CoursewarePlayHelper.toPlay(host, classId, cw, authSourceType, 1830268799000L, "班级");
        return open(shadowOf(host).getNextStartedActivity());
    }

    /** Taps the list row showing text and returns what that started. */
    static Intent tapRow(Activity activity, String text) {
        View row = rowOf(activity, text);
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // started before (the home page may ask for an exam category)
        }
        row.performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The shown list row (a RecyclerView's child) with a view showing text. */
    static View rowOf(Activity activity, String text) {
        View row = rowIn(activity.getWindow().getDecorView(), text);
        assertNotNull("no row " + text, row);
        return row;
    }

    static View waitRow(Activity activity, String text) {
        waitUntil(text, () -> rowIn(activity.getWindow().getDecorView(), text) != null);
        return rowOf(activity, text);
    }

    private static View rowIn(View v, String text) {
        if (!v.isShown() || !(v instanceof ViewGroup)) {
            return null;
        }
        for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            View c = ((ViewGroup) v).getChildAt(i);
            View found = v instanceof RecyclerView ? (RunApp.findShown(c, text) != null ? c : null) : rowIn(c, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The device's network: ConnectivityManager.TYPE_WIFI, TYPE_MOBILE or -1 (none); receivers are told. */
    static void network(int type) {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(type < 0 ? null
                : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Builds the activity an intent names. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T open(Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity((Class<T>) forName(intent), intent).setup();
        OPENED.add(c);
        return c.get();
    }

    /** Creates and starts the services the app asked for. */
    @SuppressWarnings("unchecked")
    static void startServices() {
        for (Intent in; (in = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            SERVICES.add(Robolectric.buildService((Class<android.app.Service>) forName(in), in).create().startCommand(0, 1));
        }
    }

    private static Class<?> forName(Intent intent) {
        try {
            return Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** FileProvider keeps the roots it resolved first (an earlier test's files dir) in a static cache. */
    @Before
    public void forgetFileRoots() throws Exception {
        java.lang.reflect.Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
    }

    /** Ends what a test opened: bus subscriptions and receivers would outlive it (the app's singletons persist). */
    @After
    public void closeScreens() {
        for (ActivityController<?> c : OPENED) {
            try {
                c.pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already finished
            }
        }
        SERVICES.forEach(ServiceController::destroy);
        OPENED.clear();
        SERVICES.clear();
    }
}
