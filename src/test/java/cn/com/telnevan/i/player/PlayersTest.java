/*
 * Checks which player screen a courseware opens and how the flash/FLV and HTML players behave.
 * route calls the app's routing helper from a blank host screen and returns the Intent it queued,
 * or null; start builds a player from that Intent and records its controller, so @After can
 * destroy every player opened, because players share state across the whole app. Tests that play
 * audio first bind the player service by hand and keep its PlayTasker, so they can check whether
 * sound is playing.
 */
package cn.com.telnevan.i.player;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import cn.com.telnevan.i.R;
import cn.com.telnevan.i.RunApp;
import cn.com.telnevan.i.ServerTest;
import cn.com.telnevan.i.activity.cws.FlashPlayerActivity;
import cn.com.telnevan.i.activity.cws.HtmlPlayerActivity;
import cn.com.telnevan.i.activity.cws.LiveActivity;
import cn.com.telnevan.i.activity.cws.OtherCompatCwActivity;
import cn.com.telnevan.i.activity.cws.VideoCwActivity;
import cn.com.telnevan.i.bean.my_study.cws.Courseware;
import cn.com.telnevan.i.courseware.CoursewarePlayHelper;
import cn.com.telnevan.i.service.IjkPlayerService;
import com.edu.hxdd_player.activity.PlayerActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Routing a courseware to its player; flash/FLV and HTML courseware. */
@Config(qualifiers = "w480dp-h1200dp")
public class PlayersTest extends ServerTest {

    /**
     * Controllers of the players opened by start, in order; closePlayers destroys each of them.
     */
    private final List<ActivityController<? extends Activity>> open = new ArrayList<>();

    /** Starts a player screen; the test closes it at the end (players share app-wide state). */
    <T extends Activity> T start(Class<T> screen, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(screen, intent).setup();
        open.add(c);
        return c.get();
    }

    @After
    public void closePlayers() {
        for (ActivityController<? extends Activity> c : open) {
            // Each player is paused, stopped and destroyed in turn, so shared player state is
            // released before the next test.
            c.pause().stop().destroy();
        }
    }

    static Courseware cw(int id, int type) {
        Courseware c = new Courseware();
        c.tenantCoursewareId = id;
        c.coursewareType = type;
        // Both name fields get the same text, "课件" followed by the id.
        c.tenantCoursewareName = c.coursewareName = "课件" + id;
        return c;
    }

    static Intent route(int id, int type) {
        // A bare Activity is enough as a host; only the screen that toPlay starts from it matters.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        CoursewarePlayHelper.toPlay(host, "2001", cw(id, type), 1, 1830268799000L, "班级");
        settle(300);
        // Null when toPlay started no screen, for example when logged out or for an unsupported
        // type.
        return shadowOf(host).getNextStartedActivity();
    }

    @Test
    public void toPlayOpensThePlayerOfEachCoursewareType() {
        // This runs before login, so no player must open.
        assertNull(route(5001, 3));                                   // logged out: no player
        loginAsStudent();
        // Index 0 is null so that players[type] lines up with types 1 to 4.
        Class<?>[] players = {null, FlashPlayerActivity.class, HtmlPlayerActivity.class, VideoCwActivity.class,
                OtherCompatCwActivity.class};
        for (int type = 1; type <= 4; type++) {
            assertEquals(players[type].getName(), route(5001, type).getComponent().getClassName());
        }
        assertEquals(LiveActivity.class.getName(), route(5004, 10).getComponent().getClassName());
        // Type 5 is unsupported: no screen opens and a toast is shown instead.
        assertNull(route(5006, 5));
        assertEquals("暂不支持该类型课件！", ShadowToast.getTextOfLatestToast());

        // Type 11 goes to the PlayerActivity, with parameters taken from the server.
        Intent player = route(5005, 11);                               // the in-house player, with the server's parameters
        assertEquals(PlayerActivity.class.getName(), player.getComponent().getClassName());
        Activity p = start(PlayerActivity.class, player);
        waitUntil("chapters", () -> RunApp.visibleTexts(p.getWindow().getDecorView()).contains("4.2 记账凭证的填制  11:00"));

        OtherCompatCwActivity compat = start(OtherCompatCwActivity.class, route(5002, 4));
        // The compat player loads its page asynchronously, so the URL is read only once it is set.
        waitUntil("page", () -> shadowOf(compat.webView).getLastLoadedUrl() != null);
        assertEquals("https://cws.learnhub.example/cws/content/5002/index.html", shadowOf(compat.webView).getLastLoadedUrl());
    }

    @Test
    public void aVideoTheServerDoesNotHaveIsNotCached() {
        loginAsStudent();
        // Removing media 7004 from the store makes the server unable to serve section 4.2's video.
        server.store().list("media").remove(server.store().find("media", "id", "7004"));   // 4.2's video: 404
        Intent intent = route(5005, 11);
        Activity p = start(PlayerActivity.class, intent);
        waitUntil("chapters", () -> RunApp.visibleTexts(p.getWindow().getDecorView()).contains("4.2 记账凭证的填制  11:00"));
        // The row text is matched exactly as shown, leading spaces included.
        View row = RunApp.findShown(p.getWindow().getDecorView(), "    4.2 记账凭证的填制  11:00");
        ListView list = (ListView) row.getParent();
        int position = list.getPositionForView(row);
        // The long-click listener is called directly with the row's position; the position is also
        // passed as the row id.
        list.getOnItemLongClickListener().onItemLongClick(list, row, position, position);   // long press: cache it
        assertToast("缓存失败：4.2 记账凭证的填制");
        // A failed cache must not leave a file for the item in the app's video folder.
        assertFalse(new File(intent.getStringExtra(PlayerActivity.KEY_VIDEO_PATH), "n5005_2.mp4").exists());
    }

    /** The device binds the app's player service (Robolectric does not create bound services itself). */
    static IjkPlayerService.PlayTasker bindPlayerService() {
        // Creates the service, takes its binder, and registers it with the shadow application, so
        // the app's bindService calls receive it. Call it before starting a player that binds the
        // service.
        Application app = RuntimeEnvironment.getApplication();
        IjkPlayerService.LocalBinder binder = (IjkPlayerService.LocalBinder)
                Robolectric.setupService(IjkPlayerService.class).onBind(null);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, IjkPlayerService.class), binder);
        // The PlayTasker lets the tests check isPlaying without going through the player screens.
        return binder.getService();
    }

    /** Opens the catalogue (the toolbar's 目录) and taps the row showing title. */
    static void pick(FragmentActivity a, String title) {
        shadowOf(a).clickMenuItem(R.id.action_catalog);
        // The catalogue is a DialogFragment that appears asynchronously; the row is clicked inside
        // the poll as soon as its title shows, and returning true ends the wait.
        waitUntil("catalogue " + title, () -> {
            for (androidx.fragment.app.Fragment f : a.getSupportFragmentManager().getFragments()) {
                if (f instanceof DialogFragment && f.getView() != null && RunApp.findShown(f.getView(), title) != null) {
                    ((View) RunApp.findShown(f.getView(), title).getParent()).performClick();
                    return true;
                }
            }
            return false;
        });
    }

    @Test
    public void flashAndHtmlCoursewarePlayTheItemsOfTheirCatalogue() throws Exception {
        loginAsStudent();
        IjkPlayerService.PlayTasker tasker = bindPlayerService();
        FlashPlayerActivity flash = start(FlashPlayerActivity.class, route(5003, 1));
        // The FLV is ready only when its title shows and the service reports that it is playing.
        waitUntil("flv", () -> viewWithText(flash, "3.1 会计等式的表现形式") != null && tasker.isPlaying());
        pick(flash, "3.2 经济业务对会计等式的影响");
        waitUntil("second flv", () -> viewWithText(flash, "3.2 经济业务对会计等式的影响") != null && tasker.isPlaying());
        flash.finish();                                                // back out of it: its audio pauses

        HtmlPlayerActivity html = start(HtmlPlayerActivity.class, route(5002, 2));
        WebView web = html.findViewById(R.id.webView);
        // The HTML player loads its page with loadDataWithBaseURL, so the test reads the data it
        // passed and checks that it contains the first item.
        waitUntil("page", () -> shadowOf(web).getLastLoadDataWithBaseURL() != null
                && shadowOf(web).getLastLoadDataWithBaseURL().data.contains("2.1 资产的定义"));
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("file:///android_asset/comm.js"));
        pick(html, "2.2 负债（音频讲解）");
        // After picking the second item, the page data must contain h5002_2_p1.
        waitUntil("synced page", () -> shadowOf(web).getLastLoadDataWithBaseURL().data.contains("h5002_2_p1"));
        Object page = shadowOf(web).getJavascriptInterface("webviewModel");   // the page's initPlay() (assets/comm.js)
        // initPlay is reached by reflection with setAccessible, as the page's JavaScript would
        // call it through the webviewModel interface.
        Method initPlay = page.getClass().getDeclaredMethod("initPlay");
        initPlay.setAccessible(true);
        // Opening the page alone plays nothing; audio starts only when the page calls initPlay.
        assertFalse(tasker.isPlaying());
        initPlay.invoke(page);
        waitUntil("audio", () -> tasker.isPlaying());
    }

    @Test
    public void aLinkToAnOutsidePageOpensInTheBrowserAndACoursewareLinkInTheCourseware() {
        loginAsStudent();
        bindPlayerService();
        HtmlPlayerActivity html = start(HtmlPlayerActivity.class, route(5002, 2));
        WebView web = html.findViewById(R.id.webView);
        waitUntil("page", () -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        // The expected address is the courseware's index page; it decides which links assertLinks
        // expects to stay in the courseware.
        assertLinks(html, web, "https://cws.learnhub.example/cws/content/5002/index.html");   // above the page's pages/ folder
    }

    @Test
    public void htmlCoursewareOpenedOfflineBeforeItsCatalogueIsCachedAsksForTheNetwork() {
        loginAsStudent();
        bindPlayerService();
        // The route is taken while the network is up; only the player itself is opened offline.
        Intent intent = route(5002, 2);
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the player cannot fetch its catalogue and must show the retry
        // prompt.
        shadowOf(cm).setActiveNetworkInfo(null);
        HtmlPlayerActivity html = start(HtmlPlayerActivity.class, intent);
        waitUntil("no network", () -> viewWithText(html, "网络连接失败，点击重试") != null);
        // The network comes back as connected Wi-Fi before the retry is tapped, so the retry can
        // load the page.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        ((View) viewWithText(html, "网络连接失败，点击重试").getParent()).performClick();
        WebView web = html.findViewById(R.id.webView);
        // The loaded page data is the proof that the retry fetched the catalogue.
        waitUntil("page", () -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
    }
}
