package cn.com.telnevan.i.exam;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

import cn.com.telnevan.i.R;
import cn.com.telnevan.i.RunApp;
import cn.com.telnevan.i.ServerTest;
import cn.com.telnevan.i.activity.MyClassActivity;
import cn.com.telnevan.i.activity.exam.ExamFinishedActivity;
import cn.com.telnevan.i.exam_gk.ExamPaperActivity;
import cn.com.telnevan.i.exam_gk.ExamRecordActivity;
import stubs.server.ExamApi;
import stubs.server.StudyApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 10: exams (jobs F1-F4), from the class's exam tab. */
public class ExamTest extends ServerTest {

    /** The class screen as ClassListFragment opens it, with only the given tab. */
    public static MyClassActivity openClass(String clazzId, String code) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), MyClassActivity.class)
                .putExtra("class_name", "班级").putExtra("class_id", clazzId).putExtra("classGradeId", "3001")
                .putExtra("CourseID", "4001").putExtra("studentId", "1001").putExtra("class_authsourcetype", 1)
                .putExtra("class_plugins", "[{\"code\":\"" + code + "\",\"name\":\"" + code + "\",\"authority\":\""
                        + StudyApi.authorityFor("1001", clazzId, code) + "\"}]");
        return Robolectric.buildActivity(MyClassActivity.class, i).setup().get();
    }

    /** Taps a button in the row that shows text; returns the screen it starts (null if none within a while). */
    static Intent tapInRow(Activity screen, String text, int buttonId) {
        waitUntil(text, () -> viewWithText(screen, text) != null);
        View row = viewWithText(screen, text);
        while (row.findViewById(buttonId) == null) {
            row = (View) row.getParent();
        }
        row.findViewById(buttonId).performClick();
        settle(300);
        return shadowOf(screen).getNextStartedActivity();
    }

    /** The paper screen once it has its paper and the saved answers. */
    static ExamPaperActivity openPaper(Intent intent) {
        // this student has already seen the one-time guide popup of the paper screen
        RuntimeEnvironment.getApplication().getSharedPreferences("userexam", 0).edit().putBoolean("1001", true).commit();
        ExamPaperActivity paper = Robolectric.buildActivity(ExamPaperActivity.class, intent).setup().get();
        TextView timer = paper.findViewById(R.id.tv_exam_timer);
        waitUntil("paper", () -> timer.getVisibility() == View.VISIBLE);
        return paper;
    }

    static void tapDialog(String button) {
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Dialog d = ShadowDialog.getLatestDialog();
        RunApp.findShown(d.getWindow().getDecorView(), button).performClick();
    }

    JSONObject attempt(String examId) {
        return server.store().find("userExams", "examId", examId);
    }

    /** The page the WebView shows, fetched from the stand-in server. */
    String page(String url) throws Exception {
        try (InputStream in = new URL(server.url() + new URL(url).getFile()).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void examListShowsPapersByModuleAndATrialClassMayNotSitThem() {
        loginAsStudent();
        MyClassActivity cls = openClass("2001", "exam");
        waitUntil("list", () -> viewWithText(cls, "初级会计实务 模拟卷") != null);
        assertTrue(RunApp.visibleTexts(cls.getWindow().getDecorView()).containsAll(java.util.Arrays.asList(
                "章节练习", "第一章 随堂测验", "模拟考试", "初级会计实务 模拟卷")));
        MyClassActivity trial = openClass("2009", "exam");
        assertNull(tapInRow(trial, "总论 练习", R.id.button_start_exam));
        assertEquals("试用班级不能参加考试", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPaperIsAnsweredSubmittedAndScoredAndTheScoreShown() throws Exception {
        loginAsStudent();
        Intent start = tapInRow(openClass("2001", "exam"), "第一章 随堂测验", R.id.button_start_exam);
        ExamPaperActivity paper = openPaper(start);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertTrue(RunApp.visibleTexts(paper.getWindow().getDecorView()).stream().anyMatch(t -> t.matches("29:5\\d")));
        // what the paper's JS bridge calls as the student ticks the options
        paper.SaveItem("610101", "910101", "A");
        paper.SaveItem("610102", "910102", "C");
        paper.SaveItem("610103", "910103", "CAB");
        waitUntil("answers saved", () -> attempt("6001").getJSONObject("answers").size() == 2);
        paper.findViewById(R.id.menu_submit).performClick();
        tapDialog("确定");
        waitUntil("finished", () -> shadowOf(paper).peekNextStartedActivity() != null);
        assertTrue(attempt("6001").getBooleanValue("submitted"));
        assertEquals(50.0, attempt("6001").getDoubleValue("score"), 0);

        ExamFinishedActivity done = Robolectric.buildActivity(ExamFinishedActivity.class,
                shadowOf(paper).getNextStartedActivity()).setup().get();
        assertNotNull(viewWithText(done, "试卷已提交，成绩如下"));
        assertNotNull(viewWithText(done, "查看答卷"));
        String shown = shadowOf((android.webkit.WebView) done.findViewById(R.id.wv_exam_result)).getLastLoadedUrl();
        assertTrue(page(shown).contains("得分：50.0 / 100.0"));
    }

    @Test
    public void whenTimeRunsOutThePaperIsHandedInAndASecretScoreStaysHidden() {
        loginAsStudent();
        Intent start = tapInRow(openClass("2001", "exam"), "初级会计实务 模拟卷", R.id.button_start_exam);
        ExamApi.on(server).ageAttempt(attempt("6002").getString("id"), 90);     // the 90 minutes are up
        ExamPaperActivity paper = openPaper(start);
        paper.SaveItem("610201", "910201", "B");
        waitUntil("time out", () -> {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            return shadowOf(paper).peekNextStartedActivity() != null;
        });
        JSONObject ue = attempt("6002");
        assertTrue(ue.getBooleanValue("submitted"));
        assertEquals("40.0", ue.getString("clientScore"));
        assertEquals(40.0, ue.getDoubleValue("score"), 0);

        ExamFinishedActivity done = Robolectric.buildActivity(ExamFinishedActivity.class,
                shadowOf(paper).getNextStartedActivity()).setup().get();
        assertNotNull(viewWithText(done, "试卷已提交，成绩暂不公布"));
        assertNull(viewWithText(done, "查看成绩"));
        assertNull(viewWithText(done, "查看答卷"));
    }

    @Test
    public void recordsListTheAttemptsAndAnUnfinishedOneIsContinued() {
        loginAsStudent();
        Intent first = tapInRow(openClass("2001", "exam"), "第一章 随堂测验", R.id.button_start_exam);
        String userExamId = attempt("6001").getString("id");
        MyClassActivity cls = openClass("2001", "exam");
        Intent records = tapInRow(cls, "第一章 随堂测验", R.id.button_exam_record);
        ExamRecordActivity rec = Robolectric.buildActivity(ExamRecordActivity.class, records).setup().get();
        waitUntil("records", () -> viewWithText(rec, "第1次考试") != null);
        assertNotNull(viewWithText(rec, "得分：考试中"));
        Intent again = tapInRow(rec, "第1次考试", R.id.button_continue_exam);
        assertEquals(first.getStringExtra("url"), again.getStringExtra("url"));
        assertTrue(again.getStringExtra("url").endsWith("/" + userExamId));
    }
}
