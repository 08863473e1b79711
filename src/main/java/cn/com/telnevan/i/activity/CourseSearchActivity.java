/*
 * Shows a CourseSearchFragment in the empty layout and passes it the intent's "class_name" extra,
 * together with true, through its factory.
 */
package cn.com.telnevan.i.activity;

import android.os.Bundle;

import cn.com.telnevan.i.R;
import cn.com.telnevan.i.base.BaseActivity;
import cn.com.telnevan.i.fragment.homepage.CourseSearchFragment;

/**
 * 课程搜索页面，承载 CourseSearchFragment；extra "class_name" 有值时直接搜索它
 */
public class CourseSearchActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_empty);
        // This runs only on a fresh start; after recreation the fragment manager brings back the
        // existing fragment, and loading again would add a second copy.
        if (savedInstanceState == null) {
            loadRootFragment(R.id.frame_layout_empty,
                    CourseSearchFragment.newInstance(getIntent().getStringExtra("class_name"), true));
        }
    }
}
