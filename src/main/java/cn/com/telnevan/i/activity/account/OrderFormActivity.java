/*
 * Hosts an OrderListFragment as the root fragment in an otherwise empty layout.
 */
package cn.com.telnevan.i.activity.account;

import android.os.Bundle;

import cn.com.telnevan.i.R;
import cn.com.telnevan.i.base.BaseActivity;
import cn.com.telnevan.i.fragment.my_account.OrderListFragment;

public class OrderFormActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_empty);
        // A new fragment is created only on first launch; after recreation the instance returned
        // by findFragment is loaded instead of making a second one.
        if(savedInstanceState==null){
            loadRootFragment(R.id.framelayout_empty, OrderListFragment.newInstance());
        }else {
            loadRootFragment(R.id.framelayout_empty, findFragment(OrderListFragment.class));
        }
    }
}
