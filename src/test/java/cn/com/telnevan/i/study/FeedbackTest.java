/*
 * Checks that a video player's two feedback buttons open WebViewActivity on pages for the item
 * that is playing. feedbackPage clicks a button, asserts the started intent targets
 * WebViewActivity and returns its url extra. The test first waits until the player's url is
 * cc7001, so both pages are built from item 1.1 of the first chapter.
 */
package cn.com.telnevan.i.study;

import android.content.Intent;

import org.junit.Test;

import cn.com.telnevan.i.R;
import cn.com.telnevan.i.activity.WebViewActivity;
import cn.com.telnevan.i.activity.cws.VideoCwActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Rating a courseware and reporting an error from a player's feedback buttons. */
public class FeedbackTest extends StudyTests {

    /** The feedback page a player's button opens (in WebViewActivity). */
    static String feedbackPage(VideoCwActivity player, int buttonId) {
        player.findViewById(buttonId).performClick();
        Intent web = shadowOf(player).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        return web.getStringExtra("url");
    }

    @Test
    public void theFeedbackButtonsOpenThePagesOfThePlayingItem() {
        VideoCwActivity player = player("2001", 5001, 1);
        waitUntil("video", () -> "cc7001".equals(player.videoPlayer.url));
        String rate = feedbackPage(player, R.id.action_pk);
        // Only the prefix and the coursewareName parameter are fixed here. Any other query
        // parameters may take any value.
        assertTrue(rate, rate.startsWith("https://api.learnhub.example/survey/surveys/0?coursewareId=7001&")
                && rate.contains("&coursewareName=第一章 会计概述-1.1 会计的概念&"));
        String report = feedbackPage(player, R.id.action_jc);
        assertTrue(report, report.startsWith("https://api.learnhub.example/survey/insert/correct/7001/")
                && report.contains("?coursewareName=第一章 会计概述-1.1 会计的概念&"));
    }
}
