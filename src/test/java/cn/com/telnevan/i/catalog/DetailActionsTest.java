/*
 * Checks two actions on a paid course's detail: the share menu and the customer-service link.
 * paidCourse prepares the state both tests need before it opens the course and waits for the
 * service button: a stored agreement acceptance, a chosen exam, and one start of MainActivity.
 * Each test then acts on the returned screen.
 */
package cn.com.telnevan.i.catalog;

import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;

import androidx.appcompat.widget.Toolbar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.com.telnevan.i.R;
import cn.com.telnevan.i.RunApp;
import cn.com.telnevan.i.ServerTest;
import cn.com.telnevan.i.activity.CoursePresentationActivity;
import cn.com.telnevan.i.activity.CustomerServiceActivity;
import cn.com.telnevan.i.activity.MainActivity;
import cn.com.telnevan.i.utils.EduSharedPreferences;
import cn.com.telnevan.i.fragment.homepage.FreeCourseInfoFragment;
import cn.com.telnevan.i.utils.Urls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Share a course, contact customer service, from the course detail. */
public class DetailActionsTest extends ServerTest {

    static CoursePresentationActivity paidCourse() {
        returningUser();
        EduSharedPreferences.saveValue("KEY_USER_AGREEMENT", 1);   // agreed at an earlier start
        HomePageTest.chooseExam("p1", "初级会计职称");
        Robolectric.buildActivity(MainActivity.class).setup();    // the app's start sets up the share SDK
        CoursePresentationActivity a = CourseDetailTest.open("cg101", "rt1", 1);
        // The service label shows only after the detail has loaded, so callers get a filled page.
        waitUntil("detail", () -> viewWithText(a, "联系客服") != null);
        return a;
    }

    @Test
    public void shareBoardPlatformAnswersThatSharingFailed() {
        CoursePresentationActivity a = paidCourse();
        // The page is cast to FreeCourseInfoFragment to reach its toolbar field, so this course's
        // page must be that class or a subclass, or the cast fails.
        Toolbar toolbar = ((FreeCourseInfoFragment) CourseDetailTest.page(a)).toolbar;
        assertTrue(toolbar.getMenu().findItem(R.id.menu_share).isVisible());
        // performIdentifierAction runs the menu item as a tap would, without the toolbar having to
        // be drawn.
        toolbar.getMenu().performIdentifierAction(R.id.menu_share, 0);
        // no share client here: the board offers the full default list; the picked one is not installed
        Dialog board = ShadowDialog.getLatestDialog();
        assertTrue(board.isShowing());
        assertNotNull(RunApp.findShown(board.getWindow().getDecorView(), "QQ空间"));
        RunApp.findShown(board.getWindow().getDecorView(), "微信").performClick();
        waitUntil("share answer", () -> ShadowToast.getTextOfLatestToast() != null);
        // The expected toast text, leading space included, is compared exactly.
        assertEquals(" 分享失败啦", ShadowToast.getTextOfLatestToast());
        // Picking a platform also closes the board.
        assertFalse(board.isShowing());
    }

    @Test
    public void contactServiceOpensTheServicePage() {
        CoursePresentationActivity a = paidCourse();
        viewWithText(a, "联系客服").performClick();
        Intent open = shadowOf(a).getNextStartedActivity();
        // The service link only starts an activity, so the screen is built here from the captured
        // intent.
        assertEquals(CustomerServiceActivity.class.getName(), open.getComponent().getClassName());

        CustomerServiceActivity service = Robolectric.buildActivity(CustomerServiceActivity.class, open).setup().get();
        // Robolectric's WebView draws nothing, so the shadow's last loaded URL is compared with
        // the service URL constant.
        assertEquals(Urls.URL_CUSTOMER_SERVICE, shadowOf((WebView) service.findViewById(R.id.web_view)).getLastLoadedUrl());
    }
}
