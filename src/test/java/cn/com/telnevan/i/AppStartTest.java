/*
 * Robolectric tests of the launch flow from the manifest launcher. On a first start MainActivity
 * starts the guide and finishes. The guide's button stores the version code and opens
 * MainActivity, whose tab labels must be on screen. With the guide version stored, MainActivity
 * stays open, shows the home search box and does not start the guide. A recreated MainActivity
 * must hide the fragment shown before recreation when another tab is picked. Visible texts and
 * views are read with RunApp helpers.
 */
package cn.com.telnevan.i;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;

import cn.com.telnevan.i.activity.GuideActivity;
import cn.com.telnevan.i.activity.MainActivity;
import cn.com.telnevan.i.fragment.my_study.MyStudyFragment;
import cn.com.telnevan.i.utils.AppUtils;
import cn.com.telnevan.i.utils.EduSharedPreferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The app starts from its manifest's launcher. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /**
     * The intent the package manager builds from the manifest's launcher entry, so the tests start
     * the way a user would.
     */
    private static Intent launcher() {
        android.content.Context app = RuntimeEnvironment.getApplication();
        return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    }

    @Test
    public void firstStartShowsTheGuideWhoseButtonOpensTheTabs() {
        // setup drives create, start, post-create and resume, after which MainActivity has already
        // started the guide and finished.
        Activity main = Robolectric.buildActivity(MainActivity.class, launcher()).setup().get();
        Intent guide = shadowOf(main).getNextStartedActivity();
        assertEquals(GuideActivity.class.getName(), guide.getComponent().getClassName());
        assertTrue(main.isFinishing());

        GuideActivity guideActivity = Robolectric.buildActivity(GuideActivity.class, guide).setup().get();
        // Passes null in place of the clicked view.
        guideActivity.getStarted(null);
        Intent next = shadowOf(guideActivity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The guide records the current version code under "guide_version"; the second test
        // presets this key to skip the guide.
        assertEquals(AppUtils.getVersionCode(), EduSharedPreferences.getValueInt("guide_version"));

        MainActivity tabs = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // Runs pending main-thread work, such as fragment transactions, before the tab labels are
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(RunApp.visibleTexts(tabs.getWindow().getDecorView()).containsAll(
                java.util.Arrays.asList("首页", "选课", "我的课程", "我的")));
    }

    @Test
    public void laterStartOpensTheTabsDirectly() {
        EduSharedPreferences.saveValue("guide_version", AppUtils.getVersionCode());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launcher()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(main).getNextStartedActivity();
        // The home page may ask for an exam category; the guide is not shown again.
        assertTrue(next == null || !GuideActivity.class.getName().equals(next.getComponent().getClassName()));
        assertTrue(!main.isFinishing());
        assertNotNull("the home tab's search box", RunApp.findShown(main.getWindow().getDecorView(), "txt_search"));
    }

    @Test
    public void aRecreatedMainActivityKeepsItsTabSoTheNextSwitchHidesIt() {
        EduSharedPreferences.saveValue("guide_version", AppUtils.getVersionCode());
        // The agreement key is also preset to 1 before launch.
        EduSharedPreferences.saveValue("KEY_USER_AGREEMENT", 1);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, launcher()).setup();
        // Tab 2 is shown before recreation and tab 1 after it; MyStudyFragment must end up hidden
        // so two pages are not visible at once.
        main.get().showTab(2);
        main.recreate();
        main.get().showTab(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("no two pages overlap", main.get().findFragment(MyStudyFragment.class).isHidden());
    }
}
