package cn.com.telnevan.i.study;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import cn.com.telnevan.i.R;
import cn.com.telnevan.i.activity.LoginOrRegisterActivity;
import cn.com.telnevan.i.activity.MainActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The study tab lists the user's classes; logged out it asks to log in. */
public class StudyCentreTest extends StudyTests {

    @Test
    public void studyTabAsksToLogInThenListsMyClasses() {
        returningUser();
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = c.get();
        main.showTab(2);
        settle(100);
        main.findViewById(R.id.button_login).performClick();
        assertEquals(LoginOrRegisterActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        loginAsStudent();   // as the login screen does; back on the tab
        c.pause().resume();
        waitUntil("classes", () -> viewWithText(main, "2024年初级会计职称（精品班）") != null);
        assertNotNull(viewWithText(main, "注册会计师（全科套餐班）"));
        assertNull(viewWithText(main, "2023年经济法基础（冲刺班）"));   // closed classes are not listed
    }
}
