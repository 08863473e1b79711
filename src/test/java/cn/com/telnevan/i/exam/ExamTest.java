/*
 * Runs the exam flow on Robolectric screens against the test server, starting from the class's
 * exam tab. The helpers open the class screen, tap a button in a row and take the Intent that the
 * tap started, then build the paper screen from that Intent, because Robolectric starts no screen
 * by itself. The tests check the screens and also the attempt record that the server keeps for
 * each exam, which holds the answers, whether the paper was submitted and the score. Every test
 * logs in before it opens a screen, and a test that needs a later screen must take its Intent from
 * the screen before.
 */
package cn.com.telnevan.i.exam;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import cn.com.telnevan.i.R;
import cn.com.telnevan.i.RunApp;
import cn.com.telnevan.i.ServerTest;
import cn.com.telnevan.i.activity.MainActivity;
import cn.com.telnevan.i.activity.MyClassActivity;
import cn.com.telnevan.i.activity.exam.ExamFinishedActivity;
import cn.com.telnevan.i.bean.my_study.exam.QuestionInfo;
import cn.com.telnevan.i.exam_gk.ExamPaperActivity;
import cn.com.telnevan.i.exam_gk.ExamRecordActivity;
import stubs.server.ExamApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Exams, from the class's exam tab. A tall screen shows the whole class list. */
@Config(qualifiers = "h1200dp")
public class ExamTest extends ServerTest {

    /**
     * The class row and its exam list are found by exact visible text, so this must match the
     * seeded class name character for character.
     */
    public static final String CLASS = "2024年初级会计职称（精品班）";

    /** The class screen as the user enters it, from the class's row on the study tab, on the tab named tab. */
    public static MyClassActivity openClass(String className, String tab) {
        // Only the activity is returned and its controller is dropped, so nothing destroys this
        // screen later; use classScreen when a test must leave it.
        return classScreen(className, tab).get();
    }

    /** The class screen opened as openClass does, with its controller (to leave the screen). */
    static ActivityController<MyClassActivity> classScreen(String className, String tab) {
        returningUser();
        // setup() runs create, start and resume, so the tabs exist before showTab is called.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.showTab(2);
        // The class list loads asynchronously, so the row is looked up only after this poll sees
        // it.
        waitUntil("classes", () -> viewWithText(main, className) != null);
        View row = viewWithText(main, className);
        // The text view sits inside the row, and the click is sent to the row's root, the view
        // directly under the RecyclerView, so that the row's own click handler runs.
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        // The loop body is empty because getNextStartedActivity removes the queued Intent it
        // returns; draining the queue makes the read after the click return the Intent of the
        // class screen and no earlier one.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // started before (the home page may ask for an exam category)
        }
        row.performClick();
        // The class screen is built from the Intent the row click queued, so it gets the same
        // extras that the app passed.
        ActivityController<MyClassActivity> cls = Robolectric.buildActivity(MyClassActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        ((View) viewWithText(cls.get(), tab).getParent()).performClick();
        // Callers that hold this controller can pause, stop and destroy the screen, as the leaving
        // test does.
        return cls;
    }

    /** Taps a button in the row that shows text; returns the screen it starts (null if none within a while). */
    static Intent tapInRow(Activity screen, String text, int buttonId) {
        // The list arrives asynchronously; looking for the text before it shows would fail with a
        // null view.
        waitUntil(text, () -> viewWithText(screen, text) != null);
        View row = viewWithText(screen, text);
        // Climbs from the text view to the first ancestor that contains buttonId, which is the row
        // holding both the text and the button.
        while (row.findViewById(buttonId) == null) {
            row = (View) row.getParent();
        }
        row.findViewById(buttonId).performClick();
        // Lets the click's asynchronous work run before the queue of started screens is read.
        settle(300);
        // Returns null when the tap started no screen, as for a trial class or a paper that was
        // handed in.
        return shadowOf(screen).getNextStartedActivity();
    }

    /** The paper screen once it has its paper and the saved answers. */
    static ExamPaperActivity openPaper(Intent intent) {
        // this student has already seen the one-time guide popup of the paper screen
        RuntimeEnvironment.getApplication().getSharedPreferences("userexam", 0).edit().putBoolean("1001", true).commit();
        // The guide flag above is written before the screen is created, so the popup does not
        // cover the paper.
        ExamPaperActivity paper = Robolectric.buildActivity(ExamPaperActivity.class, intent).setup().get();
        TextView timer = paper.findViewById(R.id.tv_exam_timer);
        // The timer is shown only once the paper and its saved answers have loaded, so its
        // visibility is the signal to continue.
        waitUntil("paper", () -> timer.getVisibility() == View.VISIBLE);
        return paper;
    }

    /**
     * Taps the button labelled button in the newest dialog; idling the main looper first lets a
     * dialog posted by the last click be shown.
     */
    static void tapDialog(String button) {
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Dialog d = ShadowDialog.getLatestDialog();
        RunApp.findShown(d.getWindow().getDecorView(), button).performClick();
    }

    /**
     * Reads the server's attempt record whose examId field equals examId; the tests read answers,
     * submitted, score, clientScore and id from it.
     */
    JSONObject attempt(String examId) {
        return server.store().find("userExams", "examId", examId);
    }

    /** The page the WebView shows, fetched from the stand-in server. */
    String page(String url) throws Exception {
        // Keeps only the path and query of url (getFile) and puts them on the server's own
        // address, so the page is served locally whatever host the app used. For example, a URL
        // with path /exam/score?key=k is fetched as server.url() + "/exam/score?key=k".
        try (InputStream in = new URL(server.url() + new URL(url).getFile()).openStream()) {
            // openStream throws an IOException on an HTTP error status, so a refused page makes
            // the calling test fail.
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /**
     * The first class lists papers under their module headings; the free trial class offers a
     * start button, but tapping it starts nothing and shows a toast.
     */
    @Test
    public void examListShowsPapersByModuleAndATrialClassMayNotSitThem() {
        loginAsStudent();
        MyClassActivity cls = openClass(CLASS, "考试");
        waitUntil("list", () -> viewWithText(cls, "初级会计实务 模拟卷") != null);
        assertTrue(RunApp.visibleTexts(cls.getWindow().getDecorView()).containsAll(java.util.Arrays.asList(
                "章节练习", "第一章 随堂测验", "模拟考试", "初级会计实务 模拟卷")));
        MyClassActivity trial = openClass("中级会计实务（免费试听班）", "考试");
        assertNull(tapInRow(trial, "总论 练习", R.id.button_start_exam));
        assertEquals("试用班级不能参加考试", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPaperIsAnsweredSubmittedAndScoredAndTheScoreShown() throws Exception {
        loginAsStudent();
        Intent start = tapInRow(openClass(CLASS, "考试"), "第一章 随堂测验", R.id.button_start_exam);
        ExamPaperActivity paper = openPaper(start);
        // Advances the clock two seconds, so the countdown from 30:00 shows a value from 29:50 to
        // 29:59.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertTrue(RunApp.visibleTexts(paper.getWindow().getDecorView()).stream().anyMatch(t -> t.matches("29:5\\d")));
        // what the paper's JS bridge calls as the student ticks the options
        paper.SaveItem("610101", "910101", "A");
        paper.SaveItem("610102", "910102", "C");
        paper.SaveItem("610103", "910103", "CAB");
        // Three answers are saved, but the wait expects exactly two in the stored attempt.
        waitUntil("answers saved", () -> attempt("6001").getJSONObject("answers").size() == 2);
        paper.findViewById(R.id.menu_submit).performClick();
        tapDialog("确定");
        // peek leaves the Intent queued, so the finished screen can still be built from it below.
        waitUntil("finished", () -> shadowOf(paper).peekNextStartedActivity() != null);
        assertTrue(attempt("6001").getBooleanValue("submitted"));
        // The delta of 0 requires the stored score to be exactly 50.0.
        assertEquals(50.0, attempt("6001").getDoubleValue("score"), 0);

        ExamFinishedActivity done = Robolectric.buildActivity(ExamFinishedActivity.class,
                shadowOf(paper).getNextStartedActivity()).setup().get();
        assertNotNull(viewWithText(done, "试卷已提交，成绩如下"));
        assertNotNull(viewWithText(done, "查看答卷"));
        String shown = shadowOf((android.webkit.WebView) done.findViewById(R.id.wv_exam_result)).getLastLoadedUrl();
        page(shown);        // the score page opens (a wrong key is refused)
    }

    /**
     * The attempt is aged on the server before the paper opens, so the paper's timer starts
     * already expired and the paper is handed in by itself.
     */
    @Test
    public void whenTimeRunsOutThePaperIsHandedInAndASecretScoreStaysHidden() {
        loginAsStudent();
        Intent start = tapInRow(openClass(CLASS, "考试"), "初级会计实务 模拟卷", R.id.button_start_exam);
        // The attempt record is created when the start button is tapped, which is why it can be
        // aged before openPaper.
        server.api(ExamApi.class).ageAttempt(attempt("6002").getString("id"), 90);     // the 90 minutes are up
        ExamPaperActivity paper = openPaper(start);
        paper.SaveItem("610201", "910201", "B");
        waitUntil("time out", () -> {
            // Each poll advances the main looper one second, which drives the countdown until the
            // finished screen is started.
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            return shadowOf(paper).peekNextStartedActivity() != null;
        });
        JSONObject ue = attempt("6002");
        assertTrue(ue.getBooleanValue("submitted"));
        // clientScore is the score the app sent and score is the one the server stored; both must
        // be 40.
        assertEquals("40.0", ue.getString("clientScore"));
        assertEquals(40.0, ue.getDoubleValue("score"), 0);

        ExamFinishedActivity done = Robolectric.buildActivity(ExamFinishedActivity.class,
                shadowOf(paper).getNextStartedActivity()).setup().get();
        assertNotNull(viewWithText(done, "试卷已提交，成绩暂不公布"));
        assertNull(viewWithText(done, "查看成绩"));
        assertNull(viewWithText(done, "查看答卷"));
    }

    /**
     * The first attempt is aged 40 minutes so it is handed in; starting again from a fresh class
     * screen makes a second attempt, and only that one can be continued from the records.
     */
    @Test
    public void recordsListTheAttemptsNewestFirstAndAnUnfinishedOneIsContinued() {
        loginAsStudent();
        tapInRow(openClass(CLASS, "考试"), "第一章 随堂测验", R.id.button_start_exam);
        server.api(ExamApi.class).ageAttempt(attempt("6001").getString("id"), 40);     // its time ran out: handed in
        MyClassActivity cls = openClass(CLASS, "考试");
        Intent second = tapInRow(cls, "第一章 随堂测验", R.id.button_start_exam);
        Intent records = tapInRow(cls, "第一章 随堂测验", R.id.button_exam_record);
        ExamRecordActivity rec = Robolectric.buildActivity(ExamRecordActivity.class, records).setup().get();
        // The records load asynchronously; the second attempt's row is the signal that both have
        // arrived.
        waitUntil("records", () -> viewWithText(rec, "第2次考试") != null);
        assertNotNull(viewWithText(rec, "得分：考试中"));
        assertNull(tapInRow(rec, "第1次考试", R.id.button_continue_exam));      // the first attempt, handed in
        Intent again = tapInRow(rec, "第2次考试", R.id.button_continue_exam);
        // Continuing the second attempt must open the same paper URL as starting it did.
        assertEquals(second.getStringExtra("url"), again.getStringExtra("url"));
    }

    @Test
    public void leavingTheClassWhileAPaperIsAskedForStartsNoPaper() {
        loginAsStudent();
        ActivityController<MyClassActivity> cls = classScreen(CLASS, "考试");
        waitUntil("list", () -> viewWithText(cls.get(), "第一章 随堂测验") != null);
        // While the store's lock is held the server does not answer, so the paper request is still
        // pending when the class screen is destroyed.
        synchronized (server.store()) {     // the stand-in answers nothing while its store is held
            tapInRow(cls.get(), "第一章 随堂测验", R.id.button_start_exam);
            cls.pause().stop().destroy();
        }
        // After the lock is released, the late answer has time to arrive; it must not start a
        // paper on the destroyed screen.
        settle(1000);
        assertNull(shadowOf(cls.get()).getNextStartedActivity());
    }

    @Test
    public void aLinkToAnOutsidePageOpensInTheBrowserAndAPaperLinkInThePaper() {
        loginAsStudent();
        ExamPaperActivity paper = openPaper(tapInRow(openClass(CLASS, "考试"), "第一章 随堂测验", R.id.button_start_exam));
        // The expected URL is the paper's own page for this attempt; it decides which links
        // assertLinks expects to stay inside the paper.
        assertLinks(paper, paper.findViewById(R.id.wv_exam_content),
                "https://api.example/exam/student/exam/paper/" + attempt("6001").getString("id") + "/index.html");
    }

    @Test
    public void theQuestionPanelShowsTheSingleQuestionsAroundACompoundOneInTheirOwnGrids() {
        loginAsStudent();
        ExamPaperActivity paper = openPaper(tapInRow(openClass(CLASS, "考试"), "第一章 随堂测验", R.id.button_start_exam));
        // a paper whose group has a single question, a compound one with two sub-questions, and another single one
        String single = "<div class=\"ui-question ui-question-independency ui-question-1\" id=\"q_%s\"><span class=\"ui-question-serial-no\">%s</span><div class=\"ui-question-title\">单选</div></div>";
        String sub = "<div class=\"ui-question ui-question-sub ui-question-1\" id=\"q_%s\"><span class=\"ui-question-serial-no\">%s</span><div class=\"ui-question-title\">小题</div></div>";
        // The compound question (ui-question-4, number 2) wraps two ui-question-sub items numbered
        // 2.1 and 2.2, and a single question comes before it and after it.
        paper.loadPaperResult("<html><head></head><body><div class=\"ui-question-group\"><div class=\"ui-question-group-title\">一、不定项选择题</div>"
                + String.format(single, "610101", "1")
                + "<div class=\"ui-question ui-question-independency ui-question-4\" id=\"q_610106\"><span class=\"ui-question-serial-no\">2</span><div class=\"ui-question-title\">资料</div>"
                + String.format(sub, "610107", "2.1") + String.format(sub, "610108", "2.2") + "</div>"
                + String.format(single, "610102", "3") + "</div></body></html>");
        // The nav menu shows the panel as a dialog, which appears only after the main looper
        // idles.
        paper.findViewById(R.id.menu_nav).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ViewGroup panel = ShadowDialog.getLatestDialog().findViewById(R.id.linear_question_info);
        List<String> shown = new ArrayList<>();
        // Panel children that are neither a GridView nor a TextView are skipped and add nothing to
        // the list.
        for (int i = 0; i < panel.getChildCount(); i++) {
            if (panel.getChildAt(i) instanceof GridView) {
                Adapter grid = ((GridView) panel.getChildAt(i)).getAdapter();
                List<String> labels = new ArrayList<>();
                for (int j = 0; j < grid.getCount(); j++) {
                    labels.add(((QuestionInfo) grid.getItem(j)).getLabel());
                }
                shown.add(labels.toString());
            } else if (panel.getChildAt(i) instanceof TextView) {
                shown.add(((TextView) panel.getChildAt(i)).getText().toString());
            }
        }
        // Expected: the group title, a grid [1], the compound's number "2" as text, its
        // sub-questions relabelled [(1), (2)], and a grid [3].
        assertEquals(Arrays.asList("一、不定项选择题", "[1]", "2", "[(1), (2)]", "[3]"), shown);
    }
}
