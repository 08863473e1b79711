/*
 * Enters classes from the study-centre tab that StudyTests provides. tapRow taps a named class row
 * and returns the intent it started, or null when nothing starts, and open builds that activity.
 * The tests cover three cases: a plain class showing its plugin tabs, a package class that first
 * sends the user to a web form and then lists its sub-classes, and a class whose start date lies
 * in the future.
 */
package cn.com.telnevan.i.study;

import android.content.Intent;

import com.lzy.okgo.OkGo;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import cn.com.telnevan.i.activity.MainActivity;
import cn.com.telnevan.i.activity.MyClassActivity;
import cn.com.telnevan.i.activity.SubClassListActivity;
import cn.com.telnevan.i.activity.WebViewActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Entering a class from the study centre. */
public class ClassTest extends StudyTests {

    @Test
    public void aClassOpensWithItsPluginTabs() {
        Intent in = tapRow(studyTab().get(), "2024年初级会计职称（精品班）");
        MyClassActivity cls = open(in);
        // Each tab label doubles as the assertion message, so a failure names the tab that is
        // missing.
        for (String tab : new String[]{"课件", "考试", "答疑", "资料"}) {
            assertNotNull(tab, viewWithText(cls, tab));
        }
        waitUntil("coursewares", () -> viewWithText(cls, "第一章 会计概述") != null);
    }

    @Test
    public void theInformationFormComesFirstAndAPackageListsItsSubClasses() throws Exception {
        ActivityController<MainActivity> main = studyTab();
        Intent web = tapRow(main.get(), "注册会计师（全科套餐班）");
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        // The web page carries class id 2002 as _clazzId. Until the form is saved, tapping the
        // package opens this page instead of its sub-classes.
        assertTrue(web.getStringExtra("url").endsWith("/lms/home/my/userinfo/base/index?_clazzId=2002"));

        // the user fills the form in the web page
        OkGo.post("https://api.example/lms/home/my/userinfo/base/save").params("_clazzId", "2002")
                .params("realName", "张三").params("idCard", "11010519900307123X").execute().close();
        // Pausing and resuming the main screen makes the class list load again, so it reflects the
        // saved form. The same row then opens SubClassListActivity.
        main.pause().resume();
        waitUntil("list reloaded", () -> viewWithText(main.get(), "注册会计师（全科套餐班）") != null);
        SubClassListActivity subs = open(tapRow(main.get(), "注册会计师（全科套餐班）"));
        waitUntil("sub-classes", () -> viewWithText(subs, "共有 2 门课") != null);
        assertEquals(MyClassActivity.class.getName(), tapRow(subs, "注册会计师·税法").getComponent().getClassName());
    }

    @Test
    public void aClassNotYetOpenShowsTheServersReason() {
        // Moving the class's start date into the future makes entry fail. tapRow then starts
        // nothing, and the toast carries that date back.
        server.store().find("clazzes", "id", "2001").put("startDate", "2099-09-01");
        MainActivity main = studyTab().get();
        assertNull(tapRow(main, "2024年初级会计职称（精品班）"));
        assertEquals("班级将于2099-09-01开课", ShadowToast.getTextOfLatestToast());
    }
}
