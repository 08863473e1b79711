/*
 * Opens one question by the id in the intent. Type 0, or no type extra, loads
 * VoteQuestionFragment, and any other type loads QuestionDetailFragment. On recreation nothing new
 * is loaded, because the fragment manager restores the existing fragment.
 */
package cn.com.telnevan.i.activity.qa;

import android.os.Bundle;

import cn.com.telnevan.i.R;
import cn.com.telnevan.i.base.BaseActivity;
import cn.com.telnevan.i.fragment.my_study.child.qa.QuestionDetailFragment;
import cn.com.telnevan.i.fragment.my_study.child.qa.VoteQuestionFragment;

public class QuestionAnswerActivity extends BaseActivity {
    /**
     * 问答类型
     */
    public static final String KEY_QA_TYPE = "qa_type";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_empty);
        if (savedInstanceState == null) {
            // The default 0 means a missing type is treated like type 0; a type of 1 gives the
            // detail fragment.
            loadRootFragment(R.id.frame_layout_empty, getIntent().getIntExtra(KEY_QA_TYPE, 0) == 0 ?
                    VoteQuestionFragment.newInstance(getIntent().getStringExtra(AddQuestionActivity.KEY_QUESTIONID))
                    :
                    QuestionDetailFragment.newInstance(getIntent().getStringExtra(AddQuestionActivity.KEY_QUESTIONID)));

        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The type is saved into the bundle, but onCreate does not read it back.
        outState.putInt(KEY_QA_TYPE, getIntent().getIntExtra(KEY_QA_TYPE, 0));

        super.onSaveInstanceState(outState);
    }
}
