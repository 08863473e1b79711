/*
 * Shows a toolbar titled with a fixed string above a tab strip linked to a view pager, whose pages
 * come from LearnCardAndDiscountFragmentAdapter. onCreate sets the layout and title, binds the
 * views through ButterKnife, then builds the tabs and pager. onDestroy releases that binding.
 */
package cn.com.telnevan.i.activity.account;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.com.telnevan.i.R;
import cn.com.telnevan.i.adapter.my_account.LearnCardAndDiscountFragmentAdapter;
import cn.com.telnevan.i.base.BaseActivity;

public class LearnCardAndDiscountActivity extends BaseActivity {
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.tablayout)
    TabLayout mTab;
    @BindView(R.id.viewpager)
    ViewPager mViewPager;

    private Unbinder unbinder;
    private String TOOLBAR_TITLE="学习卡&优惠券";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_tab_viewpager);
        setTitleAndBackspace(TOOLBAR_TITLE);
        // Binding has to come after setContentView so the annotated views can be found, and before
        // initView, which uses them.
        unbinder = ButterKnife.bind(this);
        initView();
    }

    private void initView() {
        mTab.addTab(mTab.newTab());
        mTab.addTab(mTab.newTab());

        mViewPager.setAdapter(new LearnCardAndDiscountFragmentAdapter(getSupportFragmentManager()));
        // The tab strip is linked to the pager after the adapter is set, so the tabs follow the
        // adapter's pages and page changes.
        mTab.setupWithViewPager(mViewPager);
    }

    @Override
    protected void onDestroy() {
        // Unbinding before super.onDestroy drops the bound view references while the activity is
        // torn down.
        unbinder.unbind();
        super.onDestroy();
    }
}
