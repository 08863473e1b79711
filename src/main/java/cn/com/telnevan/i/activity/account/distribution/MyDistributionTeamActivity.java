/*
 * Shows a tab strip over a ViewPager with one page per entry in mTeams. The same array feeds the
 * pager adapter, so the tabs and the pages always match in count.
 */
package cn.com.telnevan.i.activity.account.distribution;

import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import cn.com.telnevan.i.R;
import cn.com.telnevan.i.adapter.distribution.MyDistributionTeamPagerAdapter;
import cn.com.telnevan.i.base.BaseActivity;

import com.google.android.material.tabs.TabLayout;

public class MyDistributionTeamActivity extends BaseActivity {

  TabLayout tab;
  ViewPager viewPager;
  private static String[] mTeams = {"龙族一团", "龙族二团", "龙族三团"};

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_distribution_team);
    tab = (TabLayout) findViewById(R.id.tab);
    viewPager = (ViewPager) findViewById(R.id.viewPager);
    setTitleAndBackspace(getString(R.string.my_team));
    for (int i = 0; i < mTeams.length; i++) {
      // setupWithViewPager below rebuilds the tabs from the adapter, replacing these placeholders.
      tab.addTab(tab.newTab());
    }
    viewPager.setAdapter(
        new MyDistributionTeamPagerAdapter(getSupportFragmentManager(),
            mTeams));
    // Keeping all three pages offscreen means switching tabs never recreates a page.
    viewPager.setOffscreenPageLimit(mTeams.length);
    tab.setupWithViewPager(viewPager);
  }

  @Override protected void onDestroy() {
    if (tab != null) {
      tab.removeAllTabs();
      tab.removeAllViews();
    }

    if (viewPager != null) {
      viewPager.removeAllViews();
    }
    super.onDestroy();
  }
}
