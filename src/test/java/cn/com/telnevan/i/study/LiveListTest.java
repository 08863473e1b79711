/*
 * Opens the live list from the study tab and checks its rows. The first test joins a live room
 * through PolyvWebViewActivity and reads the URL its web view loaded. It then uses a finished
 * live's playback button, which starts PlayerActivity on courseware 5004. The second test reads
 * each row's image request and confirms that the resource id in it is a mipmap.
 */
package cn.com.telnevan.i.study;

import android.content.Intent;
import android.view.View;

import com.edu.hxdd_player.activity.PlayerActivity;
import com.edu.hxdd_player.bean.parameters.GetChapter;
import com.facebook.drawee.view.SimpleDraweeView;

import org.junit.Test;

import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import cn.com.telnevan.i.R;
import cn.com.telnevan.i.activity.MainActivity;
import cn.com.telnevan.i.activity.PolyvWebViewActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The study centre's live list: join a live class, watch a finished one's playback. */
public class LiveListTest extends StudyTests {

    @Test
    public void joinALiveAndWatchAPlayback() {
        MainActivity main = studyTab().get();
        ((View) viewWithText(main, "直播课").getParent()).performClick();
        waitUntil("lives", () -> viewWithText(main, "会计要素专题直播") != null);
        // Every start queued so far is drained, so the next intent read after tapping 进入直播 is the
        // live room's.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // the home page may have asked for an exam category
        }
        viewWithText(main, "进入直播").performClick();
        Intent live = shadowOf(main).getNextStartedActivity();
        PolyvWebViewActivity room = open(live);
        // The web view's shadow reports the last URL it was asked to load. The check is on that
        // URL, not on any rendered page.
        String url = shadowOf(room.web_view).getLastLoadedUrl();
        assertEquals("https://api.learnhub.example/live/room/301/cas/enter", url);

        View over = rowOf(main, "会计要素专题直播");
        assertFalse(over.findViewById(R.id.button_live).isEnabled());   // "观看回放" on the live button stays off
        over.findViewById(R.id.button_playback).performClick();
        Intent playback = shadowOf(main).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), playback.getComponent().getClassName());
        assertEquals("5004", ((GetChapter) playback.getSerializableExtra(PlayerActivity.KEY_PARAMETERS)).id);
        // A live without playback hides its playback button entirely: GONE, not merely disabled.
        assertEquals(View.GONE, rowOf(main, "考前直播答疑").findViewById(R.id.button_playback).getVisibility());
    }

    @Test
    public void eachLiveRowShowsAPictureThatExists() {
        MainActivity main = studyTab().get();
        ((View) viewWithText(main, "直播课").getParent()).performClick();
        waitUntil("lives", () -> viewWithText(main, "会计要素专题直播") != null);
        for (String live : Arrays.asList("会计要素专题直播", "考前直播答疑")) {
            SimpleDraweeView img = rowOf(main, live).findViewById(R.id.img);
            // the picture's res:// address, as the image request shows it
            Matcher uri = Pattern.compile("uri=res://cn\\.com\\.telnevan\\.i/(\\d+)").matcher(img.getController().toString());
            assertTrue(live, uri.find());
            // The id must resolve to the mipmap type. An id that names no resource makes
            // getResourceTypeName throw, which fails the test.
            assertEquals(live, "mipmap", main.getResources().getResourceTypeName(Integer.parseInt(uri.group(1))));
        }
    }
}
