package cn.com.telnevan.i.catalog;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.edu.videoplayer_lib.VideoPlayerManager;
import com.edu.videoplayer_lib.player.AbsVideoPlayer;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import cn.com.telnevan.i.R;
import cn.com.telnevan.i.ServerTest;
import cn.com.telnevan.i.activity.CoursePresentationActivity;
import cn.com.telnevan.i.view.popup.PlayVideoPopupView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** The free preview on the detail's banner and the trial lessons of the class list. */
public class PreviewTest extends ServerTest {

    static <T extends View> List<T> find(View v, Class<T> type, List<T> out) {
        if (type.isInstance(v) && v.isShown()) {
            out.add(type.cast(v));
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                find(((ViewGroup) v).getChildAt(i), type, out);
            }
        }
        return out;
    }

    /** The list row showing text. */
    static View row(CoursePresentationActivity a, String text) {
        View v = viewWithText(a, text);
        while (v.getId() != R.id.layout) {
            v = (View) v.getParent();
        }
        return v;
    }

    @Test
    public void trialLessonsPlayTheirVideoFromTheServer() {
        returningUser();
        CoursePresentationActivity a = CourseDetailTest.open("cg101", "rt1", 1);
        // the banner's player is set up with the cover's trial lesson, as the server hands it out
        waitUntil("cover video", () -> find(a.findViewById(R.id.convenientBanner), AbsVideoPlayer.class, new ArrayList<>()).size() > 0);
        AbsVideoPlayer cover = find(a.findViewById(R.id.convenientBanner), AbsVideoPlayer.class, new ArrayList<>()).get(0);
        assertEquals("https://media.learnhub.example/video/cat-101-1.mp4", cover.url);

        // the class list: only lessons open for trial have the trial button
        ((ViewPager) a.findViewById(R.id.viewpager)).setCurrentItem(1);
        waitUntil("lessons", () -> viewWithText(a, "1.2 会计职能与会计基本假设") != null);
        assertEquals(View.GONE, row(a, "1.2 会计职能与会计基本假设").findViewById(R.id.iv_st).getVisibility());
        row(a, "2.1 会计要素").performClick();     // opens the section
        waitUntil("section", () -> viewWithText(a, "2.1.1 资产") != null);
        row(a, "2.1.1 资产").findViewById(R.id.iv_st).performClick();
        waitUntil("player popup", () -> find(a.getWindow().getDecorView(), PlayVideoPopupView.class, new ArrayList<>()).size() > 0);
        AbsVideoPlayer player = VideoPlayerManager.getNormalPlayer();
        assertNotNull(player);
        assertEquals("https://media.learnhub.example/video/cat-101-4.mp4", player.url);
    }
}
