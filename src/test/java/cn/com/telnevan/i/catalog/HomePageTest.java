/*
 * Checks the home tab for a returning user. With an exam chosen, it shows that exam's blocks and
 * opens the right screen from each. Without one, it first sends the user to choose, then reloads
 * for the choice on return. chooseExam stores the exam id and name in shared preferences, where
 * the home page looks for the choice, so it must run before MainActivity is built. The other
 * catalog tests call it too.
 */
package cn.com.telnevan.i.catalog;

import android.content.Intent;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;

import cn.com.telnevan.i.R;
import cn.com.telnevan.i.ServerTest;
import cn.com.telnevan.i.activity.CoursePresentationActivity;
import cn.com.telnevan.i.activity.MainActivity;
import cn.com.telnevan.i.activity.NewInformationListActivity;
import cn.com.telnevan.i.activity.SelectExamActivity;
import cn.com.telnevan.i.activity.WebViewActivity;
import cn.com.telnevan.i.utils.EduSharedPreferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Browse the home page, choose the exam category. */
public class HomePageTest extends ServerTest {

    static void chooseExam(String id, String name) {
        // The selection screen stores its pick under this same id key, so both paths leave the
        // same state.
        EduSharedPreferences.saveValue(SelectExamActivity.KEY_EXAM_ID, id);
        EduSharedPreferences.saveValue(SelectExamActivity.KEY_EXAM_NAME, name);
    }

    @Test
    public void homePageShowsBannerCoursesNoticeAndNews() {
        returningUser();
        chooseExam("p1", "初级会计职称");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // News is waited on; once it shows, the other blocks are asserted without further waits.
        waitUntil("news", () -> viewWithText(main, "初级会计报名条件解读") != null);
        // No screen was started: with an exam already chosen, the home page must not ask for one.
        assertNull(shadowOf(main).getNextStartedActivity());
        assertNotNull(viewWithText(main, "2027初级会计实务·精讲班"));   // try-course block
        assertNull(viewWithText(main, "教师资格·综合素质精讲班"));      // other exam's course
        // Only the start of the notice is compared, so any text after it may change.
        assertTrue(((android.widget.TextView) main.findViewById(R.id.tv_notice)).getText().toString()
                .startsWith("2027年初级会计职称考试报名已开始"));

        // the banner's first page (sorted first, in force) opens its course
        ViewGroup pager = (ViewGroup) ((ViewGroup) main.findViewById(R.id.home_page_convenientBanner)).getChildAt(0);
        // The banner's first child is its pager, and the pager's first child is the current page.
        pager.getChildAt(0).performClick();
        Intent banner = shadowOf(main).getNextStartedActivity();
        assertEquals(CoursePresentationActivity.class.getName(), banner.getComponent().getClassName());
        // The extra key is written as a literal here, so it must stay equal to the key the detail
        // screen reads.
        assertEquals("cg101", banner.getStringExtra("EXTRA_CLASS_GRADE_ID"));

        ((android.view.View) viewWithText(main, "会计入门公开课").getParent()).performClick();
        assertEquals("cg104", shadowOf(main).getNextStartedActivity().getStringExtra("EXTRA_CLASS_GRADE_ID"));

        viewWithText(main, "初级会计报名条件解读").performClick();
        // Each getNextStartedActivity takes one queued intent, so each check sees only the click
        // just made.
        assertEquals(WebViewActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // news "more": the paged list holds all six news of the exam
        ViewGroup newsBlock = (ViewGroup) viewWithText(main, "最新资讯").getParent();
        // The more link is looked up inside the news block, because every block has its own
        // tv_block_more.
        newsBlock.findViewById(R.id.tv_block_more).performClick();
        Intent more = shadowOf(main).getNextStartedActivity();
        assertEquals(NewInformationListActivity.class.getName(), more.getComponent().getClassName());
        NewInformationListActivity list = Robolectric.buildActivity(NewInformationListActivity.class, more).setup().get();
        RecyclerView rv = list.findViewById(R.id.recycler_view);
        // Six is the count of news items the store holds for this exam.
        waitUntil("news list", () -> rv.getAdapter().getItemCount() == 6);

        // the course block's "more" switches to the course centre tab
        ((ViewGroup) viewWithText(main, "试听课程").getParent()).findViewById(R.id.tv_block_more).performClick();
        waitUntil("course centre", () -> viewWithText(main, "初级会计实务") != null);
    }

    @Test
    public void homePageAsksForTheExamAndReloadsForTheChosenOne() {
        returningUser();
        // The controller is kept so the same activity can be paused and resumed later.
        org.robolectric.android.controller.ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = c.get();
        settle(300);
        // With no exam stored, the home page starts the selection screen by itself once it
        // settles.
        Intent ask = shadowOf(main).getNextStartedActivity();
        assertEquals(SelectExamActivity.class.getName(), ask.getComponent().getClassName());

        SelectExamActivity select = Robolectric.buildActivity(SelectExamActivity.class, ask).setup().get();
        waitUntil("projects", () -> viewWithText(select, "教师资格证") != null);
        viewWithText(select, "教师资格证").performClick();
        // Choosing an exam finishes the selection screen at once and stores the project id.
        assertTrue(select.isFinishing());
        assertEquals("p2", EduSharedPreferences.getValue(SelectExamActivity.KEY_EXAM_ID));

        // Pause then resume plays the user's return from the selection screen, and the home page
        // reloads for the stored exam.
        c.pause().resume();
        waitUntil("p2 courses", () -> viewWithText(main, "教师资格·综合素质精讲班") != null);
        assertEquals("教师资格证", ((android.widget.TextView) main.findViewById(R.id.tv_select)).getText().toString());
        assertNull(viewWithText(main, "2027初级会计实务·精讲班"));
        // No second request to choose, because an exam is now stored.
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
