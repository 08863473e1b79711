/*
 * Only hosts a screen: on creation it sets a plain layout and loads a new FinishClassFragment into
 * that layout's frame as the root fragment.
 */
package cn.com.telnevan.i.activity;

import android.os.Bundle;

import cn.com.telnevan.i.R;
import cn.com.telnevan.i.base.BaseActivity;
import cn.com.telnevan.i.fragment.my_study.FinishClassFragment;

public class FinishClassActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_empty);
        loadRootFragment(R.id.frame_layout_empty, FinishClassFragment.newInstance());
    }
}
