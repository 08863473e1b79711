/*
 * Hosts a single question fragment in the empty layout's frame, chosen by the integer type extra.
 * 0 builds CommonAddQuestionFragment, 1 builds SuperadditionQuestionFragment with a question id,
 * and 2 builds AnswerFragment with a question id and user type. Every branch also passes the class
 * id, the admin and teacher flags, and the voice and video record paths from the intent. On a
 * fresh start the fragment is loaded as root. On recreation the type saved by onSaveInstanceState
 * picks which already restored fragment to look up.
 */
package cn.com.telnevan.i.activity.qa;

import android.os.Bundle;

import cn.com.telnevan.i.R;
import cn.com.telnevan.i.base.BaseActivity;
import cn.com.telnevan.i.fragment.my_study.child.qa.AnswerFragment;
import cn.com.telnevan.i.fragment.my_study.child.qa.CommonAddQuestionFragment;
import cn.com.telnevan.i.fragment.my_study.child.qa.SuperadditionQuestionFragment;

import me.yokeyword.fragmentation.SupportFragment;

public class AddQuestionActivity extends BaseActivity {
    /**
     * Keys for the intent extras read in onCreate; QaSearchActivity reuses KEY_QUESTIONID when it
     * passes a question id.
     */
    public static String KEY_QUESTIONTYPE = "questionType";
    public static String KEY_USERTYPE = "userType";
    /**
     * The hosted fragment; it stays null when the type is not 0, 1 or 2.
     */
    private SupportFragment fragment;
    public static String KEY_QUESTIONID = "questionId";
    public static String KEY_CLASS_ID = "KEY_CLASS_ID";
    public static String KEY_ADMIN = "admin";
    public static String KEY_ISTEACHER = "isTeacher";
    public static String KEY_VOICE_RECORD_PATH = "audio_record_path";
    public static String KEY_VIDEO_RECORD_PATH = "video_record_path";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_empty);
        if (savedInstanceState == null) {
            // A missing type extra reads as -1 and falls through to the else branch.
            if (getIntent().getIntExtra(KEY_QUESTIONTYPE, -1) == 0) {
                fragment = CommonAddQuestionFragment.newInstance(getIntent().getStringExtra(KEY_CLASS_ID),getIntent().getBooleanExtra(KEY_ADMIN, false) ,
                        getIntent().getBooleanExtra(KEY_ISTEACHER, false), getIntent().getStringExtra(KEY_VOICE_RECORD_PATH), getIntent().getStringExtra(KEY_VIDEO_RECORD_PATH));
            } else if (getIntent().getIntExtra(KEY_QUESTIONTYPE, -1) == 1) {
                fragment = SuperadditionQuestionFragment.newInstance(getIntent().getStringExtra(KEY_CLASS_ID), getIntent().getBooleanExtra(KEY_ADMIN, false) ,
                        getIntent().getBooleanExtra(KEY_ISTEACHER, false), getIntent().getStringExtra(KEY_VOICE_RECORD_PATH), getIntent().getStringExtra(KEY_VIDEO_RECORD_PATH), getIntent().getStringExtra(KEY_QUESTIONID));
            } else if (getIntent().getIntExtra(KEY_QUESTIONTYPE, -1) == 2) {
                fragment = AnswerFragment.newInstance(getIntent().getStringExtra(KEY_CLASS_ID), getIntent().getBooleanExtra(KEY_ADMIN, false),
                        getIntent().getBooleanExtra(KEY_ISTEACHER, false), getIntent().getStringExtra(KEY_VOICE_RECORD_PATH), getIntent().getStringExtra(KEY_VIDEO_RECORD_PATH),
                       getIntent().getStringExtra(KEY_QUESTIONID), getIntent().getIntExtra(KEY_USERTYPE, -1));
            }else{
                // An unknown type returns without loading anything, so the empty layout stays on
                // screen.
                return;
            }
            // If loading the root fragment throws, the trace is printed and the activity closes
            // rather than staying blank.
            try {
                loadRootFragment(R.id.frame_layout_empty, fragment);
            } catch (Exception e) {
                e.printStackTrace();
                finish();
            }
        } else {
            // The framework has already restored the fragment, so it is only looked up by class; a
            // saved -1 leaves the field null.
            if (savedInstanceState.getInt(KEY_QUESTIONTYPE, -1) == 0) {
                fragment = findFragment(CommonAddQuestionFragment.class);
            } else if (savedInstanceState.getInt(KEY_QUESTIONTYPE, -1) == 1) {
                fragment = findFragment(SuperadditionQuestionFragment.class);
            } else if (savedInstanceState.getInt(KEY_QUESTIONTYPE, -1) == 2) {
                fragment = findFragment(AnswerFragment.class);
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The type is copied from the intent, so a missing extra saves -1 and the restore path
        // finds nothing.
        outState.putInt(KEY_QUESTIONTYPE, getIntent().getIntExtra(KEY_QUESTIONTYPE, -1));
        super.onSaveInstanceState(outState);
    }
}
