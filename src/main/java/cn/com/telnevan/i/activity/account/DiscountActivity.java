/*
 * Hosts DiscountFragment as the root fragment of the empty container layout; the activity has no
 * logic of its own.
 */
package cn.com.telnevan.i.activity.account;

import android.os.Bundle;

import cn.com.telnevan.i.R;
import cn.com.telnevan.i.base.BaseActivity;
import cn.com.telnevan.i.fragment.my_account.DiscountFragment;

/**
 * 全部优惠券
 */

public class DiscountActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_empty);
        DiscountFragment fragment = DiscountFragment.newInstance();
        loadRootFragment(R.id.frame_layout_empty, fragment);
    }
}
