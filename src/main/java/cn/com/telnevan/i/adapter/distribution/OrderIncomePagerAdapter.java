/*
 * Supplies one order-income list fragment per title, creating the fragment for level position + 1.
 * The titles array sets both the page count and the tab labels.
 */
package cn.com.telnevan.i.adapter.distribution;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import cn.com.telnevan.i.fragment.my_account.distribution.DistributionIncomeOrderListFragment;

/**
 * 各级订单收益页面，第 i 页对应第 i+1 级
 */
public class OrderIncomePagerAdapter extends FragmentPagerAdapter {

    private String[] mTitles;

    public OrderIncomePagerAdapter(FragmentManager fm, String[] titles) {
        // The legacy behaviour means fragments get setUserVisibleHint calls when pages switch.
        super(fm, BEHAVIOR_SET_USER_VISIBLE_HINT);
        mTitles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        // For example, position 2 creates the list for level 3.
        return DistributionIncomeOrderListFragment.newInstance(position + 1);
    }

    @Override
    public int getCount() {
        return mTitles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTitles[position];
    }
}
