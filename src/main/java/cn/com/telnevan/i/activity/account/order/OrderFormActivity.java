/*
 * Hosts the order list by inflating an empty frame layout and loading an OrderListFragment as its
 * root, only on first creation, so a recreated activity keeps its restored fragment.
 */
package cn.com.telnevan.i.activity.account.order;

import android.os.Bundle;

import cn.com.telnevan.i.R;
import cn.com.telnevan.i.base.BaseActivity;
import cn.com.telnevan.i.fragment.my_account.OrderListFragment;

public class OrderFormActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_empty);
        if (savedInstanceState == null) {
            loadRootFragment(R.id.frame_layout_empty, OrderListFragment.newInstance());
        }
    }

}
