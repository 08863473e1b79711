/*
 * Shows the order income lists in three tabs backed by a ViewPager; the tab titles in mTeams are
 * passed to OrderIncomePagerAdapter, and setupWithViewPager links the tabs to the pages.
 */
package cn.com.telnevan.i.activity.account.distribution;

import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import cn.com.telnevan.i.R;
import cn.com.telnevan.i.adapter.distribution.OrderIncomePagerAdapter;
import cn.com.telnevan.i.base.BaseActivity;

import com.google.android.material.tabs.TabLayout;

/**
 * Describe: 收益订单列表Activity
 */
public class DistributionIncomeOrderListActivity extends BaseActivity {
    private static String[] mTeams = {"一级订单", "二级订单", "三级订单"};

    TabLayout tab;
    ViewPager viewPager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_income);
        tab = (TabLayout) findViewById(R.id.tab);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        setTitleAndBackspace(getString(R.string.my_order_income));
        //添加tab选项卡
        for (String mTeam : mTeams) {
            // Once setupWithViewPager is given a pager with an adapter, it rebuilds the tab list
            // from that adapter.
            tab.addTab(tab.newTab());
        }
        viewPager.setAdapter(new OrderIncomePagerAdapter(getSupportFragmentManager(), mTeams));
        // The offscreen limit equals the tab count of 3, so every page stays alive once it has
        // been created.
        viewPager.setOffscreenPageLimit(mTeams.length);
        //将TabLayout和ViewPager关联起来。
        tab.setupWithViewPager(viewPager);
    }
}
