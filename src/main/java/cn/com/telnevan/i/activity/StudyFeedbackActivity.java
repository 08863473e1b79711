/*
 * Shows StudyFeedbackFragment in an empty frame layout and passes it the intent's
 * STUDY_FEEDBACK_TYPE extra, which is 0 when the extra is absent.
 */
package cn.com.telnevan.i.activity;

import android.os.Bundle;

import cn.com.telnevan.i.R;
import cn.com.telnevan.i.base.BaseActivity;
import cn.com.telnevan.i.fragment.my_study.child.StudyFeedbackFragment;
import cn.com.telnevan.i.utils.IntentKey;

public class StudyFeedbackActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_empty);
        loadRootFragment(R.id.frame_layout_empty,StudyFeedbackFragment.newInstance(getIntent().getIntExtra(IntentKey.STUDY_FEEDBACK_TYPE,0)));
    }
}
