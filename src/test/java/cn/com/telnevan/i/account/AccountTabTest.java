/*
 * Drives MainActivity's first-start agreement dialog and its account tab against the per-test
 * server from ServerTest. The first test starts the app without stored consent, follows both links
 * in the dialog text, checks that the server answers each link's url, and checks that consent
 * stores the flag and creates the sharing API. The second test taps a menu entry while logged out,
 * logs in, logs out through the settings confirmation, and waits until the server has dropped the
 * session token before checking the tab's label.
 */
package cn.com.telnevan.i.account;

import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.lzy.okgo.OkGo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import cn.com.telnevan.i.R;
import cn.com.telnevan.i.activity.LoginOrRegisterActivity;
import cn.com.telnevan.i.activity.MainActivity;
import cn.com.telnevan.i.activity.WebViewActivity;
import cn.com.telnevan.i.activity.account.SettingActivity;
import cn.com.telnevan.i.base.BaseApplication;
import cn.com.telnevan.i.login.LoginUtil;
import cn.com.telnevan.i.utils.EduSharedPreferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

/** The user agreement on first start, the login gate and logging out from the settings. */
public class AccountTabTest extends AccountScreens {

    @Test
    public void firstStartAsksForTheAgreementWhoseLinksOpenAndWhoseConsentStartsSignIn() throws Exception {
        // Unlike startApp, this stores only the guide version and not KEY_USER_AGREEMENT, so the
        // agreement dialog is still due on this start.
        returningUser();
        Robolectric.buildActivity(MainActivity.class).setup();
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView content = dialog.findViewById(R.id.tv_content);
        // Spans come back in text order; the test treats the first as the privacy policy and the
        // second as another WebViewActivity page.
        ClickableSpan[] links = ((Spanned) content.getText()).getSpans(0, content.length(), ClickableSpan.class);
        links[0].onClick(content);
        Intent privacy = started(WebViewActivity.class);
        assertEquals("用户隐私政策", privacy.getStringExtra("title"));
        links[1].onClick(content);
        // Each url is fetched with a blocking OkGo call to the test server, so a 200 means both
        // links point at pages it serves.
        for (Intent link : new Intent[]{privacy, started(WebViewActivity.class)}) {
            assertEquals(200, OkGo.get(link.getStringExtra("url")).execute().code());
        }
        // Before consent the application holds no UMShareAPI, so no sign-in can start yet.
        assertNull("sign-in waits for consent", BaseApplication.getInstance().getUmShareAPI());

        dialog.findViewById(R.id.tv_btn).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(1, EduSharedPreferences.getValueInt("KEY_USER_AGREEMENT"));
        assertNotNull(BaseApplication.getInstance().getUmShareAPI());
        Robolectric.buildActivity(MainActivity.class).setup();
        // A second dialog would be a new object, so assertSame proves the stored flag stopped it
        // from being shown again.
        assertSame("asked only once", dialog, ShadowDialog.getLatestDialog());
    }

    @Test
    public void theMenuIsGatedByLoginAndLogoutEndsTheSession() {
        ActivityController<MainActivity> main = startApp();
        // Logged out, the entry opens the login screen instead; started skips any other activities
        // launched before it.
        tap(accountTab(main.get()), "我的订单");
        started(LoginOrRegisterActivity.class);

        loginAsStudent();
        // The token is read before logout, while it is still stored, so the server's store can be
        // checked for it afterwards.
        String token = EduSharedPreferences.getToken();
        tap(main.get(), "设置");
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, started(SettingActivity.class)).setup().get();
        tap(settings, "button_logout");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // With zero millis, settle only idles the main looper once, which runs the work the
        // confirm click posted.
        settle(0);
        assertFalse(LoginUtil.isLogin());
        // The server closes the session only when the logout request arrives, so the test polls
        // until the token no longer maps to a user.
        waitUntil("server session closed", () -> server.store().userByToken(token) == null);
        // The restart cycle makes the tab redraw from the logged-out state, so the label reverts
        // to R.string.login_register.
        main.pause().stop().restart().resume();
        assertEquals(main.get().getString(R.string.login_register), text(main.get(), "txt_login"));
    }
}
