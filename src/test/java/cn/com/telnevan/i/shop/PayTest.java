/*
 * Exercises PayActivity for an order placed through OrderTest.placeOrder. payScreen builds the
 * screen with the order id and returns once its order-number text is shown. Choosing a method row
 * is checked through the PayPattern on the server's order. Each pay tap is checked through the
 * order's payRequests count and its State staying 1. The Alipay test switches PayTask's result and
 * follows the button on to MainActivity, while the WeChat test leaves unpaid through the
 * back-press dialog.
 */
package cn.com.telnevan.i.shop;

import android.content.Intent;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import cn.com.telnevan.i.R;
import cn.com.telnevan.i.ServerTest;
import cn.com.telnevan.i.activity.MainActivity;
import cn.com.telnevan.i.activity.account.order.OrderFormActivity;
import cn.com.telnevan.i.activity.account.order.PayActivity;
import stubs.server.ShopApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Pay by Alipay, by WeChat Pay, after payment on to the study centre. */
public class PayTest extends ServerTest {

    static PayActivity payScreen(String orderId) {
        PayActivity pay = Robolectric.buildActivity(PayActivity.class, new Intent().putExtra("orderId", orderId)).setup().get();
        // Waiting for tv_id to start with the order-number prefix means every caller gets a screen
        // that already shows a loaded order before it taps any row.
        waitUntil("order shown", () -> pay.tv_id.getText().toString().startsWith("订单号：LH"));
        return pay;
    }

    @Test
    public void aliPayIsUnpaidUntilItSaysPaidThenOnToStudy() {
        returningUser();
        loginAsStudent();
        // MainActivity is built first, so the bottom-bar check at the end has a live main screen
        // to inspect once payment leads back to it.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        String id = OrderTest.placeOrder();
        JSONObject order = server.api(ShopApi.class).order(id);
        PayActivity pay = payScreen(id);
        pay.findViewById(R.id.layout_zfb).performClick();
        waitUntil("alipay chosen", () -> "alipay".equals(order.getString("PayPattern")));

        pay.btn.performClick();
        // With no result set on PayTask, the first attempt ends as a failure. The screen's type
        // becomes the error flag, while the server holds one pay request and State is still 1.
        waitUntil("not paid", () -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(PayActivity.FLAG_TYPE_PAY_ERROR, pay.type);
        assertEquals(1, order.getJSONArray("payRequests").size());
        assertEquals(1, order.getIntValue("State"));

        // After this value is set, the next tap ends with type FLAG_TYPE_PAY_OK, as the wait below
        // requires.
        PayTask.setTestPayResult("9000");
        pay.btn.performClick();
        waitUntil("paid", () -> pay.type == PayActivity.FLAG_TYPE_PAY_OK);
        server.api(ShopApi.class).markPaid(id);   // the provider's notice to the server
        assertEquals("去学习", pay.btn.getText().toString());

        pay.btn.performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(pay).getNextStartedActivity().getComponent().getClassName());
        // settle gives MainActivity time to take the new start before the test checks that the
        // bottom bar's child at index 2 is selected.
        settle(200);
        assertTrue(((ViewGroup) main.findViewById(R.id.bottom_bar)).getChildAt(2).isSelected());
    }

    @Test
    public void weChatPayWithoutTheWeChatAppFails() {
        loginAsStudent();
        String id = OrderTest.placeOrder();
        JSONObject order = server.api(ShopApi.class).order(id);
        PayActivity pay = payScreen(id);
        pay.findViewById(R.id.layout_wx).performClick();
        waitUntil("wechat chosen", () -> "weixin".equals(order.getString("PayPattern")));
        pay.btn.performClick();
        waitUntil("not paid", () -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, order.getJSONArray("payRequests").size());
        assertEquals(1, order.getIntValue("State"));

        pay.onBackPressed();   // leaving unpaid asks first, then shows the orders
        // The leave confirmation is found by its text in the newest dialog, as in the orders
        // tests. Only after that tap is OrderFormActivity started.
        MyOrdersTest.tapInDialog("确认离开");
        assertEquals(OrderFormActivity.class.getName(), shadowOf(pay).getNextStartedActivity().getComponent().getClassName());
    }
}
