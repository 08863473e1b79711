/*
 * Robolectric tests of a class's Q&A room, run against ServerTest's test server and reached
 * through the Q&A tab of the class ExamTest opens. They cover the question list and its filter,
 * search, asking with a voice recording, answering with an image, follow-up questions, a teacher's
 * moderation, deleting an answer and voting in a poll. `shown` searches the visible view tree for
 * a text view whose text ends with the given words, and `tapRow` climbs from that view to the
 * RecyclerView item and clicks it. `openQuestion` and `answerFor` build the activities the screens
 * start, from the intents recorded by Robolectric. Results are checked in the server's store,
 * mostly through `last`, which returns the most recently added record of a collection.
 */
package cn.com.telnevan.i.qa;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.List;

import cn.com.telnevan.i.R;
import cn.com.telnevan.i.RunApp;
import cn.com.telnevan.i.ServerTest;
import cn.com.telnevan.i.activity.MyClassActivity;
import cn.com.telnevan.i.activity.qa.AddQuestionActivity;
import cn.com.telnevan.i.activity.qa.QaSearchActivity;
import cn.com.telnevan.i.activity.qa.QuestionAnswerActivity;
import cn.com.telnevan.i.activity.qa.RecordAudioActivity;
import cn.com.telnevan.i.exam.ExamTest;
import cn.com.telnevan.i.imgpreview.ImagePreviewActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The class's Q&A room, from the class's Q&A tab. A tall screen shows the whole seed list. */
@Config(qualifiers = "h1200dp")
public class QaTest extends ServerTest {

    /** The shown text view whose text ends with text (titles may start with an icon), or null. */
    static TextView shown(View v, String text) {
        // Matches by suffix, so a title with a leading icon still matches. EditText is excluded so
        // that text typed into a field never counts as shown content.
        if (v.isShown() && v instanceof TextView && !(v instanceof EditText) && ((TextView) v).getText().toString().endsWith(text)) {
            return (TextView) v;
        }
        // The `isShown` check in the loop condition keeps the search out of hidden groups. The
        // walk is depth-first, and the first match in child order wins.
        for (int i = 0; v.isShown() && v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            TextView t = shown(((ViewGroup) v).getChildAt(i), text);
            if (t != null) {
                return t;
            }
        }
        return null;
    }

    static TextView shown(Activity a, String text) {
        return shown(a.getWindow().getDecorView(), text);
    }

    static List<String> texts(Activity a) {
        return RunApp.visibleTexts(a.getWindow().getDecorView());
    }

    /** Taps the list row (the RecyclerView item) that shows text. */
    static void tapRow(Activity a, String text) {
        // Waits for the text first, because lists fill in asynchronously after the server replies.
        waitUntil(text, () -> shown(a, text) != null);
        View v = shown(a, text);
        // Climbs parent by parent until the parent is the RecyclerView itself; the view reached is
        // the row item whose click the list handles.
        while (!(v.getParent() instanceof RecyclerView)) {
            v = (View) v.getParent();
        }
        v.performClick();
        settle(300);
    }

    static MyClassActivity qaTab() {
        // Opens the class ExamTest uses, on its tab labelled 答疑, which is the Q&A list.
        return ExamTest.openClass(ExamTest.CLASS, "答疑");
    }

    /** Opens the question the row shows, as the list does. */
    static QuestionAnswerActivity openQuestion(Activity list, String title) {
        tapRow(list, title);
        // The row click only records the started intent, so the question screen is built here from
        // that intent.
        QuestionAnswerActivity qa = Robolectric.buildActivity(QuestionAnswerActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        // Waits until the question screen shows the tapped title, then settles briefly before
        // returning.
        waitUntil("question", () -> shown(qa, title) != null);
        settle(300);
        return qa;
    }

    /** Runs the activity the caller started for a result and hands its result back. */
    static Activity answerFor(Activity caller, Class<? extends Activity> cls, java.util.function.Consumer<Activity> use) {
        // Takes the pending start-for-result intent, runs the started activity through `use`, then
        // passes its result code and intent back. This gives the caller's result handling exactly
        // what the activity set.
        ShadowActivity.IntentForResult next = shadowOf(caller).getNextStartedActivityForResult();
        Activity a = Robolectric.buildActivity(cls, next.intent).setup().get();
        use.accept(a);
        shadowOf(caller).receiveResult(next.intent, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
        settle(300);
        return a;
    }

    static void type(Activity a, String text) {
        ((EditText) a.findViewById(R.id.text_add)).setText(text);
        // The settle lets reactions to the text change run, such as the similar-question lookup.
        settle(500);
    }

    static void tapDialog(String button) {
        // The short settle lets the dialog appear before its button is looked up by text.
        settle(100);
        RunApp.findShown(ShadowDialog.getLatestDialog().getWindow().getDecorView(), button).performClick();
        settle(500);
    }

    JSONObject last(String collection) {
        List<Object> list = server.store().list(collection);
        // The last list entry is the record added most recently. An empty collection throws here
        // instead of returning null.
        return (JSONObject) list.get(list.size() - 1);
    }

    @Test
    public void listShowsTheRoomsQuestionsAndFiltersClassicOnes() {
        loginAsStudent();
        MyClassActivity cls = qaTab();
        waitUntil("list", () -> shown(cls, "资产和费用有什么区别？") != null
                && shown(cls, "你更希望直播答疑安排在什么时间？") != null && shown(cls, "2个回答") != null);
        // The follow-up question is stored in the seed but must not appear as its own row in the
        // list.
        assertNull("follow-ups stay under their question", shown(cls, "那预付账款属于资产吗？"));

        cls.findViewById(R.id.layout_spinner).performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The spinner opens a popup menu, and choosing 精华问题 leaves only questions marked classic.
        RunApp.findShown(menu.getContentView(), "精华问题").performClick();
        waitUntil("classic", () -> shown(cls, "资产和费用有什么区别？") == null
                && shown(cls, "固定资产折旧方法如何选择？") != null);
        assertNull(shown(cls, "会计等式在什么情况下会不平衡？"));
    }

    @Test
    public void searchShowsKeywordTipsAndOpensAFoundQuestion() {
        loginAsStudent();
        MyClassActivity cls = qaTab();
        waitUntil("list", () -> shown(cls, "资产和费用有什么区别？") != null);
        cls.findViewById(R.id.img_search).performClick();
        QaSearchActivity search = Robolectric.buildActivity(QaSearchActivity.class, shadowOf(cls).getNextStartedActivity()).setup().get();
        ((EditText) search.findViewById(R.id.edit_keyword)).setText("折旧");
        waitUntil("tips", () -> shown(search, "固定资产折旧方法如何选择？") != null);
        assertNull(shown(search, "资产和费用有什么区别？"));
        tapRow(search, "固定资产折旧方法如何选择？");       // the tip is searched for
        waitUntil("results", () -> shown(search, "1个回答") != null);
        QuestionAnswerActivity qa = openQuestion(search, "固定资产折旧方法如何选择？");
        assertNotNull(shown(qa, "价值均匀消耗的资产用年限平均法；技术更新快、前期效能高的资产可用加速折旧法。"));
    }

    @Test
    public void askingShowsSimilarQuestionsAndSendsTheVoiceRecording() {
        loginAsStudent();
        // The recording screen needs the audio permission before it will record.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        MyClassActivity cls = qaTab();
        waitUntil("list", () -> shown(cls, "资产和费用有什么区别？") != null);
        cls.findViewById(R.id.action_edit).performClick();
        AddQuestionActivity add = Robolectric.buildActivity(AddQuestionActivity.class, shadowOf(cls).getNextStartedActivity()).setup().get();
        settle(300);
        // A one-character title is refused with the minimum-length toast, and nothing is sent.
        type(add, "资");
        add.findViewById(R.id.sibmit).performClick();
        assertEquals("问题标题长度不少于2", ShadowToast.getTextOfLatestToast());

        type(add, "预付的房租算资产还是费用");
        // Once the title is typed, similar questions from the room are shown beneath it.
        waitUntil("similar questions", () -> shown(add, "资产和费用有什么区别？") != null);
        add.findViewById(R.id.add_voice).performClick();
        answerFor(add, RecordAudioActivity.class, rec -> {
            View key = rec.findViewById(R.id.text2);
            int[] at = new int[2];
            // The touch is placed 10 px inside the key's window position, so it lands on the key.
            key.getLocationInWindow(at);
            long t = SystemClock.uptimeMillis();
            key.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at[0] + 10, at[1] + 10, 0));
            settle(2600);                                       // holds the key for over two seconds
            key.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, at[0] + 10, at[1] + 10, 0));
            // Saving sets the result that `answerFor` hands back to the question form.
            rec.findViewById(R.id.button_save).performClick();
        });
        add.findViewById(R.id.sibmit).performClick();
        waitUntil("asked", add::isFinishing);
        JSONObject q = last("qaQuestions");
        assertEquals("预付的房租算资产还是费用", q.getString("title"));
        // The question goes to the class's room 2001, with the recording as an .mp3 file and an
        // upload of type audio.
        assertEquals("2001", q.getString("roomId"));
        assertTrue(q.getJSONArray("files").getJSONObject(0).getString("Title").endsWith(".mp3"));
        assertEquals("audio", last("qaUploads").getString("type"));
    }

    @Test
    public void aRecordingWhoseTouchIsCancelledStopsAndUnlocksTheScreen() {
        RecordAudioActivity rec = Robolectric.buildActivity(RecordAudioActivity.class).setup().get();
        View key = rec.findViewById(R.id.text2);
        long t = SystemClock.uptimeMillis();
        // A touch that is cancelled, not released, must still end the recording.
        key.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        settle(1500);
        key.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_CANCEL, 10, 10, 0));
        settle(1500);
        // The requested orientation is back to unspecified and the time label shows its resource
        // text again, so the screen is no longer locked for recording.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, rec.getRequestedOrientation());
        assertEquals(rec.getString(R.string.audio_record_time_label), ((TextView) rec.findViewById(R.id.text1)).getText().toString());
    }

    @Test
    public void aQuestionShowsItsClassicRemarkAndAnswers() {
        loginAsStudent();
        QuestionAnswerActivity qa = openQuestion(qaTab(), "固定资产折旧方法如何选择？");
        assertTrue(texts(qa).containsAll(List.of("回答(1)", "王敏", "精华点评：折旧方法的选择是常考点，推荐大家阅读。")));
    }

    @Test
    public void anAnswerWithAnImageIsPostedAndItsImageOpensInThePreview() throws Exception {
        loginAsStudent();
        QuestionAnswerActivity qa = openQuestion(qaTab(), "会计等式在什么情况下会不平衡？");
        qa.findViewById(R.id.button_answer).performClick();
        AddQuestionActivity add = Robolectric.buildActivity(AddQuestionActivity.class, shadowOf(qa).getNextStartedActivity()).setup().get();
        settle(300);
        type(add, "只要记账正确，会计等式总是平衡的。");
        // A real 200 by 100 PNG is written to the cache, so the picked item points to an existing
        // image file.
        File img = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        android.graphics.Bitmap bm = android.graphics.Bitmap.createBitmap(200, 100, android.graphics.Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(img)) {
            bm.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        ImageItem item = new ImageItem();
        item.path = img.getPath();
        // Presets what the picker returns, so the empty `use` below just lets the picker hand it
        // back.
        ImageGridActivity.setTestPickedItems(Collections.singletonList(item));
        add.findViewById(R.id.add_image).performClick();
        answerFor(add, ImageGridActivity.class, picker -> { });
        settle(1000);
        add.findViewById(R.id.sibmit).performClick();
        waitUntil("answered", add::isFinishing);
        JSONObject a = last("qaAnswers");
        // The answer belongs to question 9006 and carries exactly one file.
        assertEquals("9006", a.getString("questionId"));
        assertEquals(1, a.getJSONArray("files").size());

        QuestionAnswerActivity again = openQuestion(qaTab(), "会计等式在什么情况下会不平衡？");
        assertNotNull(shown(again, "只要记账正确，会计等式总是平衡的。"));
        RecyclerView images = again.findViewById(R.id.recycle_view_common_question).findViewById(R.id.recycle_images);
        images.getChildAt(0).performClick();
        Intent preview = shadowOf(again).getNextStartedActivity();
        assertEquals(ImagePreviewActivity.class.getName(), preview.getComponent().getClassName());
        // Tapping the first image sends that file's stored Path as the first imagelist_url to the
        // preview screen.
        assertEquals(a.getJSONArray("files").getJSONObject(0).getString("Path"), preview.getStringArrayListExtra("imagelist_url").get(0));
        ImagePreviewActivity shownImage = Robolectric.buildActivity(ImagePreviewActivity.class, preview).setup().get();
        assertFalse(shownImage.isFinishing());
    }

    @Test
    public void aFollowUpQuestionIsAddedUnderTheQuestion() {
        loginAsStudent();
        QuestionAnswerActivity qa = openQuestion(qaTab(), "资产和费用有什么区别？");
        qa.findViewById(R.id.button_add).performClick();
        AddQuestionActivity add = Robolectric.buildActivity(AddQuestionActivity.class, shadowOf(qa).getNextStartedActivity()).setup().get();
        // The follow-up form shows the question it will hang under.
        waitUntil("original question", () -> shown(add, "资产和费用有什么区别？") != null);
        type(add, "那应收账款呢？");
        add.findViewById(R.id.sibmit).performClick();
        waitUntil("added", add::isFinishing);
        JSONObject q = last("qaQuestions");
        assertEquals("那应收账款呢？", q.getString("title"));
        // targetQuestionId ties the follow-up to question 9001 in the same room.
        assertEquals("9001", q.getString("targetQuestionId"));
        assertEquals("2001", q.getString("roomId"));
    }

    @Test
    public void aTeacherPicksTheBestAnswerAndMarksTheQuestionClassic() {
        loginAs("teacher", "teach123");
        JSONObject row = server.store().find("myClasses", "Id", "2101").clone();     // his class on his study tab
        // The copied row gets a new Id and the teacher's user id 1002, so the teacher has the
        // class in his list as well.
        row.put("Id", "2199");
        row.put("userId", "1002");
        row.put("studentId", "1002");
        server.store().list("myClasses").add(row);
        QuestionAnswerActivity qa = openQuestion(qaTab(), "资产和费用有什么区别？");
        tapRow(qa, "我的理解是看能否带来未来的经济利益。");
        waitUntil("answer detail", () -> shown(qa, "查看回答") != null);
        // 推荐 on an answer's detail marks answer 9102 as the best answer.
        shown(qa, "推荐").performClick();
        waitUntil("best answer", () -> server.store().find("qaAnswers", "id", "9102").getBooleanValue("isGood"));

        qa.onBackPressed();
        settle(500);
        // Back on the question, 推荐 now opens the input for the classic remark. The remark is saved
        // as classicContent, and the question is marked classic.
        shown(qa, "推荐").performClick();
        settle(300);
        type(qa, "区分资产与费用的好问题");
        qa.findViewById(R.id.sibmit).performClick();
        waitUntil("classic", () -> server.store().find("qaQuestions", "id", "9001").getBooleanValue("isClassic"));
        assertEquals("区分资产与费用的好问题", server.store().find("qaQuestions", "id", "9001").getString("classicContent"));
    }

    @Test
    public void anAnswersDetailIsShownAndAStudentMayNotModerateButDeletesHisOwnAnswer() {
        loginAsStudent();
        QuestionAnswerActivity qa = openQuestion(qaTab(), "资产和费用有什么区别？");
        // A student sees no 推荐 on the question, and no 推荐 or 删除 on someone else's answer.
        assertNull(shown(qa, "推荐"));
        tapRow(qa, "资产是预期会给企业带来经济利益的资源；费用是会导致所有者权益减少的经济利益流出。预付房租在受益期内分摊前属于资产（预付账款）。");
        waitUntil("answer detail", () -> shown(qa, "查看回答") != null);
        assertNull(shown(qa, "推荐"));
        assertNull(shown(qa, "删除"));
        qa.onBackPressed();
        settle(500);
        // This is the student's own answer, whose detail offers 删除.
        tapRow(qa, "我的理解是看能否带来未来的经济利益。");
        waitUntil("answer detail", () -> shown(qa, "查看回答") != null);
        assertTrue(texts(qa).containsAll(List.of("资产和费用有什么区别？", "我的理解是看能否带来未来的经济利益。", "林晓")));
        shown(qa, "删除").performClick();
        tapDialog("确定");
        waitUntil("deleted", () -> server.store().find("qaAnswers", "id", "9102") == null);
        // After deletion the question screen comes back with one answer fewer.
        waitUntil("question again", () -> shown(qa, "回答(1)") != null);
    }

    @Test
    public void aPollVoteIsCountedAndTheResultsShown() {
        loginAsStudent();
        QuestionAnswerActivity qa = openQuestion(qaTab(), "你更希望直播答疑安排在什么时间？");
        RunApp.findShown(qa.getWindow().getDecorView(), "周六晚上").performClick();
        qa.findViewById(R.id.sibmit).performClick();
        waitUntil("voted", () -> shown(qa, "您已经投过票了！") != null);
        JSONObject vote = last("qaVotes");
        assertEquals("1001", vote.getString("userId"));
        // The vote records the student 1001 and the chosen option's id. After voting, the submit
        // button is gone.
        assertEquals("c9003_2", vote.getString("choices"));
        assertNull(shown(qa, "提交"));
    }
}
