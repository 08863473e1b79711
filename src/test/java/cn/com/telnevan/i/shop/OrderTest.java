package cn.com.telnevan.i.shop;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

import cn.com.telnevan.i.R;
import cn.com.telnevan.i.RunApp;
import cn.com.telnevan.i.ServerTest;
import cn.com.telnevan.i.activity.SelectCouponActivity;
import cn.com.telnevan.i.activity.account.order.CreateOrderActivity;
import cn.com.telnevan.i.activity.account.order.PayActivity;
import stubs.server.ShopApi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Create an order (preview, coupon, phone); pay it by learning card / balance at creation. */
public class OrderTest extends ServerTest {

    /** The order screen for a cart entry (the seed's cart1: 教师资格·综合素质精讲班, ¥268), as the cart's checkout opens it. */
    static CreateOrderActivity orderScreen(String cartId) {
        Intent i = new Intent().putExtra(CreateOrderActivity.CLASS_LIST_TAG, new ArrayList<>(Arrays.asList(cartId)));
        CreateOrderActivity a = Robolectric.buildActivity(CreateOrderActivity.class, i).setup().get();
        waitUntil("preview", () -> a.createOrderBean != null);
        return a;
    }

    /** Places an unpaid order for the seed cart through the order screen; returns its id. */
    static String placeOrder() {
        CreateOrderActivity a = orderScreen("cart1");
        a.button_ok.performClick();
        // Other screens' starts (the home page asking for an exam) share the queue: skip to the order's.
        waitUntil("order", () -> {
            Intent next = shadowOf(a).peekNextStartedActivity();
            if (next != null && !next.hasExtra("orderId")) {
                shadowOf(a).getNextStartedActivity();
            }
            return next != null && next.hasExtra("orderId");
        });
        return shadowOf(a).getNextStartedActivity().getStringExtra("orderId");
    }

    static String due(CreateOrderActivity a) {
        return a.tv_m.getText().toString();
    }

    /** Taps the coupon row, picks the coupon titled title on the coupon screen and brings it back. */
    private static void chooseCoupon(CreateOrderActivity a, String title) {
        a.findViewById(R.id.layout_y).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        shadowOf(a).clearNextStartedActivities();
        SelectCouponActivity coupons = Robolectric.buildActivity(SelectCouponActivity.class, pick.intent).setup().get();
        RecyclerView list = coupons.findViewById(R.id.recycler_view);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (RunApp.findShown(list.getChildAt(i), title) != null) {
                list.getChildAt(i).performClick();
            }
        }
        shadowOf(a).receiveResult(pick.intent, shadowOf(coupons).getResultCode(), shadowOf(coupons).getResultIntent());
    }

    private JSONObject submit(CreateOrderActivity a) {
        a.button_ok.performClick();
        waitUntil("pay screen", () -> shadowOf(a).peekNextStartedActivity() != null);
        Intent pay = shadowOf(a).getNextStartedActivity();
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
        JSONObject order = server.api(ShopApi.class).order(pay.getStringExtra("orderId"));
        assertEquals(order.getIntValue("State") == 2 ? 1 : 0, pay.getIntExtra(PayActivity.FLAG_TYPE, -1));
        return order;
    }

    @Test
    public void previewChooseACouponAndSubmit() {
        loginAsStudent();
        // a rate coupon (8 tenths paid) besides the seed's ¥10 one
        server.store().list("coupons").add(JSON.parseObject("{\"Id\":\"cp8\",\"userId\":\"1001\",\"CouponNo\":\"YH8\","
                + "\"State\":0,\"Name\":\"八折券\",\"Rate\":8,\"FullMoney\":0,\"DueTime\":\"2099-12-31\"}"));
        CreateOrderActivity a = orderScreen("cart1");
        assertEquals("268.00", due(a));
        assertEquals("优惠券（2张可用）", a.tv_y_count.getText().toString());
        assertEquals("13800000001", a.et_phone.getText().toString());

        chooseCoupon(a, "通用优惠券");
        assertEquals("258.00", due(a));
        chooseCoupon(a, "八折券");
        assertEquals("214.40", due(a));
        a.et_phone.setText("1380000");
        a.button_ok.performClick();
        waitUntil("refused", () -> "提交订单失败，请重试！请填写正确的手机号".equals(ShadowToast.getTextOfLatestToast()));
        a.et_phone.setText("13800000001");
        JSONObject order = submit(a);
        assertEquals(214.4, order.getDoubleValue("NeedPay"), 0.001);
        assertEquals(53.6, order.getDoubleValue("CouponPay"), 0.001);
        assertEquals("13800000001", order.getString("Phone"));
        assertEquals(1, order.getIntValue("State"));
        assertEquals(0, server.store().list("carts").size());
    }

    /** Taps the card (or balance) row and confirms the amount, prefilled or the one given; returns the dialog's label. */
    private static String deduct(CreateOrderActivity a, int row, String amount) {
        a.findViewById(row).performClick();
        android.view.View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        if (amount != null) {
            ((com.rey.material.widget.EditText) dialog.findViewById(R.id.et_money)).setText(amount);
        }
        RunApp.findShown(dialog, "确定").performClick();
        return ((android.widget.TextView) dialog.findViewById(R.id.tv_money)).getText().toString();
    }

    @Test
    public void learningCardAndBalanceThatCoverTheOrderPayIt() {
        loginAsStudent();
        CreateOrderActivity a = orderScreen("cart1");
        assertEquals("学习卡（可用320.00）", a.tv_x1.getText().toString());
        deduct(a, R.id.layout_x, null);   // prefilled with all that is due: 268 of the card's 320
        assertEquals("0", due(a));
        assertEquals("确认支付", a.button_ok.getText().toString());
        JSONObject order = submit(a);
        assertEquals(2, order.getIntValue("State"));
        assertEquals(52.0, server.store().find("learnCards", "Id", "lc1").getDoubleValue("Balance"), 0.001);
        assertEquals("1001", server.store().find("myClasses", "orderId", order.getString("Id")).getString("userId"));

        // a part paid by balance leaves the order (of ¥1,000 and more) unpaid, with the balance taken
        server.store().list("carts").add(JSON.parseObject("{\"Id\":\"cart2\",\"userId\":\"1001\",\"classGradeId\":\"cg302\","
                + "\"schoolId\":\"s3\",\"courseIds\":[\"cs306\",\"cs307\"]}"));
        CreateOrderActivity b = orderScreen("cart2");
        assertEquals("1,300.00", due(b));
        assertEquals("账户余额（可用¥200.0）", deduct(b, R.id.layout_ye, "100"));
        assertEquals("1,200.00", due(b));
        deduct(b, R.id.layout_ye, "900");   // a second entry: capped at the balance's 200
        assertEquals("1,100.00", due(b));
        order = submit(b);
        assertEquals(1, order.getIntValue("State"));
        assertEquals(1100.0, order.getDoubleValue("NeedPay"), 0.001);
        assertEquals(0.0, server.store().find("users", "Id", "1001").getDoubleValue("Balance"), 0.001);
    }
}
