/*
 * Walks the distribution income screens as the default member: the overview with rankings, order
 * lists by level and one order's detail, the team, the balance, and a withdrawal with its account
 * settings. Screens supplies the helpers. fromAccountTab opens a screen from the account tab,
 * started and open take the next intent and build its activity, and tap, type, waitFor and
 * assertToast act on views found by text or id name. Some tests change the stub store before the
 * first screen opens, so the server's answers already include the change.
 */
package cn.com.telnevan.i.distribution;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import cn.com.telnevan.i.activity.WebRuleActivity;
import cn.com.telnevan.i.activity.account.distribution.DistributionBalanceActivity;
import cn.com.telnevan.i.activity.account.distribution.DistributionIncomeDetailActivity;
import cn.com.telnevan.i.activity.account.distribution.DistributionIncomeOrderListActivity;
import cn.com.telnevan.i.activity.account.distribution.EncashmentAccountSettingActivity;
import cn.com.telnevan.i.activity.account.distribution.EncashmentActivity;
import cn.com.telnevan.i.activity.account.distribution.MyDistributionIncomeActivity;
import cn.com.telnevan.i.activity.account.distribution.MyDistributionTeamActivity;
import cn.com.telnevan.i.wallet.Screens;
import stubs.server.DistributionApi;

import static org.junit.Assert.assertEquals;

/** Income and rankings, orders by level, income detail, team, balance, withdrawal. */
public class IncomeTest extends Screens {

    private Activity income() {
        return fromAccountTab("我的收益", MyDistributionIncomeActivity.class);
    }

    private static String dialogItem() {
        // The messages checked here are list items of the latest AlertDialog, so the first adapter
        // item is read and turned into a string.
        return String.valueOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView().getAdapter().getItem(0));
    }

    @Test
    public void incomeOverviewOrdersAndDetail() {
        JSONObject order = new JSONObject();
        order.put("Id", "t1");
        order.put("userId", "2003");
        order.put("State", 2);
        order.put("TotalPrice", 500);
        order.put("PayTime", "2026-01-01 10:00:00");
        // The order, for user 2003 with a total of 500, is added before any screen opens, so the
        // figures loaded afterwards take it into account.
        server.store().list("orders").add(order);
        Activity a = income();
        waitFor(a, "262.60");
        waitFor(a, "团队人数排行榜");
        waitFor(a, "赵老师");
        tap(a, "规则");
        // The rule button opens a web screen whose URL extra must be the rule page.
        assertEquals("https://api.learning.example/sale/public/distribution/rule",
                started(WebRuleActivity.class).getStringExtra(WebRuleActivity.URL));

        tap(a, "订单收益");
        Activity orders = open(started(DistributionIncomeOrderListActivity.class), DistributionIncomeOrderListActivity.class);
        // All levels together hold 3 orders; the level-two tab narrows the list to 2.
        waitFor(orders, "共有 3 笔订单");
        tap(orders, "二级订单");
        waitFor(orders, "共有 2 笔订单");
        // Tapping a row's amount opens that order's income detail.
        tap(orders, "+25.00");
        Activity detail = open(started(DistributionIncomeDetailActivity.class), DistributionIncomeDetailActivity.class);
        waitFor(detail, "25.00");
        waitFor(detail, "周杰");
    }

    @Test
    public void teamByLevel() {
        Activity team = fromAccountTab("我的团队", MyDistributionTeamActivity.class);
        waitFor(team, "共有 2 名团员");
        waitFor(team, "下级 2 人");
        tap(team, "龙族二团");
        waitFor(team, "吴婷");
        waitFor(team, "周杰");
    }

    @Test
    public void withdrawToAlipay() {
        Activity a = income();
        waitFor(a, "102.80");
        tap(a, "账户余额");
        Activity balance = open(started(DistributionBalanceActivity.class), DistributionBalanceActivity.class);
        waitFor(balance, "已驳回");
        tap(balance, "申请提现");
        Activity apply = open(started(EncashmentActivity.class), EncashmentActivity.class);
        waitFor(apply, "支付宝账号：13800000001");
        // A lone dot gives no amount, so the request is refused with a toast.
        type(apply, "edit_money", ".");
        tap(apply, "申请提现");
        assertToast("请输入提现金额");
        type(apply, "edit_money", "20");
        tap(apply, "申请提现");
        // 20 is under the minimum of 50; this refusal comes in a dialog, not a toast.
        assertEquals("单次金额不能少于50.0元", dialogItem());
        type(apply, "edit_money", "60");
        tap(apply, "申请提现");
        assertToast("申请成功");
        // The accepted 60 is taken from the stub's balance: 102.80 - 60 = 42.80.
        assertEquals(42.8, server.api(DistributionApi.class).figures("1001").get("balance"), 0.001);

        tap(apply, "修改");
        Activity account = open(started(EncashmentAccountSettingActivity.class), EncashmentAccountSettingActivity.class);
        type(account, "edit_identity_card", "330106199001011234");
        tap(account, "保存");
        // This identity number is refused, and the one ending in X below is accepted.
        assertToast("身份证号不正确");
        type(account, "edit_alipay_account", "lin@mail.example");
        type(account, "edit_identity_card", "33010619900101123X");
        tap(account, "保存");
        assertToast("设置成功");
        // Saving with the accepted identity number stores the new account on the member's
        // distributor record.
        assertEquals("lin@mail.example", server.store().find("distributors", "userId", "1001").getString("aliPayAccountName"));
    }

    @Test
    public void balanceUnderTheMinimumCannotBeWithdrawn() {
        // Raising the store's minimum to 200 puts the 102.80 balance under it.
        server.store().list("distributionSettings").getJSONObject(0).put("minExchangeMoney", 200);
        Activity a = income();
        waitFor(a, "102.80");
        tap(a, "账户余额");
        Activity balance = open(started(DistributionBalanceActivity.class), DistributionBalanceActivity.class);
        tap(balance, "申请提现");
        waitUntil("refusal", () -> ShadowDialog.getLatestDialog() != null);
        // The refusal gives the minimum with two decimals, so 200 shows as 200.00.
        assertEquals("您目前的余额不足200.00元，暂时无法提现！", dialogItem());
    }
}
