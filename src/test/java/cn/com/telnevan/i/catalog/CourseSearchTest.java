/*
 * Exercises course search against the stub server: hot words, typed suggestions, paged results,
 * history, and the countdown shown on result rows. searchTaxCourses seeds the store with copies of
 * one product under new ids and names, runs a search, and returns once the first page of ten rows
 * is shown; the paging and countdown tests both start from it. pullUp imitates a finger dragging
 * the list past its footer, which is how a further page is requested. Every check on results or
 * history waits on a view or an adapter count, because both fill in after requests return.
 */
package cn.com.telnevan.i.catalog;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import cn.com.telnevan.i.R;
import cn.com.telnevan.i.ServerTest;
import cn.com.telnevan.i.activity.CoursePresentationActivity;
import cn.com.telnevan.i.activity.CourseSearchActivity;
import cn.com.telnevan.i.activity.MainActivity;
import cn.com.telnevan.i.adapter.new_course.CourseSearchResultAdapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Search courses: hot words, suggestions, results, history. */
public class CourseSearchTest extends ServerTest {

    @Test
    public void searchFromHotWordsAndSuggestionsKeepsHistory() {
        returningUser();
        HomePageTest.chooseExam("p1", "初级会计职称");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Tapping the search bar only records a started intent. Robolectric launches nothing, so
        // the test builds the search screen itself from that intent.
        main.findViewById(R.id.txt_search).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(CourseSearchActivity.class.getName(), open.getComponent().getClassName());

        CourseSearchActivity search = Robolectric.buildActivity(CourseSearchActivity.class, open).setup().get();
        waitUntil("hot words", () -> viewWithText(search, "经济法") != null);
        // No history heading on a first visit, so its later presence proves the searches were
        // stored.
        assertNull(viewWithText(search, "搜索历史"));

        // typing asks for suggestions; picking one searches it
        ((EditText) search.findViewById(R.id.edit_keyword)).setText("经济");
        waitUntil("suggestions", () -> viewWithText(search, "2027初级会计全科冲刺班") != null);
        assertNotNull(viewWithText(search, "2027经济法基础·精讲班"));
        viewWithText(search, "2027经济法基础·精讲班").performClick();
        RecyclerView list = search.findViewById(R.id.recycler_view);
        // Picking a suggestion searches its full course name, so exactly one result is expected.
        waitUntil("results", () -> list.getAdapter() instanceof CourseSearchResultAdapter
                && list.getAdapter().getItemCount() == 1);
        list.getChildAt(0).performClick();
        // Clicking the single row starts the course detail with that course's class-grade id.
        assertEquals("cg102", shadowOf(search).getNextStartedActivity()
                .getStringExtra(CoursePresentationActivity.EXTRA_CLASS_GRADE_ID));

        // a hot word searches too; both searches are in the history, newest first, and feed the hot words
        ((EditText) search.findViewById(R.id.edit_keyword)).setText("");
        // Clearing the keyword brings the hot words back; waiting for one of them confirms the
        // screen has switched.
        waitUntil("hot again", () -> viewWithText(search, "冲刺") != null);
        viewWithText(search, "冲刺").performClick();
        waitUntil("sprint results", () -> list.getAdapter() instanceof CourseSearchResultAdapter
                && list.getAdapter().getItemCount() == 1);
        // A fresh search screen can show only what the earlier one saved, so this checks that
        // history persists beyond one screen.
        CourseSearchActivity again = Robolectric.buildActivity(CourseSearchActivity.class).setup().get();
        waitUntil("history", () -> viewWithText(again, "搜索历史") != null);
        // The first tv_keyword found belongs to the newest entry, the hot-word search made last.
        assertEquals("冲刺", ((android.widget.TextView) again.findViewById(R.id.tv_keyword)).getText().toString());
        assertNotNull(viewWithText(again, "2027经济法基础·精讲班"));
        ((android.view.View) again.findViewById(R.id.tv_keyword).getParent()).findViewById(R.id.img_delete).performClick();
        settle(100);
        assertEquals("2027经济法基础·精讲班", ((android.widget.TextView) again.findViewById(R.id.tv_keyword)).getText().toString());
    }

    /** A returning user searches for 税务实操 among `count` such courses; the search screen once the first page shows. */
    CourseSearchActivity searchTaxCourses(int count) {
        returningUser();
        HomePageTest.chooseExam("p1", "初级会计职称");
        for (int i = 1; i <= count; i++) {
            // Each copy starts from cg101 so it has every field a product needs. Only its id and
            // name change, giving tax1 to taxN with the keyword in each name.
            JSONObject p = server.store().find("products", "classGradeId", "cg101").clone();
            p.put("classGradeId", "tax" + i);
            p.put("classGradeName", "税务实操第" + i + "讲");
            server.store().list("products").add(p);
        }
        CourseSearchActivity search = Robolectric.buildActivity(CourseSearchActivity.class).setup().get();
        ((EditText) search.findViewById(R.id.edit_keyword)).setText("税务实操");
        // Here the search button runs the typed keyword directly, unlike the suggestion path.
        search.findViewById(R.id.txt_search).performClick();
        RecyclerView list = search.findViewById(R.id.recycler_view);
        // Pages hold ten rows, so the first page is full for any count of ten or more: 13 courses
        // still show 10 here.
        waitUntil("first page", () -> list.getAdapter() instanceof CourseSearchResultAdapter
                && list.getAdapter().getItemCount() == 10);
        return search;
    }

    @Test
    public void loadMoreShowsTheNextPageUntilAllAreShown() {
        CourseSearchActivity search = searchTaxCourses(13);         // 13 matches: a page of 10 and one of 3
        RecyclerView list = search.findViewById(R.id.recycler_view);
        // The first pull loads the second page of 3, bringing the total to 13.
        pullUp(search);
        waitUntil("second page", () -> list.getAdapter().getItemCount() == 13);
        pullUp(search);
        // Nothing more is expected to arrive, so a fixed settle replaces waitUntil. The count must
        // stay 13 and the footer must report that everything has loaded.
        settle(200);
        assertEquals(13, list.getAdapter().getItemCount());
        assertNotNull(viewWithText(search, "全部加载完成"));
    }

    @Test
    public void rowsBoundAfterOneLeftTheScreenSubtractTheTimeSinceTheResults() throws Exception {
        CourseSearchActivity search = searchTaxCourses(10);         // ten rows in an activity, more than a screen
        RecyclerView list = search.findViewById(R.id.recycler_view);
        // Two seconds pass between the results arriving and the first rows leaving the screen.
        Thread.sleep(2000);
        list.scrollToPosition(4);                                   // the first rows leave the screen
        settle(100);
        // A null holder means row 0 is no longer attached, so it has left the screen.
        assertNull(list.findViewHolderForAdapterPosition(0));
        // Four more seconds pass before row 9 is bound, six in all since the results.
        Thread.sleep(4000);
        list.scrollToPosition(9);                                   // the last row is bound for the first time
        settle(100);
        // The countdown the server sent with row 9, taken as seconds.
        long countdown = ((CourseSearchResultAdapter) list.getAdapter()).getItemData(9).Countdown;
        String shown = ((TextView) list.findViewHolderForAdapterPosition(9).itemView
                .findViewById(R.id.tv_old_money_des)).getText().toString();
        // The text must be exactly days followed by hours:minutes:seconds; if it is not, the
        // assertion message shows the text.
        Matcher m = Pattern.compile("剩(\\d+)天(\\d+):(\\d+):(\\d+)恢复").matcher(shown);
        assertTrue(shown, m.matches());
        // Converts to seconds: for example 1 day 02:03:04 gives ((1*24+2)*60+3)*60+4 = 93784.
        long left = ((Long.parseLong(m.group(1)) * 24 + Long.parseLong(m.group(2))) * 60
                + Long.parseLong(m.group(3))) * 60 + Long.parseLong(m.group(4));
        // Six seconds have passed, so the shown time must be at least five below the server's
        // value, which leaves a second of slack: a countdown of 100000 allows at most 99995.
        assertTrue("shown " + left + "s of " + countdown + "s six seconds after the results", left <= countdown - 5);
    }

    /** Scrolls the results to their end and drags them up past the footer, as a finger does. */
    private static void pullUp(CourseSearchActivity search) {
        RecyclerView list = search.findViewById(R.id.recycler_view);
        // Scrolling to the last row first makes the drag happen at the list's end, where pulling
        // up loads more.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        settle(100);
        long t = SystemClock.uptimeMillis();
        for (int[] step : new int[][]{{MotionEvent.ACTION_DOWN, 300}, {MotionEvent.ACTION_MOVE, 260},
                {MotionEvent.ACTION_MOVE, 60}, {MotionEvent.ACTION_UP, 60}}) {
            // All events share one down time at x 100, with y going 300, 260, 60, 60: a 240-pixel
            // upward drag that ends in a release. They go to the refresh layout, which handles the
            // gesture.
            search.findViewById(R.id.refresh_layout).dispatchTouchEvent(MotionEvent.obtain(t, t, step[0], 100, step[1], 0));
        }
    }
}
