/*
 * Checks the course centre tab's filters against the server's seed courses. An exam is chosen
 * before MainActivity is built; the tab's list is then read through its NewCourseListAdapter and
 * compared as a comma-joined string of class names after each filter change. The last step taps a
 * row and checks that the detail screen gets that class grade's id.
 */
package cn.com.telnevan.i.catalog;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.robolectric.Robolectric;

import cn.com.telnevan.i.R;
import cn.com.telnevan.i.ServerTest;
import cn.com.telnevan.i.activity.CoursePresentationActivity;
import cn.com.telnevan.i.activity.MainActivity;
import cn.com.telnevan.i.adapter.new_course.NewCourseListAdapter;
import cn.com.telnevan.i.bean.new_course.NewCourseBean;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The course centre tab with its filters. */
public class CourseCentreTest extends ServerTest {

    /**
     * Joins ClassName in adapter order with commas and no spaces; an empty adapter gives "", which
     * never matches an expected list.
     */
    static String names(RecyclerView list) {
        StringBuilder out = new StringBuilder();
        for (NewCourseBean b : ((NewCourseListAdapter) list.getAdapter()).getData()) {
            out.append(out.length() > 0 ? "," : "").append(b.ClassName);
        }
        return out.toString();
    }

    @Test
    public void filtersNarrowTheCourseList() {
        returningUser();
        // The exam is stored before MainActivity is built, so the tab loads with that choice in
        // place.
        HomePageTest.chooseExam("p1", "初级会计职称");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.showTab(1);
        RecyclerView list = main.findViewById(R.id.recyclerView);
        // first filter (初级会计实务) selected: its three classes, hottest first
        waitUntil("list", () -> names(list).equals("2027初级会计实务·精讲班,2027初级会计全科冲刺班,会计入门公开课"));

        // This button opens the child filters; their views exist only after the reply arrives,
        // hence the wait.
        main.findViewById(R.id.iv_down).performClick();
        waitUntil("child filters", () -> viewWithText(main, "冲刺班") != null);
        viewWithText(main, "冲刺班").performClick();
        waitUntil("sprint only", () -> names(list).equals("2027初级会计全科冲刺班"));

        TabLayout tabs = main.findViewById(R.id.tabs);
        // Selecting the second top filter replaces the list, so the sprint filter chosen above no
        // longer narrows it.
        tabs.getTabAt(1).select();
        waitUntil("law", () -> names(list).equals("2027经济法基础·精讲班"));
        list.getChildAt(0).performClick();
        // The next started activity is read directly rather than through started, so the row tap
        // must be the very next launch.
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(CoursePresentationActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("cg102", detail.getStringExtra(CoursePresentationActivity.EXTRA_CLASS_GRADE_ID));
    }
}
