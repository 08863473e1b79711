/*
 * Tests the major-selection popup on a detail page, where the chosen province, a college's courses
 * and a running discount set the price. text reads a TextView by id and gives an empty string when
 * the view is absent, so a wait can poll before the page or popup exists. tap asserts the text is
 * present, clicks it, and settles so the next read sees the update.
 */
package cn.com.telnevan.i.catalog;

import android.widget.TextView;

import org.junit.Test;

import cn.com.telnevan.i.R;
import cn.com.telnevan.i.ServerTest;
import cn.com.telnevan.i.activity.CoursePresentationActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** Pick area, college and courses of a major in the detail's popup. */
public class SelectClassTest extends ServerTest {

    static String text(CoursePresentationActivity a, int id) {
        TextView v = a.findViewById(id);
        return v == null ? "" : v.getText().toString();
    }

    static void tap(CoursePresentationActivity a, String text) {
        assertNotNull(text, viewWithText(a, text));
        viewWithText(a, text).performClick();
        settle(100);
    }

    @Test
    public void pickingCoursesAndAreaRepricesTheMajor() {
        returningUser();
        CoursePresentationActivity a = CourseDetailTest.open("cg301", "rt7", 2);
        // the first college's required courses plus its service charge: 800 + 700 + 500
        waitUntil("colleges", () -> "已选择2门课程".equals(text(a, R.id.text_view_course_select_name)));
        // 800 + 700 + 500 gives the 2,000 shown before any course is added.
        assertEquals("￥2,000.00", text(a, R.id.text_view_course_price));
        assertEquals("浙江", text(a, R.id.text_view_academy_name));

        // stub_import opens the selection popup.
        a.findViewById(R.id.stub_import).performClick();
        settle(100);
        tap(a, "00160 | 审计学 | 选考课");
        // Adding two elective courses raises the total to 3,200, the original price checked after
        // confirming.
        tap(a, "00233 | 税法 | 选考课");
        // 3200 reaches the 3000 threshold of the running activity: 300 off
        assertEquals("￥2,900.00", text(a, R.id.tv_price));
        tap(a, "确  定");
        // After confirming, the page shows the discounted price next to the 3,200 original.
        assertEquals("￥2,900.00", text(a, R.id.text_view_course_price));
        assertEquals("￥3,200.00", text(a, R.id.text_view_original_price));
        assertEquals("已选择4门课程", text(a, R.id.text_view_course_select_name));

        // another province: its own college, courses and charge; no course at all is refused
        a.findViewById(R.id.stub_import).performClick();
        settle(100);
        // Switching province replaces the college, its courses and its charge; the popup's price
        // becomes 2,200.
        tap(a, "江苏");
        assertEquals("￥2,200.00", text(a, R.id.tv_price));
        tap(a, "00155 | 中级财务会计 | 必考课");
        tap(a, "00067 | 财务管理学 | 必考课");
        // Both courses have been tapped off, so none is selected. Confirming is refused with the
        // tip, and the popup stays open for the next taps.
        tap(a, "确  定");
        assertEquals(a.getString(R.string.str_tips_choice), text(a, R.id.tv_tips));
        // Tapping one course back in leaves a single course, priced below at 1,350.
        tap(a, "00067 | 财务管理学 | 必考课");
        tap(a, "确  定");
        assertEquals("江苏", text(a, R.id.text_view_academy_name));
        assertEquals("已选择1门课程", text(a, R.id.text_view_course_select_name));
        assertEquals("￥1,350.00", text(a, R.id.text_view_course_price));
    }
}
