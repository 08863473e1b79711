/*
 * Main screen with four tabs whose fragments are loaded once into fl_container and then only shown
 * or hidden. Before any layout is set, it hands over to GuideActivity while the stored
 * "guide_version" is below the app's version code. Both bottom-bar clicks and
 * MainPageTabChangeEvent posts from RxBus go through showTab, which keeps mCurrent and the
 * selected tab in step. The current tab survives recreation under "current_tab", and a LOGIN extra
 * on the starting intent or on a new one opens the login page.
 */
package cn.com.telnevan.i.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import cn.com.telnevan.i.R;
import cn.com.telnevan.i.base.BaseActivity;
import cn.com.telnevan.i.base.BaseApplication;
import cn.com.telnevan.i.event.MainPageTabChangeEvent;
import cn.com.telnevan.i.fragment.homepage.CourseSelectionFragment;
import cn.com.telnevan.i.fragment.homepage.HomePageFragment;
import cn.com.telnevan.i.fragment.my_account.MyAccountFragment;
import cn.com.telnevan.i.fragment.my_study.MyStudyFragment;
import cn.com.telnevan.i.presenter.UpdateAppPresenter;
import cn.com.telnevan.i.utils.AppUtils;
import cn.com.telnevan.i.utils.UserAgreementUtils;
import cn.com.telnevan.i.utils.EduSharedPreferences;
import cn.com.telnevan.i.utils.RxBus;
import cn.com.telnevan.i.view.BottomBarTab;

import me.yokeyword.fragmentation.SupportFragment;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/**
 * 主页：首页、选课、我的课程、我的 四个标签页。
 * 首次启动（或升级后）先进入引导页 GuideActivity，它保存 "guide_version" 后再打开本页。
 * 其他页面通过 MainPageTabChangeEvent 切换标签；带 LOGIN 参数打开时转到登录页。
 */
public class MainActivity extends BaseActivity {
    /**
     * Index order is fixed as 0 home, 1 course selection, 2 my study and 3 my account, and mTabs
     * uses the same indexes.
     */
    private final SupportFragment[] mFragments = new SupportFragment[4];
    private final BottomBarTab[] mTabs = new BottomBarTab[4];
    /**
     * Starts at 0 because loadMultipleRootFragment is told to show index 0 first.
     */
    private int mCurrent = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // For example, a stored value of 3 with version code 5 opens the guide and finishes this
        // activity before setContentView, so nothing below runs.
        if (EduSharedPreferences.getValueInt("guide_version") < AppUtils.getVersionCode()) {
            startActivity(new Intent(this, GuideActivity.class));
            finish();
            return;
        }
        setContentView(R.layout.activity_main);
        SupportFragment home = findFragment(HomePageFragment.class);
        // If a HomePageFragment already exists, the fragment manager has restored the tabs after
        // recreation, so they are looked up and reused; adding new ones would stack duplicates.
        if (home == null) {
            mFragments[0] = HomePageFragment.newInstance();
            mFragments[1] = CourseSelectionFragment.newInstance();
            mFragments[2] = MyStudyFragment.newInstance();
            mFragments[3] = MyAccountFragment.newInstance();
            loadMultipleRootFragment(R.id.fl_container, 0, mFragments);
        } else {
            mFragments[0] = home;
            mFragments[1] = findFragment(CourseSelectionFragment.class);
            mFragments[2] = findFragment(MyStudyFragment.class);
            mFragments[3] = findFragment(MyAccountFragment.class);
            if (savedInstanceState != null) {
                // Only this restore branch reads the saved tab, so a fresh load always starts at
                // tab 0.
                mCurrent = savedInstanceState.getInt("current_tab", 0);
            }
        }
        initBottomBar();
        // When a tab other than 0 was restored, the selection moves from tab 0 to it so that the
        // bar matches the fragment being shown.
        if (mCurrent != 0) {
            mTabs[0].setSelected(false);
            mTabs[mCurrent].setSelected(true);
        }
        // 友盟在 BaseApplication 中只做了预初始化：用户同意隐私协议后（或已同意过）才正式初始化
        if (!UserAgreementUtils.showDialog(this, () -> BaseApplication.getInstance().initUmeng())) {
            // This line runs when showDialog returns false; when it returns true, initUmeng runs
            // later from the callback passed to it.
            BaseApplication.getInstance().initUmeng();
        }
        // Each event's pageIndex goes through showTab on the main thread, so an index that is out
        // of range or already current is ignored there.
        Subscription tabChange = RxBus.getDefault().toObserverable(MainPageTabChangeEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> showTab(event.pageIndex));
        // The subscription is registered under this activity so that unSubscribe(this) in
        // onDestroy releases it.
        RxBus.getDefault().addSubscription(this, tabChange);
        // 启动时静默检查一次更新（已是最新版本时不提示），并取购买协议；设置页的"检查更新"用 start(true)
        if (savedInstanceState == null) {
            new UpdateAppPresenter(this).start();
        }
        // The same LOGIN check also runs for intents that arrive later through onNewIntent.
        toLogin(getIntent());
    }

    private void initBottomBar() {
        LinearLayout bar = findViewById(R.id.bottom_bar);
        // The icon, selected-icon and title arrays line up by tab index.
        int[] icons = {R.drawable.tab_home, R.drawable.tab_course, R.drawable.tab_study, R.drawable.tab_account};
        int[] selected = {R.drawable.tab_home_selected, R.drawable.tab_course_selected,
                R.drawable.tab_study_selected, R.drawable.tab_account_selected};
        int[] titles = {R.string.tab_home, R.string.tab_course, R.string.tab_study, R.string.tab_account};
        for (int i = 0; i < mTabs.length; i++) {
            final int position = i;
            mTabs[i] = new BottomBarTab(this, icons[i], selected[i], getString(titles[i]));
            mTabs[i].setTabPosition(i);
            mTabs[i].setOnClickListener((View v) -> showTab(position));
            // A width of 0 with weight 1 gives each of the four tabs an equal share of the bar.
            bar.addView(mTabs[i], new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
        }
    }

    /** 切换到第 position 个标签页 */
    public void showTab(int position) {
        // For example, showTab(4) or showTab(-1) does nothing, and asking for the current tab does
        // not run show/hide again.
        if (position < 0 || position >= mFragments.length || position == mCurrent) {
            return;
        }
        // mCurrent is updated only after this call, so the old index is still available here to
        // pick the fragment to hide.
        showHideFragment(mFragments[position], mFragments[mCurrent]);
        mTabs[mCurrent].setSelected(false);
        mTabs[position].setSelected(true);
        mCurrent = position;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // This value is read back in onCreate's restore branch.
        outState.putInt("current_tab", mCurrent);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        toLogin(intent);
    }

    /** 退出登录（如修改密码后）带着 LOGIN 参数回到主页，再打开登录页并显示原因 */
    private void toLogin(Intent intent) {
        if (intent != null && intent.getBooleanExtra(LoginOrRegisterActivity.LOGIN, false)) {
            Intent login = new Intent(this, LoginOrRegisterActivity.class);
            login.putExtra(LoginOrRegisterActivity.LOGIN_MESSAGE, intent.getStringExtra(LoginOrRegisterActivity.LOGIN_MESSAGE));
            startActivity(login);
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the subscriptions registered under this activity, including the tab-change one.
        RxBus.getDefault().unSubscribe(this);
        super.onDestroy();
    }
}
