/*
 * Exercises the settings screen reached from the account tab: clearing the cache, the about page
 * and its dial link, the update check with its download and install, and the coupon rule page.
 * Each test starts from fromAccountTab. It then follows the started intents by hand, opening the
 * activities and services the app asked for.
 */
package cn.com.telnevan.i.wallet;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

import cn.com.telnevan.i.activity.MainActivity;
import cn.com.telnevan.i.activity.WebRuleActivity;
import cn.com.telnevan.i.activity.account.AboutActivity;
import cn.com.telnevan.i.activity.account.DiscountActivity;
import cn.com.telnevan.i.activity.account.SettingActivity;
import cn.com.telnevan.i.service.DownloadService;
import cn.com.telnevan.i.utils.SDCardUtils;
import stubs.server.ProfileApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings and the cache, update (and its check at start), about, rule pages. */
public class SettingsTest extends Screens {

    @Test
    public void clearCacheAndAbout() throws Exception {
        Activity a = fromAccountTab("设置", SettingActivity.class);
        File dir = new File(SDCardUtils.SDPath(a));
        // Only the file under video_download is expected to go; the ACache file beside it must
        // survive the clear.
        File cached = new File(dir, "video_download/v1.mp4"), kept = new File(dir, "ACache");
        cached.getParentFile().mkdirs();
        Files.write(cached.toPath(), new byte[]{1});
        Files.write(kept.toPath(), new byte[]{2});
        // The confirm dialog's positive button starts the clear. The cached file is then awaited
        // rather than checked at once, because the toast can come before the delete finishes.
        tap(a, "清除缓存");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertToast("缓存已清除");
        waitUntil("cache deleted", () -> !cached.exists());
        assertTrue(kept.exists());

        tap(a, "关于我们");
        Activity about = open(started(AboutActivity.class), AboutActivity.class);
        waitFor(about, "版本信息 : 5.0.8");
        tap(about, "layout_phone");
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The dial intent goes to the application and must carry tel: followed by the phone string
        // resource.
        assertEquals("tel:" + about.getString(cn.com.telnevan.i.R.string.phone), dial.getDataString());
    }

    @Test
    public void updateDownloadsTheNewApk() throws Exception {
        Activity a = fromAccountTab("设置", SettingActivity.class);
        // A release that is not forced (false) is published, so the check dialog must still offer
        // 暂不更新.
        server.api(ProfileApi.class).publishVersion("/edu/android/iedu.json", 2, "5.1.0", false, "修复已知问题");
        tap(a, "检查更新");
        waitUntil("update dialog", () -> inDialog("发现新版本：5.1.0") != null);
        assertNotNull(inDialog("暂不更新"));
        inDialog("立即更新").performClick();
        Intent download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // The download service is created and started by hand from the intent the app queued,
        // because Robolectric does not run started services by itself.
        Robolectric.buildService(DownloadService.class, download).create().startCommand(0, 1);
        Intent install = null;
        // Polls for up to 5 seconds, settling 100 ms each round, until the install activity
        // appears. If none comes, install stays null and the next line fails.
        for (long end = System.currentTimeMillis() + 5000; install == null && System.currentTimeMillis() < end; ) {
            settle(100);
            install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The served APK's bytes contain the version name, which ties the saved update.apk to the
        // 5.1.0 release.
        String apk = new String(Files.readAllBytes(new File(a.getExternalFilesDir("Download"), "update.apk").toPath()));
        assertTrue(apk, apk.contains("5.1.0"));

        // A forced release shows at the next start, without a tap, and offers no way to decline it.
        server.api(ProfileApi.class).publishVersion("/edu/android/iedu.json", 4, "6.0.0", true, "接口升级");
        // A fresh MainActivity is the next start. The forced release must bring up its dialog with
        // no tap and without the decline button.
        Robolectric.buildActivity(MainActivity.class).setup();
        waitUntil("forced dialog", () -> inDialog("发现新版本：6.0.0") != null);
        assertNull(inDialog("暂不更新"));
    }

    @Test
    public void couponRulePage() throws Exception {
        Activity coupons = fromAccountTab("优惠券", DiscountActivity.class);
        tap(coupons, "说明");
        Intent open = started(WebRuleActivity.class);
        Activity rule = open(open, WebRuleActivity.class);
        waitFor(rule, "使用说明");
        android.webkit.WebView web = rule.findViewById(cn.com.telnevan.i.R.id.web_view_distribution_rule);
        // The rule page's WebView must have loaded the coupon usage page from the portal.
        assertEquals("https://portal.example/Static/mobile_coupon_usage.html", shadowOf(web).getLastLoadedUrl());
    }
}
