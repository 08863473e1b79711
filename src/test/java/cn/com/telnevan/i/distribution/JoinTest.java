/*
 * Covers joining the distribution programme and the invitation card, against the stub server.
 * askToJoin logs in a user who is not yet a member, opens the join screen, ticks the agreement so
 * the join button appears, and taps it. What follows depends on the store: with an order of that
 * user present, the screen offers joining directly; otherwise it asks for an invitation code. The
 * scan test encodes and decodes a real QR image, and the card test decodes one, which is why the
 * class renders graphics natively.
 */
package cn.com.telnevan.i.distribution;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

import cn.com.telnevan.i.R;
import cn.com.telnevan.i.activity.WebRuleActivity;
import cn.com.telnevan.i.activity.account.distribution.JoinDistributionActivity;
import cn.com.telnevan.i.activity.account.distribution.MyCaptureActivity;
import cn.com.telnevan.i.activity.account.distribution.MyDistributionBusinessCardActivity;
import cn.com.telnevan.i.wallet.Screens;
import stubs.server.DistributionApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Join, scan an inviter's QR code, my invitation card. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class JoinTest extends Screens {

    /** The teacher (not yet a member) opens the join screen from the account tab and asks to join. */
    private Activity askToJoin() {
        loginAs("teacher", "teach123");
        Activity join = fromAccountTab("我的收益", JoinDistributionActivity.class);
        // The join button stays hidden until the agreement box is ticked.
        assertNull(viewWithText(join, "立即加入"));
        tap(join, "check_box_join_distribution");
        tap(join, "立即加入");
        return join;
    }

    @Test
    public void autoJoinAfterABoughtCourse() {
        JSONObject order = new JSONObject();
        order.put("Id", "t1");
        order.put("userId", "1002");
        order.put("State", 2);
        // The order belongs to user 1002, the user askToJoin logs in, and it makes the screen
        // offer direct joining instead of asking for a code.
        server.store().list("orders").add(order);
        askToJoin();
        waitUntil("offer", () -> inDialog("立即开通") != null);
        inDialog("立即开通").performClick();
        assertToast("加入成功");
        // Joining through the offer records no inviter.
        assertEquals(null, server.store().find("distributors", "userId", "1002").getString("inviterId"));
    }

    @Test
    public void joinWithScannedInvitationCode() throws Exception {
        Activity join = askToJoin();
        waitUntil("code dialog", () -> inDialog("edit_join_code") != null);
        inDialog("确定").performClick();
        // Confirming with the code field empty is refused.
        assertToast("请输入引荐码");

        // Tapping join again reopens the code dialog for the scan path.
        tap(join, "立即加入");
        waitUntil("code dialog", () -> inDialog("edit_join_code") != null);
        inDialog("button_rich_scan").performClick();
        // The scan is started for a result, and the same intent is used later to deliver the
        // result back.
        ShadowActivity.IntentForResult scan = shadowOf(join).getNextStartedActivityForResult();
        Activity capture = open(scan.intent, MyCaptureActivity.class);
        // Selecting an image makes the capture screen start a picker, which is answered below with
        // a file URI.
        tap(capture, "button_select_image");
        File png = new File(capture.getCacheDir(), "qr.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // The QR image is made with the card screen's own encoder at 300 by 300 and saved as a
            // PNG in the cache, so the capture screen decodes a file it can open.
            MyDistributionBusinessCardActivity.createImage("https://m.learnhub.example/distribution/join?invitationCode=LIN2K6",
                    300, 300).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The capture screen gets the file as the picker's answer, decodes it, and sets its own
        // result.
        shadowOf(capture).receiveResult(shadowOf(capture).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(png)));
        // That result goes to the join screen as the answer to its scan request, and it fills the
        // code field before confirming.
        shadowOf(join).receiveResult(scan.intent, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
        inDialog("确定").performClick();
        assertToast("加入成功");
        // The scanned code belongs to user 1001, so 1001 is recorded as the inviter.
        assertEquals("1001", server.store().find("distributors", "userId", "1002").getString("inviterId"));
    }

    @Test
    public void retryAfterComingBackOnlineShowsTheJoinPageAndTheAgreement() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network info is kept so it can be restored; setting null makes both screens
        // load while offline.
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        Activity join = open(new Intent(RuntimeEnvironment.getApplication(), JoinDistributionActivity.class),
                JoinDistributionActivity.class);
        tap(join, "button_agreement");
        Activity agreement = open(started(WebRuleActivity.class), WebRuleActivity.class);
        // Back online, the retry on each screen has to succeed, which removes its retry text.
        shadowOf(cm).setActiveNetworkInfo(online);
        for (Activity a : new Activity[]{join, agreement}) {
            tap(a, "加载失败，点击重试");
            assertNull(viewWithText(a, "加载失败，点击重试"));
        }
    }

    @Test
    public void invitationCard() {
        Activity card = fromAccountTab("我的名片", MyDistributionBusinessCardActivity.class);
        // The card must show the code the stub server holds for user 1001.
        waitFor(card, "我的引荐码：" + server.api(DistributionApi.class).invitationCodeOf("1001"));
        Bitmap qr = ((BitmapDrawable) ((ImageView) card.findViewById(R.id.image_QR_code)).getDrawable()).getBitmap();
        // The QR bitmap is decoded with the capture screen's decoder, so the card's encoding and
        // the scanner's decoding are checked against each other.
        assertEquals("https://m.learnhub.example/distribution/join?invitationCode=LIN2K6", MyCaptureActivity.decode(qr));
        tap(card, "button_copy");
        // Copy puts the bare code on the clipboard, without the link around it.
        assertEquals("LIN2K6", ((ClipboardManager) card.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
        tap(card, "button_weixin_friend");
        // With no client app installed, sharing is refused with a toast.
        assertToast("请安装微信客户端");
    }
}
