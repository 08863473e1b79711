package cn.com.telnevan.i;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import stubs.server.StandInServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app under Robolectric against the stand-in backend (README: "Start the app"):
 * creates the Application from the manifest, launches the launcher activity, or the one named by
 * -Dapp.activity with extras from -Dapp.extras ("key=text;key:i=5;key:z=true"), follows the activities it
 * starts and returns to the one below when the top one finishes, as Android's activity manager would, taps the
 * views named by -Dapp.click in turn (each by its shown text or its id name, separated by ";"; a shown dialog
 * first), then prints the visible texts of the resumed screen and its dialogs and saves a PNG of the screen to
 * target/screen.png.
 * Not part of the test suite (surefire excludes it); run it with -Dtest=RunApp.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunApp {
    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServer.withSeed().start(0);
        System.setProperty("app.backend", server.url());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void run() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        String name = System.getProperty("app.activity", "");
        Intent intent;
        if (name.isEmpty()) {
            intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        } else {
            intent = new Intent().setClassName(app, name.startsWith(".") ? app.getPackageName() + name : name);
        }
        putExtras(intent, System.getProperty("app.extras", ""));
        launch(intent);
        for (String target : System.getProperty("app.click", "").split(";")) {
            if (target.isEmpty()) {
                continue;
            }
            View v = null;
            for (Dialog d : shownDialogs()) {
                v = v != null ? v : findShown(d.getWindow().getDecorView(), target);
            }
            v = v != null ? v : findShown(top().getWindow().getDecorView(), target);
            if (v == null) {
                System.out.println("nothing to tap named " + target);
                break;
            }
            System.out.println("tap " + target);
            v.performClick();
            settle(Long.getLong("app.wait", 3000));
            follow();
        }
        Activity shown = top();
        System.out.println("== " + shown.getClass().getName() + " ==");
        for (String text : visibleTexts(shown.getWindow().getDecorView())) {
            System.out.println(text);
        }
        for (Dialog d : shownDialogs()) {
            System.out.println("-- dialog --");
            for (String text : visibleTexts(d.getWindow().getDecorView())) {
                System.out.println(text);
            }
        }
        savePng(shown.getWindow().getDecorView(), "target/screen.png");
    }

    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    /** For each activity on the stack, the request code it was started with (-1: not for a result). */
    private final Deque<Integer> requestCodes = new ArrayDeque<>();

    private Activity top() {
        return stack.peek().get();
    }

    private void launch(Intent intent) throws Exception {
        launch(intent, -1);
    }

    @SuppressWarnings("unchecked")
    private void launch(Intent intent, int requestCode) throws Exception {
        if (!stack.isEmpty()) {
            stack.peek().pause().stop();
        }
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        stack.push(Robolectric.buildActivity(cls, intent).setup());
        requestCodes.push(requestCode);
        settle(Long.getLong("app.wait", 3000));
        follow();
    }

    /** Starts what the top activity started; when it finished, goes back to the one below with its result. */
    private void follow() throws Exception {
        for (int hops = 0; hops < 10; hops++) {
            Activity top = top();
            ShadowActivity.IntentForResult next = shadowOf(top).getNextStartedActivityForResult();
            if (next != null && next.intent.getComponent() != null) {
                System.out.println("started " + next.intent.getComponent().getClassName());
                if (top.isFinishing()) {
                    stack.pop().destroy();
                    requestCodes.pop();
                }
                launch(next.intent, next.requestCode);
                return;
            }
            if (!top.isFinishing() || stack.size() < 2) {
                return;
            }
            ActivityController<? extends Activity> done = stack.pop();
            int requestCode = requestCodes.pop();
            int code = shadowOf(top).getResultCode();
            Intent data = shadowOf(top).getResultIntent();
            done.pause().stop().destroy();
            System.out.println("finished " + top.getClass().getName());
            if (requestCode >= 0) {
                shadowOf(top()).receiveResult(top.getIntent(), code, data);
            }
            stack.peek().restart().resume();
            settle(Long.getLong("app.wait", 3000));
        }
    }

    /** The dialogs on screen, the latest first. */
    private static List<Dialog> shownDialogs() {
        List<Dialog> out = new ArrayList<>();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && !out.contains(d)) {
                out.add(0, d);
            }
        }
        return out;
    }

    /** A shown view whose text or id name is target. */
    public static View findShown(View v, String target) {
        if (!v.isShown()) {
            return null;
        }
        if (v instanceof TextView && target.contentEquals(((TextView) v).getText())) {
            return v;
        }
        if (v.getId() != View.NO_ID) {
            try {
                if (target.equals(v.getResources().getResourceEntryName(v.getId()))) {
                    return v;
                }
            } catch (Exception ignored) {
                // an id without a resource name
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = findShown(g.getChildAt(i), target);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Lets the main looper run while replies from the stand-in server arrive. */
    static void settle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void putExtras(Intent intent, String extras) {
        for (String kv : extras.split(";")) {
            int eq = kv.indexOf('=');
            if (eq < 1) {
                continue;
            }
            String key = kv.substring(0, eq), value = kv.substring(eq + 1);
            if (key.endsWith(":i")) {
                intent.putExtra(key.substring(0, key.length() - 2), Integer.parseInt(value));
            } else if (key.endsWith(":z")) {
                intent.putExtra(key.substring(0, key.length() - 2), Boolean.parseBoolean(value));
            } else {
                intent.putExtra(key, value);
            }
        }
    }

    /** The texts of the shown TextViews (buttons and tabs included), in layout order. */
    public static List<String> visibleTexts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (!v.isShown()) {
            return;
        }
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.toString().trim().length() > 0) {
                out.add(t.toString().trim());
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), out);
            }
        }
    }

    private static void savePng(View root, String path) {
        try {
            int w = root.getWidth() > 0 ? root.getWidth() : 480, h = root.getHeight() > 0 ? root.getHeight() : 800;
            Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (OutputStream out = new FileOutputStream(path)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("screen saved to " + path);
        } catch (Throwable e) {
            System.out.println("no screenshot: " + e);
        }
    }
}
