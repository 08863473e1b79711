/*
 * Serves fixed pages from a list of fragments and an optional title array, both kept by reference
 * rather than copied.
 */
package cn.com.telnevan.i.base;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * ViewPager 的 Fragment 适配器：第 i 页显示 fragments 中的第 i 个，标题为 titles 中的第 i 个。
 */
public class BaseFragmentPagerAdapter extends FragmentPagerAdapter {

    private final String[] titles;
    private final List<? extends Fragment> fragments;

    public BaseFragmentPagerAdapter(FragmentManager fm, String[] titles, List<? extends Fragment> fragments) {
        super(fm);
        this.titles = titles;
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments == null ? 0 : fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles may be null or shorter than the fragment list, and pages past the end get a null
        // title. For example, 4 fragments with 3 titles leaves page 3 untitled.
        return titles != null && position < titles.length ? titles[position] : null;
    }
}
