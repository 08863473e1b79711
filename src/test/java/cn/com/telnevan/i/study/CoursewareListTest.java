/*
 * Follows a class's courseware rows into the bundled PlayerActivity. Each test opens the class
 * from the study tab, waits for the chapter title, then taps a row's start or cache button. The
 * intent that starts carries a GetChapter whose id selects the courseware. tapItem clicks a
 * catalogue row through its ListView, so the player's item handling runs. Progress is checked on
 * the server's learnRecords, caching on the video file under FileUtils.getVideoPath, and trial
 * access by moving the class's expiry into the past.
 */
package cn.com.telnevan.i.study;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.VideoView;

import com.edu.hxdd_player.activity.PlayerActivity;
import com.edu.hxdd_player.bean.parameters.GetChapter;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import cn.com.telnevan.i.R;
import cn.com.telnevan.i.activity.MyClassActivity;
import cn.com.telnevan.i.utils.FileUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A class's courseware list and "start study". */
public class CoursewareListTest extends StudyTests {

    @Test
    public void startStudyOpensThePlayerOnTheCourseware() {
        MyClassActivity cls = open(tapRow(studyTab().get(), "2024年初级会计职称（精品班）"));
        waitUntil("coursewares", () -> viewWithText(cls, "第一章 会计概述") != null);
        assertNotNull(viewWithText(cls, "20%"));   // 300 s of the 1.1 video learned
        rowOf(cls, "第一章 会计概述").findViewById(R.id.button_start_study).performClick();
        Intent in = shadowOf(cls).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), in.getComponent().getClassName());
        // The player parameters taken from the start button name courseware 5001.
        assertEquals("5001", ((GetChapter) in.getSerializableExtra(PlayerActivity.KEY_PARAMETERS)).id);
        PlayerActivity player = open(in);
        waitUntil("catalog", () -> viewWithText(player, "第一节 会计概念与目标") != null);
        // The VideoView is found by position: two parents up from the section title, then child 1
        // of that group. Any change to the player's row layout breaks this lookup.
        VideoView video = (VideoView) ((ViewGroup) viewWithText(player, "第一节 会计概念与目标").getParent().getParent()).getChildAt(1);
        // The player restores the saved position: 300 s in learnRecords, read back from the
        // VideoView as 300_000 ms.
        waitUntil("1.1 resumed at 5:00", () -> video.getCurrentPosition() == 300_000);
        video.seekTo(400_000);                                           // dragged to 6:40, as its MediaController does
        tapItem(player, "    1.2 会计的目标  15:00");
        // Tapping item 1.2 makes the player save item 1.1. lastTime takes the seek position,
        // 400_000 ms / 1000 = 400 s, while learnDuration keeps its earlier value.
        waitUntil("1.1 saved", () -> server.store().find("learnRecords", "scoId", "v5001_1").getIntValue("lastTime") == 400);
        assertEquals(300, server.store().find("learnRecords", "scoId", "v5001_1").getIntValue("learnDuration"));   // none played
    }

    /** Taps the in-house player's catalogue row showing text. */
    static void tapItem(PlayerActivity player, String text) {
        View row = viewWithText(player, text);
        ListView list = (ListView) row.getParent();
        // performItemClick with the row's own position runs the ListView's item-click handling as
        // a real tap would. The id is passed as 0.
        list.performItemClick(row, list.getPositionForView(row), 0);
    }

    @Test
    public void theCacheButtonSavesTheVideoTappedInThePlayer() {
        MyClassActivity cls = open(tapRow(studyTab().get(), "2024年初级会计职称（精品班）"));
        waitUntil("coursewares", () -> viewWithText(cls, "第一章 会计概述") != null);
        rowOf(cls, "第一章 会计概述").findViewById(R.id.button_cache).performClick();
        // The cache button opens the same PlayerActivity. Here, tapping a catalogue item ends in a
        // 缓存完成 toast and a saved file, with no playback.
        PlayerActivity cache = open(shadowOf(cls).getNextStartedActivity());
        waitUntil("catalog", () -> viewWithText(cache, "    1.1 会计的概念  10:00") != null);
        tapItem(cache, "    1.1 会计的概念  10:00");
        waitUntil("cached", () -> "缓存完成：1.1 会计的概念".equals(ShadowToast.getTextOfLatestToast()));
        // length() is 0 for a file that does not exist, so this one check covers both that the
        // file exists and that bytes were written.
        assertTrue(new File(FileUtils.getVideoPath(), "v5001_1.mp4").length() > 0);
    }

    @Test
    public void aTrialClassListsOnlyWhatMayBeTried() {
        MyClassActivity cls = open(tapRow(studyTab().get(), "中级会计实务（免费试听班）"));
        waitUntil("coursewares", () -> viewWithText(cls, "总论（试听）") != null);
        // The trial class lists its 试听 item but not the row titled 存货.
        assertNull(viewWithText(cls, "存货"));

        // expireTimestamp is set in epoch milliseconds, one second in the past. The row already on
        // screen still starts the player, which then shows the permission toast.
        server.store().find("myClasses", "Id", "2105").put("expireTimestamp", System.currentTimeMillis() - 1000);   // the trial ends
        rowOf(cls, "总论（试听）").findViewById(R.id.button_start_study).performClick();
        open(shadowOf(cls).getNextStartedActivity());
        waitUntil("refused", () -> "您没有该课件的学习权限".equals(ShadowToast.getTextOfLatestToast()));
    }
}
