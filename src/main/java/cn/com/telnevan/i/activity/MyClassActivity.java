/*
 * Shows one class's plugin pages as ViewPager tabs, built by MyClassFragmentAdapter from the
 * intent extras. The ids and the class name stay in public fields so that child pages can read
 * them from the host. The student id is also saved to preferences before the adapter is created,
 * so the materials page can read it from there.
 */
package cn.com.telnevan.i.activity;

import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import cn.com.telnevan.i.R;
import cn.com.telnevan.i.adapter.MyClassFragmentAdapter;
import cn.com.telnevan.i.base.BaseActivity;
import cn.com.telnevan.i.bean.my_study.Plugin;
import cn.com.telnevan.i.utils.EduSharedPreferences;
import cn.com.telnevan.i.utils.IntentKey;

import com.alibaba.fastjson.JSON;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 班级页面：按班级的插件（课件、考试、答疑、资料）分标签页显示。
 * 子页面（考试、答疑）通过强转宿主读取下面的班级参数。
 */
public class MyClassActivity extends BaseActivity {

    public String classId;
    public String classGradeId;
    public String CourseID;
    public String studentId;
    public String className;

    public TabLayout tab_layout;
    public ViewPager view_pager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_class);

        // 参数由 ClassListFragment / SubClassListActivity 传入
        Bundle extras = getIntent().getExtras();
        // The extras bundle is used without a null check, so callers must always start this
        // activity with its extras.
        className = extras.getString(IntentKey.CLASS_NAME);
        classId = extras.getString(IntentKey.CLASS_ID);
        classGradeId = extras.getString("classGradeId");
        CourseID = extras.getString("CourseID");
        studentId = extras.getString(IntentKey.STUDENT_ID);
        long expireTimestamp = extras.getLong(IntentKey.CLASS_EXPIRETIMESTAMP);
        int authSourceType = extras.getInt(IntentKey.CLASS_AUTHSOURCETYPE);
        // 插件列表以JSON字符串传递
        List<Plugin> plugins = JSON.parseArray(extras.getString(IntentKey.CLASS_PLUGINS), Plugin.class);
        // A null parse result falls back to an empty list, so the adapter is always given a list.
        if (plugins == null) {
            plugins = new ArrayList<>();
        }
        // 资料页面从偏好设置中读取学员ID
        EduSharedPreferences.saveValue(IntentKey.STUDENT_ID, studentId);

        setTitleAndBackspace(className);

        tab_layout = findViewById(R.id.tab_layout);
        view_pager = findViewById(R.id.view_pager);
        view_pager.setAdapter(new MyClassFragmentAdapter(getSupportFragmentManager(), classId, classGradeId,
                plugins, authSourceType, expireTimestamp, className, CourseID));
        // Builds the tabs from the adapter's page titles and keeps the selected tab and the page
        // in step.
        tab_layout.setupWithViewPager(view_pager);
    }
}
