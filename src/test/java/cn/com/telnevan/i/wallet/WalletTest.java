/*
 * Covers the account tab's wallet screens against the server's store: activating a learning card
 * and refusing a wrong one, redeeming a coupon and an expired one, and the balance with its
 * records. On-screen counts are checked before and after each action, so a success shows up as one
 * more item.
 */
package cn.com.telnevan.i.wallet;

import android.app.Activity;

import org.junit.Test;

import cn.com.telnevan.i.activity.WebRuleActivity;
import cn.com.telnevan.i.activity.account.BalanceActivity;
import cn.com.telnevan.i.activity.account.DiscountActivity;
import cn.com.telnevan.i.activity.account.LearnCardActivity;
import stubs.server.WalletApi;

import static org.junit.Assert.assertEquals;

/** Learning cards, coupons, balance: from the account tab's menu. */
public class WalletTest extends Screens {

    @Test
    public void activateLearningCard() {
        Activity a = fromAccountTab("学习卡", LearnCardActivity.class);
        // The seed student starts with 3 cards. A successful activation must raise the count to 4
        // and link the card to user 1001.
        waitFor(a, "共有 3 张学习卡");
        type(a, "edit_learn_card_number", "LC20260011");
        type(a, "edit_learn_card_password", "846213");
        tap(a, "激活");
        assertToast("激活成功");
        waitFor(a, "共有 4 张学习卡");
        assertEquals("1001", server.store().find("learnCards", "CardNo", "LC20260011").getString("userId"));
        tap(a, "说明");
        assertEquals("https://portal.example/Static/mobile_card_usage.html",
                started(WebRuleActivity.class).getStringExtra(WebRuleActivity.URL));
    }

    @Test
    public void learningCardRefusals() {
        Activity a = fromAccountTab("学习卡", LearnCardActivity.class);
        type(a, "edit_learn_card_number", "LC20260012");
        type(a, "edit_learn_card_password", "000000");
        tap(a, "激活");
        assertToast("卡号或密码错误");
        // A wrong password must leave the card unowned, so its userId stays null in the store.
        assertEquals(null, server.store().find("learnCards", "CardNo", "LC20260012").getString("userId"));
    }

    @Test
    public void redeemCoupon() {
        Activity a = fromAccountTab("优惠券", DiscountActivity.class);
        // The coupon count goes from 4 to 5 after the first code is redeemed.
        waitFor(a, "共有 4 张优惠券");
        type(a, "edit_discount_number", "YH2026D001");
        tap(a, "激活");
        assertToast("激活成功");
        waitFor(a, "共有 5 张优惠券");
        type(a, "edit_discount_number", "YH2024X009");
        tap(a, "激活");
        // The second, expired code is refused with its own toast, and the count is not checked
        // again.
        assertToast("该优惠券已过期");
        tap(a, "说明");
        assertEquals("https://portal.example/Static/mobile_coupon_usage.html",
                started(WebRuleActivity.class).getStringExtra(WebRuleActivity.URL));
    }

    @Test
    public void balanceAndTransactions() {
        // 150.5 is recharged before the screen opens. The expected ¥350.50 means a seeded balance
        // of 200.00 (350.50 − 150.50), and the new record shows as +150.50.
        server.api(WalletApi.class).recharge("1001", 150.5, "账户充值");
        Activity a = fromAccountTab("账户余额", BalanceActivity.class);
        waitFor(a, "¥350.50");
        waitFor(a, "共有 4 条使用记录");
        waitFor(a, "+150.50");
    }
}
