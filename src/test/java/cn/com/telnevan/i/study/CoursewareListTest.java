package cn.com.telnevan.i.study;

import android.content.Intent;

import com.edu.hxdd_player.activity.PlayerActivity;
import com.edu.hxdd_player.bean.parameters.GetChapter;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import cn.com.telnevan.i.R;
import cn.com.telnevan.i.activity.MyClassActivity;
import stubs.server.StudyApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** E3: a class's courseware list and "start study". */
public class CoursewareListTest extends StudyTests {

    @Test
    public void startStudyOpensThePlayerOnTheCourseware() {
        MyClassActivity cls = open(tapRow(studyTab().get(), "2024年初级会计职称（精品班）"));
        waitUntil("coursewares", () -> viewWithText(cls, "第一章 会计概述") != null);
        assertNotNull(viewWithText(cls, "20%"));   // 300 s of the 1.1 video learned
        rowOf(cls, "第一章 会计概述").findViewById(R.id.button_start_study).performClick();
        Intent in = shadowOf(cls).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), in.getComponent().getClassName());
        assertEquals("5001", ((GetChapter) in.getSerializableExtra(PlayerActivity.KEY_PARAMETERS)).id);
        PlayerActivity player = open(in);
        waitUntil("catalog", () -> viewWithText(player, "第一节 会计概念与目标") != null);
    }

    @Test
    public void aTrialClassListsOnlyWhatMayBeTried() {
        MyClassActivity cls = open(tapRow(studyTab().get(), "中级会计实务（免费试听班）"));
        waitUntil("coursewares", () -> viewWithText(cls, "总论（试听）") != null);
        assertNull(viewWithText(cls, "存货"));
    }

    @Test
    public void theCoursewareTabNeedsItsOwnAuthority() {
        Intent in = tapRow(studyTab().get(), "2024年初级会计职称（精品班）");
        in.putExtra("class_plugins", "[{\"code\":\"cws\",\"name\":\"课件\",\"authority\":\""
                + StudyApi.authorityFor("1001", "2003", "cws") + "\"}]");   // another class's authority
        MyClassActivity cls = open(in);
        waitUntil("refusal", () -> "无权访问该班级的课件".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(viewWithText(cls, "第一章 会计概述"));
    }
}
