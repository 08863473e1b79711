/*
 * Study center shown after login. A ViewPager with two pages is linked to a TabLayout. The pages
 * are created on demand by a FragmentPagerAdapter in this fragment's child FragmentManager, and
 * TITLES supplies both the page count and the tab labels.
 */
package cn.com.telnevan.i.fragment.my_study;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.com.telnevan.i.R;
import cn.com.telnevan.i.base.BaseFragment;

import com.google.android.material.tabs.TabLayout;

/**
 * 学习中心（登录后显示）：在学课程和直播课两个标签页
 */
public class StudyCenterFragment extends BaseFragment {

    private static final String[] TITLES = {"我的课程", "直播课"};

    public TabLayout tab_layout;
    public ViewPager view_pager;

    public static StudyCenterFragment newInstance() {
        Bundle args = new Bundle();
        StudyCenterFragment fragment = new StudyCenterFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_study_center, container, false);
        tab_layout = view.findViewById(R.id.tab_layout);
        view_pager = view.findViewById(R.id.view_pager);

        // 子页面放在本Fragment的子FragmentManager中
        view_pager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                // Position 0 is the class list; any other position, which with two titles means 1,
                // is the live list.
                if (position == 0) {
                    return ClassListFragment.newInstance();
                }
                return LiveListFragment.newInstance();
            }

            @Override
            public int getCount() {
                // The page count comes from TITLES, so adding a title requires a matching branch
                // in getItem.
                return TITLES.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return TITLES[position];
            }
        });
        // Creates one tab per page, using getPageTitle for the labels, and keeps the tab and page
        // selection in sync.
        tab_layout.setupWithViewPager(view_pager);
        return view;
    }
}
