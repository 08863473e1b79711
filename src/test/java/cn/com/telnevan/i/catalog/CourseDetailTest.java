/*
 * Drives the course detail screen against the stub server that ServerTest provides. open builds
 * the screen from the three extras it reads. page returns the fragment placed in the content
 * container, so a test can tell the paid layout from the free one. The purchase test walks the
 * detail, the class popup, the order screen and payment, then checks the study tab. Every step
 * that reads loaded views comes after a waitUntil, because the screens fill themselves from server
 * answers after setup returns.
 */
package cn.com.telnevan.i.catalog;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

import cn.com.telnevan.i.R;
import cn.com.telnevan.i.ServerTest;
import cn.com.telnevan.i.activity.CoursePresentationActivity;
import cn.com.telnevan.i.activity.MainActivity;
import cn.com.telnevan.i.activity.account.order.CreateOrderActivity;
import cn.com.telnevan.i.fragment.homepage.CourseInfoFragment;
import cn.com.telnevan.i.fragment.homepage.FreeCourseInfoFragment;
import cn.com.telnevan.i.view.popup.SelectClassPopupView;
import stubs.server.ShopApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Course detail, paid and free; a course bought from it reaches the study centre. */
public class CourseDetailTest extends ServerTest {

    /** Opens a course as the home page, course centre and search do. */
    static CoursePresentationActivity open(String classGradeId, String roomTypeId, int type) {
        // The type goes in as a string extra, so type + "" turns 1 into "1". The unknown-course
        // case passes a null room type, which is put as a null extra.
        Intent i = new Intent().putExtra(CoursePresentationActivity.EXTRA_CLASS_GRADE_ID, classGradeId)
                .putExtra(CoursePresentationActivity.EXTRA_ROOM_TYPE_ID, roomTypeId)
                .putExtra(CoursePresentationActivity.EXTRA_TYPE, type + "");
        // setup() runs create, start and resume before returning, so the screen has already
        // started its requests when the caller begins waiting.
        return Robolectric.buildActivity(CoursePresentationActivity.class, i).setup().get();
    }

    static Fragment page(CoursePresentationActivity a) {
        // Returns null until the screen has put a fragment into the content view, which is why the
        // free-course wait checks it before looking for text.
        return a.getSupportFragmentManager().findFragmentById(R.id.multi_status_layout_content_view);
    }

    @Test
    public void paidAndFreeCoursesShowTheirDetail() {
        returningUser();
        CoursePresentationActivity paid = open("cg101", "rt2", 1);
        // The instructor-introduction heading appears only once the detail has loaded, so the
        // assertions below never run against an empty page.
        waitUntil("detail", () -> viewWithText(paid, "讲师介绍") != null);
        // instanceof also accepts subclasses, whereas the free page below is compared by exact
        // class.
        assertTrue(page(paid) instanceof CourseInfoFragment);
        assertNotNull(viewWithText(paid, "2027初级会计实务·精讲班"));
        assertNotNull(viewWithText(paid, "班级类型：VIP班"));         // the room type asked for, at its sale price
        assertNotNull(viewWithText(paid, "¥898.00"));
        assertNotNull(viewWithText(paid, "课程目录"));
        assertNotNull(viewWithText(paid, "张雅琴"));
        assertNotNull(viewWithText(paid, "立即购买"));

        CoursePresentationActivity free = open("cg104", "rt5", 1);
        waitUntil("free detail", () -> page(free) != null && viewWithText(free, "课程目录") != null);
        // An exact class match, so a subclass of the free fragment would fail here.
        assertEquals(FreeCourseInfoFragment.class, page(free).getClass());
        assertNotNull(viewWithText(free, "免费"));
        // The free page must offer no add-to-cart action.
        assertNull(viewWithText(free, "加入购物车"));

        CoursePresentationActivity gone = open("cg999", null, 1);
        // An id the server does not know makes the screen finish itself; isFinishing is the only
        // thing checked for it.
        waitUntil("closed", gone::isFinishing);
    }

    @Test
    @Config(qualifiers = "h3000dp")   // room for the whole class list
    public void aBoughtCourseAppearsInTheStudyCentre() {
        returningUser();
        loginAsStudent();
        CoursePresentationActivity a = open("cg103", "rt4", 3);
        waitUntil("detail", () -> viewWithText(a, "立即购买") != null);
        // The blue button opens the class-choice popup, and settle lets it lay out before a class
        // row is clicked.
        a.findViewById(R.id.button_blue).performClick();
        settle(100);
        viewWithText(a, "经济法基础冲刺").performClick();
        // The popup is located by walking the window's decor view for the first shown
        // SelectClassPopupView; its OK button confirms the chosen class.
        PreviewTest.find(a.getWindow().getDecorView(), SelectClassPopupView.class, new ArrayList<>()).get(0)
                .findViewById(R.id.button_ok).performClick();
        // peek leaves the intent queued, so the next line can still take it with
        // getNextStartedActivity.
        waitUntil("order screen", () -> shadowOf(a).peekNextStartedActivity() != null);
        CreateOrderActivity order = Robolectric.buildActivity(CreateOrderActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        // createOrderBean becomes non-null once the order preview has loaded, and only then does
        // submitting have an order to send.
        waitUntil("preview", () -> order.createOrderBean != null);
        order.button_ok.performClick();
        waitUntil("pay screen", () -> shadowOf(order).peekNextStartedActivity() != null);
        // Payment is simulated by marking the order paid on the stub server. The order id is the
        // one the pay screen was started with, so the pay screen itself is never driven.
        server.api(ShopApi.class).markPaid(shadowOf(order).getNextStartedActivity().getStringExtra("orderId"));

        // the class the catalogue grants (a numeric class id, as the study beans read it) is listed
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Index 2 is the tab whose list is expected to show the bought class; the wait covers that
        // tab loading its classes.
        main.showTab(2);
        waitUntil("class listed", () -> viewWithText(main, "经济法基础冲刺") != null);
    }
}
