/*
 * Hosts LearnCardFragment as the root fragment of the empty container layout, with no logic of its
 * own.
 */
package cn.com.telnevan.i.activity.account;

import android.os.Bundle;

import cn.com.telnevan.i.R;
import cn.com.telnevan.i.base.BaseActivity;
import cn.com.telnevan.i.fragment.my_account.LearnCardFragment;

/**
 * 学习卡充值
 */

public class LearnCardActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_empty);
        LearnCardFragment fragment = LearnCardFragment.newInstance();
        loadRootFragment(R.id.frame_layout_empty, fragment);

    }
}
