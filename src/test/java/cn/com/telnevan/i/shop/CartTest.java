/*
 * Robolectric tests of the cart, run against ServerTest's test server: adding a course to the cart
 * and buying it now from its detail screen, then checking out and deleting from the cart screen.
 * `courseDetail` opens a course's detail screen for a class-grade id and waits for its add-to-cart
 * button. `carts` counts the cart records the server holds. The tests compare that count before
 * and after each action, and check the cart ids passed to the order screen.
 */
package cn.com.telnevan.i.shop;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import cn.com.telnevan.i.R;
import cn.com.telnevan.i.ServerTest;
import cn.com.telnevan.i.activity.CoursePresentationActivity;
import cn.com.telnevan.i.activity.LoginOrRegisterActivity;
import cn.com.telnevan.i.activity.account.TrolleyActivity;
import cn.com.telnevan.i.activity.account.order.CreateOrderActivity;
import cn.com.telnevan.i.RunApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Add a course to the cart / buy it now from the course detail; the cart. */
public class CartTest extends ServerTest {

    static Activity courseDetail(String classGradeId) {
        Intent i = new Intent().putExtra(CoursePresentationActivity.EXTRA_CLASS_GRADE_ID, classGradeId);
        Activity a = Robolectric.buildActivity(CoursePresentationActivity.class, i).setup().get();
        // The button is looked up again on each poll, because it is missing or hidden until the
        // detail has loaded.
        waitUntil("detail", () -> a.findViewById(R.id.button_white) != null && a.findViewById(R.id.button_white).isShown());
        return a;
    }

    private int carts() {
        return server.store().list("carts").size();
    }

    @Test
    public void addToCartAndBuyNowFromTheCourseDetail() {
        Activity out = courseDetail("cg103");
        out.findViewById(R.id.button_white).performClick();
        // Before login, the add-to-cart button leads to the login screen and adds nothing.
        assertEquals(LoginOrRegisterActivity.class.getName(), shadowOf(out).getNextStartedActivity().getComponent().getClassName());

        loginAsStudent();
        Activity a = courseDetail("cg103");
        a.findViewById(R.id.button_white).performClick();
        waitUntil("popup", () -> viewWithText(a, "确  定") != null);
        viewWithText(a, "确  定").performClick();
        waitUntil("added", () -> "加入购物车成功".equals(ShadowToast.getTextOfLatestToast()));
        // One add is expected to bring the server's cart records to 2.
        assertEquals(2, carts());

        a.findViewById(R.id.button_blue).performClick();
        // The buy-now button lives in a popup, so it is found from the window's decor view.
        View buy = a.getWindow().getDecorView().findViewById(R.id.button_ok);
        waitUntil("popup", () -> buy.isShown() && "立即购买".contentEquals(((TextView) buy).getText()));
        buy.performClick();
        // Peeking waits for the start without consuming the intent that is read on the next line.
        waitUntil("order screen", () -> shadowOf(a).peekNextStartedActivity() != null);
        Intent order = shadowOf(a).getNextStartedActivity();
        assertEquals(CreateOrderActivity.class.getName(), order.getComponent().getClassName());
        List<?> ids = (List<?>) order.getSerializableExtra(CreateOrderActivity.CLASS_LIST_TAG);
        assertEquals(1, ids.size());
        // Buy-now passes one cart id, whose record holds item cg103a, and leaves the cart count at
        // 2.
        assertEquals("cg103a", server.store().find("carts", "Id", ids.get(0)).getString("itemId"));
        assertEquals(2, carts());
    }

    @Test
    public void theCartListsChecksOutAndDeletes() {
        loginAsStudent();
        TrolleyActivity cart = Robolectric.buildActivity(TrolleyActivity.class).setup().get();
        TextView count = cart.findViewById(R.id.text_view_trolley_course_count);
        waitUntil("cart", () -> "共1门课程".contentEquals(count.getText()));
        assertNotNull(viewWithText(cart, "教师资格·综合素质精讲班"));
        // The footer sums the single seeded course to ¥268.00.
        assertEquals("¥268.00", ((TextView) cart.findViewById(R.id.text_view_price_count)).getText().toString());

        cart.findViewById(R.id.btn_pay).performClick();
        Intent order = shadowOf(cart).getNextStartedActivity();
        assertEquals(CreateOrderActivity.class.getName(), order.getComponent().getClassName());
        // Checking out sends the ids of the selected cart records, here only cart1.
        assertEquals(Arrays.asList("cart1"), order.getSerializableExtra(CreateOrderActivity.CLASS_LIST_TAG));

        TrolleyActivity edit = Robolectric.buildActivity(TrolleyActivity.class).setup().get();
        waitUntil("cart", () -> viewWithText(edit, "共1门课程") != null);
        edit.findViewById(R.id.button_edit_trolley).performClick();
        edit.findViewById(R.id.button_edit_delete).performClick();
        // Delete with nothing ticked only shows a toast and opens no dialog.
        assertEquals("请选择要删除的课程!", ShadowToast.getTextOfLatestToast());
        edit.findViewById(R.id.check_box_edit_all).performClick();
        edit.findViewById(R.id.button_edit_delete).performClick();
        waitUntil("dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        RunApp.findShown(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确认").performClick();
        waitUntil("emptied", () -> viewWithText(edit, "共0门课程") != null);
        assertEquals(0, carts());
    }

    @Test
    public void selectAllThenUntickACourseDeletesTheOthers() {
        loginAsStudent();
        // A second cart record with two courses, so a single course can be left unticked.
        server.store().list("carts").add(JSON.parseObject("{\"Id\":\"cart2\",\"userId\":\"1001\",\"classGradeId\":\"cg302\","
                + "\"schoolId\":\"s3\",\"courseIds\":[\"cs306\",\"cs307\"]}"));
        TrolleyActivity edit = Robolectric.buildActivity(TrolleyActivity.class).setup().get();
        waitUntil("cart", () -> viewWithText(edit, "共2门课程") != null);
        edit.findViewById(R.id.button_edit_trolley).performClick();
        waitUntil("edit rows", () -> viewWithText(edit, "成人高考·工商管理高起专") != null);
        View row = viewWithText(edit, "成人高考·工商管理高起专");
        // Climbs to the list row so that its expand button is the one clicked.
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        row.findViewById(R.id.image_expandable).performClick();
        edit.findViewById(R.id.check_box_edit_all).performClick();
        settle(100);
        // After select-all, tapping one course's title unticks just that course.
        tap(edit, "管理学基础");
        edit.findViewById(R.id.button_edit_delete).performClick();
        waitUntil("dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        RunApp.findShown(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确认").performClick();
        waitUntil("deleted", () -> viewWithText(edit, "共1门课程") != null);
        // Only cs306 is left in cart2's course list after the delete.
        assertEquals(Arrays.asList("cs306"), server.store().find("carts", "Id", "cart2").getJSONArray("courseIds"));
    }
}
