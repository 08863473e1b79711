/*
 * Drives the order-list screen against the stub server. Each test logs in as a student, places an
 * unpaid order through OrderTest.placeOrder, builds OrderFormActivity and reads rows from its
 * RecyclerView. orderList holds back the list until a known order number is shown, and tapInDialog
 * clicks a button by its text in the newest dialog. The order JSONObject is fetched before the UI
 * actions and asserted on afterwards without being fetched again, checking State and PayPattern.
 */
package cn.com.telnevan.i.shop;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import cn.com.telnevan.i.R;
import cn.com.telnevan.i.RunApp;
import cn.com.telnevan.i.ServerTest;
import cn.com.telnevan.i.activity.account.order.OrderFormActivity;
import cn.com.telnevan.i.activity.account.order.PayActivity;
import stubs.server.ShopApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** My orders: list, detail, pay, cancel; change an order's payment method (long-press). */
public class MyOrdersTest extends ServerTest {

    /**
     * Returning only after a row with this order number appears lets callers index children
     * without racing the load. The tests expect row 0 to be the order just placed and row 1 a
     * cancelled one.
     */
    private static RecyclerView orderList(Activity orders) {
        waitUntil("orders", () -> viewWithText(orders, "订单编号：LH202611150912000002") != null);
        return orders.findViewById(R.id.recycle_view);
    }

    /**
     * Both the wait and the click re-read the latest dialog. When one dialog's button opens
     * another, the next call acts on the new dialog, and a button that exists only in an older
     * dialog is not found.
     */
    static void tapInDialog(String text) {
        waitUntil(text, () -> ShadowDialog.getLatestDialog() != null
                && RunApp.findShown(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text) != null);
        RunApp.findShown(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text).performClick();
    }

    @Test
    public void listDetailPayAndCancel() {
        loginAsStudent();
        String id = OrderTest.placeOrder();
        JSONObject order = server.api(ShopApi.class).order(id);
        OrderFormActivity orders = Robolectric.buildActivity(OrderFormActivity.class).setup().get();
        RecyclerView list = orderList(orders);
        assertNotNull(RunApp.findShown(list.getChildAt(0), "订单编号：" + order.getString("OrderNo")));
        assertNotNull(RunApp.findShown(list.getChildAt(0), "待支付"));
        assertNotNull(RunApp.findShown(list.getChildAt(1), "已取消"));

        // The pay button only starts PayActivity here. The test checks the queued intent's class
        // and orderId rather than opening the pay screen.
        RunApp.findShown(list.getChildAt(0), "立即支付").performClick();
        Intent pay = shadowOf(orders).getNextStartedActivity();
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(id, pay.getStringExtra("orderId"));

        // Tapping the row itself shows the order's detail inside the same activity, which the
        // phone-number text confirms.
        list.getChildAt(0).performClick();
        waitUntil("detail", () -> viewWithText(orders, "联系方式：13800000001") != null);
        assertNotNull(viewWithText(orders, "教师资格·综合素质精讲班"));
        orders.findViewById(R.id.btn_can).performClick();
        // Cancelling needs the confirmation dialog's 确定. The toast and State -1 on the order then
        // show that the server took the cancel.
        tapInDialog("确定");
        waitUntil("cancelled", () -> "取消完成".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(-1, order.getIntValue("State"));
        waitUntil("detail says so", () -> viewWithText(orders, "已取消") != null);
    }

    @Test
    public void longPressChangesThePaymentMethod() {
        loginAsStudent();
        List<Object> settings = server.store().list("paySettings");
        // remove(2) followed by add(0) rotates the first three entries: [a, b, c, d] becomes [c,
        // a, b, d].
        settings.add(0, settings.remove(2));   // 银行转账 listed first, though not offered
        JSONObject order = server.api(ShopApi.class).order(OrderTest.placeOrder());
        OrderFormActivity orders = Robolectric.buildActivity(OrderFormActivity.class).setup().get();
        RecyclerView list = orderList(orders);
        // The long-press opens a chain of dialogs: the action menu, a confirm, the method list and
        // another confirm. Each tapInDialog acts on whichever of them is newest.
        list.getChildAt(0).performLongClick();
        tapInDialog("修改支付方式");
        tapInDialog("确定");
        tapInDialog("微信支付");
        tapInDialog("确定");
        waitUntil("changed", () -> "修改完成".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("weixin", order.getString("PayPattern"));

        list.getChildAt(1).performLongClick();   // a cancelled order offers nothing
        assertEquals("已取消", ShadowToast.getTextOfLatestToast());
    }
}
