/*
 * Robolectric tests that drive the video courseware screen against ServerTest's test server: the
 * catalogue, playback speed, learned time, the trial licence and the in-video quiz. `open` builds
 * the launch intent through the app's own play helper and starts the player from it. It records
 * each controller in OPEN so `closePlayers` can tear the screens down after every test and reset
 * the fake media duration. `surfaceReady` hands the player a surface so playback can start, and
 * `quizShown` and `answer` drive the quiz dialog through its web view. The tests read learned time
 * and quiz scores back from the server's learnRecords collection through `record`.
 */
package cn.com.telnevan.i.player;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSONObject;
import com.edu.videoplayer_lib.DWMediaManager;
import com.edu.videoplayer_lib.player.AbsVideoPlayer;

import org.junit.After;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.com.telnevan.i.R;
import cn.com.telnevan.i.RunApp;
import cn.com.telnevan.i.ServerTest;
import cn.com.telnevan.i.activity.CourseSearchActivity;
import cn.com.telnevan.i.activity.cws.VideoCwActivity;
import cn.com.telnevan.i.bean.my_study.cws.Courseware;
import cn.com.telnevan.i.courseware.CoursewarePlayHelper;
import cn.com.telnevan.i.courseware.ExamDialog;
import cn.com.telnevan.i.courseware.ExamPaperManager;
import cn.com.telnevan.i.courseware.ExamParseDialog;
import cn.com.telnevan.i.courseware.LearnTimeCulation;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Video courseware (catalogue, intro, speed, trial licence), learning records, in-video quizzes. */
@Config(qualifiers = "w480dp-h1200dp")   // a tall screen, so the whole catalogue is laid out
public class VideoCwTest extends ServerTest {
    /**
     * One day in milliseconds. The trailing L makes the product a long, so it adds straight to the
     * currentTimeMillis values used for trial expiry.
     */
    static final long DAY = 24 * 3600 * 1000L;

    /** Opens a video courseware as the app does (CoursewarePlayHelper.toPlay) and starts the player screen. */
    static VideoCwActivity open(int cwId, String classId, int authSourceType, long expire) {
        // `toPlay` starts the player from an activity, so a bare set-up host is needed. Its
        // started intent is only read back, never actually launched.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Courseware cw = new Courseware();
        cw.tenantCoursewareId = cwId;
        cw.coursewareType = 3;
        cw.tenantCoursewareName = "课件" + cwId;
        CoursewarePlayHelper.toPlay(host, classId, cw, authSourceType, expire, "班级");
        // Consuming the intent the helper started means the player gets exactly the extras the app
        // sends; the second play in the first test checks last_play_time this way.
        Intent next = shadowOf(host).getNextStartedActivity();
        ActivityController<VideoCwActivity> c = Robolectric.buildActivity(VideoCwActivity.class, next).setup();
        // Every screen opened in a test goes on this list, so the @After method destroys it even
        // when an assertion fails part-way through.
        OPEN.add(c);
        return c.get();
    }

    /**
     * Static and shared by all tests in the class; it is emptied after each test.
     */
    static final List<ActivityController<VideoCwActivity>> OPEN = new ArrayList<>();

    /** Players live on app-wide state (RxBus, the one media manager): close this test's screens. */
    @After
    public void closePlayers() {
        for (ActivityController<VideoCwActivity> c : OPEN) {
            // The full pause, stop and destroy sequence runs so each screen lets go of the shared
            // player state before the next test opens its own.
            c.pause().stop().destroy();
        }
        OPEN.clear();
        // Setting the duration back to 0 keeps the 600,000 ms duration some tests set from leaking
        // into the next test.
        IjkMediaPlayer.setTestDuration(0);
    }

    /** The device hands the player its video surface (the TextureView never gets one on the JVM). */
    static void surfaceReady(VideoCwActivity a, String source) {
        // The surface is handed over only once the player holds the expected source and the media
        // manager has a texture view. Otherwise the surface would arrive with no view to go to, or
        // for a different video.
        waitUntil("video source", () -> source.equals(a.videoPlayer.url) && DWMediaManager.textureView != null);
        DWMediaManager.instance().onSurfaceTextureAvailable(new SurfaceTexture(0), 320, 180);
    }

    static ExamDialog quizShown(VideoCwActivity a) {
        // Polls until the fragment tagged "exam" is an ExamDialog whose web view has already had
        // page data loaded into it.
        waitUntil("quiz page", () -> {
            Fragment f = a.getSupportFragmentManager().findFragmentByTag("exam");
            return f instanceof ExamDialog && ((ExamDialog) f).webView != null
                    && shadowOf(((ExamDialog) f).webView).getLastLoadDataWithBaseURL() != null;
        });
        settle(300);   // the right answer arrives beside the page
        return (ExamDialog) a.getSupportFragmentManager().findFragmentByTag("exam");
    }

    /**
     * Calls the `_RTE` JavaScript interface the same way the quiz page would, passing baseType 1
     * and the chosen letter as the user's answer.
     */
    static void answer(ExamDialog quiz, String choice) {
        ((ExamDialog.WebViewJsObject) shadowOf(quiz.webView).getJavascriptInterface("_RTE"))
                .setQTypeAndUserAnswer("{\"baseType\":1,\"userAnswer\":\"" + choice + "\"}");
        // Idling the main looper runs whatever the answer posted, such as showing the analysis
        // dialog, before the caller looks for it.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /**
     * Returns null when the server holds no record for the scoId; the expired-trial test relies on
     * that.
     */
    JSONObject record(String scoId) {
        return server.store().find("learnRecords", "scoId", scoId);
    }

    @Test
    public void videoPlaysWithCatalogueSpeedAndLearnedTimeThatIsSavedAndComesBack() {
        loginAsStudent();
        // 600,000 ms gives the video a ten-minute length, long enough for the playback these tests
        // do.
        IjkMediaPlayer.setTestDuration(600_000);
        VideoCwActivity a = open(5001, "2001", 1, 1830268799000L);
        // The catalogue is ready once it shows both the learned time from the server seed (five
        // minutes) and the second item's title.
        waitUntil("catalogue", () -> viewWithText(a, "已学：5分钟") != null && viewWithText(a, "1.2 会计的目标") != null);
        surfaceReady(a, "cc7001");
        waitUntil("playing", () -> a.videoPlayer.isPlaying());
        // One tap on the speed label steps it from 1.0X to 1.25X, which the two asserts below
        // check both in the media manager and on screen.
        viewWithText(a, "1.0X").performClick();
        assertEquals(1.25f, DWMediaManager.instance().speed, 0.001);
        assertTrue(viewWithText(a, "1.25X") != null);

        shadowOf(a.getMainLooper()).idleFor(Duration.ofSeconds(64));   // 80 s of video at 1.25x
        // Leaving the screen is what sends the learning records to the server.
        a.onBackPressedSupport();
        // The seeded 300 plus roughly 80 played comes to about 380, so at least 360 is required.
        // lastTime must have moved past the first minute.
        waitUntil("records saved", () -> record("v5001_1").getLongValue("learnDuration") >= 360
                && record("v5001_1").getIntValue("lastTime") > 60);

        VideoCwActivity again = open(5001, "2001", 1, 1830268799000L);
        assertTrue(again.getIntent().getIntExtra("last_play_time", 0) > 60000);   // resumes where it stopped
        // The learned time re-read from the server now rounds down to six minutes.
        waitUntil("learned time from the server", () -> viewWithText(again, "已学：6分钟") != null);
        ((View) viewWithText(again, "1.2 会计的目标").getParent()).performClick();   // the row (layout_content)
        // Clicking the second catalogue row switches the player's source to that item's video.
        waitUntil("second item", () -> "cc7002".equals(again.videoPlayer.url));
    }

    /** The rule every player saves its learned time by: spans kept on the device stay beside the new ones. */
    @Test
    public void learnedSpansStoredOnTheDeviceAreKeptWhenNewOnesAreAdded() {
        // Worked example: the stored string "0-80/" plus one new span starting at 100 and ending
        // at 160 gives "0-80/100-160/". The old span comes first and the new one is appended after
        // it.
        assertEquals("0-80/100-160/", LearnTimeCulation.getTimeSpan("0-80/",
                new ArrayList<>(Arrays.asList(100)), new ArrayList<>(Arrays.asList(160))));
    }

    @Test
    public void trialClassCountsDaysLeftDoesNotAutoplayAndIsRefusedOnceExpired() {
        loginAsStudent();
        // Type 5 is the trial case here. Two days and one hour left is shown as 3 days in the
        // dialog below, so a partly used day still counts as a whole day.
        VideoCwActivity a = open(5031, "2009", 5, System.currentTimeMillis() + 2 * DAY + 3600_000);
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(RunApp.visibleTexts(d.getWindow().getDecorView()).toString().contains("您的体验时间还剩 : 3天"));
        assertEquals(View.VISIBLE, a.findViewById(R.id.layout_authSourceType5).getVisibility());
        waitUntil("video source", () -> "cc7031".equals(a.videoPlayer.url));
        settle(300);
        assertEquals(AbsVideoPlayer.CURRENT_STATE_NORMAL, a.videoPlayer.currentState);   // a trial does not start by itself
        ((View) viewWithText(a, "1.2 会计信息质量要求").getParent()).performClick();   // not a trial item
        settle(500);
        // The source stays on the trial video, because clicking an item outside the trial does not
        // load it.
        assertFalse("cc7032".equals(a.videoPlayer.url));
        a.findViewById(R.id.button_pay).performClick();
        // The pay button sends the student to the course search screen.
        assertEquals(CourseSearchActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        // Expires the class row on the server as well, so the refusal does not depend only on the
        // expiry passed in the intent.
        server.store().find("myClasses", "Id", "2105").put("expireTimestamp", System.currentTimeMillis() - DAY);
        VideoCwActivity expired = open(5031, "2009", 5, System.currentTimeMillis() - DAY);
        waitUntil("refused", () -> "课件初始化失败！".equals(ShadowToast.getTextOfLatestToast()));
        // A refused courseware never gets a source, and no learning record is created for it.
        assertEquals("", expired.videoPlayer.url);
        assertNull(record("v5031_1"));
    }

    /** A student's video 5001 played past its quiz tag at two minutes. */
    static VideoCwActivity playedToTheQuiz() {
        loginAsStudent();
        IjkMediaPlayer.setTestDuration(600_000);
        VideoCwActivity a = open(5001, "2001", 1, 1830268799000L);
        surfaceReady(a, "cc7001");
        waitUntil("playing", () -> a.videoPlayer.isPlaying());
        // 121 seconds at normal speed carries playback just past the quiz tag at two minutes.
        shadowOf(a.getMainLooper()).idleFor(Duration.ofSeconds(121));
        return a;
    }

    @Test
    public void quizAtItsTagPausesTheVideoAndOnlyARightAnswerSavesTheScore() {
        VideoCwActivity a = playedToTheQuiz();
        // Reaching the tag has paused the video.
        assertFalse(a.videoPlayer.isPlaying());
        ExamDialog quiz = quizShown(a);
        assertTrue(shadowOf(quiz.webView).getLastLoadDataWithBaseURL().data.contains("会计的基本职能是"));
        answer(quiz, "B");                                            // the page's _RTE bridge, as its submit calls it
        ExamParseDialog parse = (ExamParseDialog) a.getSupportFragmentManager().findFragmentByTag("exam_parse");
        waitUntil("parse", () -> parse.getView() != null);
        assertEquals("回答错误", ((TextView) parse.getView().findViewById(R.id.text)).getText().toString());
        // A wrong answer saves no score, so the objectives object stays empty.
        assertTrue(record("v5001_1").getJSONObject("objectives").isEmpty());
        parse.getView().findViewById(R.id.activity_ok).performClick();   // back before the quiz and on
        assertTrue(a.videoPlayer.isPlaying());

        // After going back before the quiz, another 121 seconds of play crosses the tag again and
        // brings the same quiz back.
        shadowOf(a.getMainLooper()).idleFor(Duration.ofSeconds(121));
        answer(quizShown(a), "A");
        // The right answer stores a score of 2 under the objective id t5001_1 in the video's
        // learning record.
        waitUntil("score saved", () -> record("v5001_1").getJSONObject("objectives").getJSONObject("t5001_1") != null
                && record("v5001_1").getJSONObject("objectives").getJSONObject("t5001_1").getIntValue("score") == 2);
    }

    @Test
    public void aLinkInTheQuizOrItsAnalysisToAnOutsidePageOpensInTheBrowser() {
        VideoCwActivity a = playedToTheQuiz();
        ExamDialog quiz = quizShown(a);
        // Checks how the quiz page handles a link to the question preview address under the exam
        // base URL; the analysis page gets the same check below.
        assertLinks(a, quiz.webView, ExamPaperManager.EXAM_BASE_URL + "/remote/question/preview/q1");
        answer(quiz, "B");
        ExamParseDialog parse = (ExamParseDialog) a.getSupportFragmentManager().findFragmentByTag("exam_parse");
        waitUntil("parse", () -> parse.getView() != null);
        assertLinks(a, parse.webView, ExamPaperManager.EXAM_BASE_URL + "/remote/question/preview/q1");
    }
}
