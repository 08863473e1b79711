/*
 * Offline cache screen for one class: the class id from the intent scopes both a downloading and a
 * downloaded fragment in a two-tab pager. A storage line shows free and used space under the base
 * path. Each CwDownloadEvent on the RxBus is delivered on the main thread and fans out to every
 * registered OnRefreshListener, so fragments can reload their lists. The subscription lives from
 * onCreate to onDestroy.
 */
package cn.com.telnevan.i.activity.cws;

import android.os.Bundle;
import android.os.StatFs;
import android.text.format.Formatter;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import cn.com.telnevan.i.R;
import cn.com.telnevan.i.base.BaseActivity;
import cn.com.telnevan.i.base.BaseFragment;
import cn.com.telnevan.i.base.BaseFragmentPagerAdapter;
import cn.com.telnevan.i.event.cws.CwDownloadEvent;
import cn.com.telnevan.i.fragment.my_study.child.cws.DownloadedFragment;
import cn.com.telnevan.i.fragment.my_study.child.cws.DownloadingFragment;
import cn.com.telnevan.i.utils.RxBus;
import cn.com.telnevan.i.utils.SDCardUtils;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * 离线缓存
 */

public class DownloadManagerActivity extends BaseActivity {

    /**
     * Public, static and not final, so other code can read or replace the title before initView
     * uses it.
     */
    public static String TOOLBAR_TITLE = "离线缓存";

    private String classId;// 课程id

    Toolbar toolbar;

    /**
     * tabs
     */
    private String[] tabs = {"正在下载", "下载完成"};
    TabLayout tabLayout;
    ViewPager viewPager;

    TextView txtSd;

    /**
     * viewPager的fragments
     */
    private List<BaseFragment> viewPagerFragments = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_tab_viewpager);

        // Must run before initView, because the fragments are created with classId.
        initIntent();
        initView();
        initRxBus();
    }

    private void initIntent() {
        classId = getIntent().getStringExtra("class_id");
    }

    private Subscription subscription;

    private void initRxBus() {
        // Events are observed on the main thread, so refresh listeners may update views directly.
        subscription = RxBus.getDefault().toObserverable(CwDownloadEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<CwDownloadEvent>() {
                    @Override
                    public void call(CwDownloadEvent cwDownloadEvent) {
                        notifyRefresh();
                    }
                });
    }

    @Override
    protected void onDestroy() {
        // Unsubscribing first stops events from reaching listeners while the activity is being
        // torn down.
        subscription.unsubscribe();
        super.onDestroy();
    }

    /**
     * 处理返回键
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The toolbar's up arrow closes the screen; any other item goes to the default handling.
        if (menuItem.getItemId() == android.R.id.home) {//返回键
            finish();
            return true;
        } else {
            return super.onOptionsItemSelected(menuItem);
        }
    }

    private void initView() {
        toolbar = findViewById(R.id.toolbar);
        tabLayout =  findViewById(R.id.tablayout);
        viewPager =  findViewById(R.id.viewpager);
        txtSd = findViewById(R.id.txt_sd);
// 初始化Toolbar
        setTitleAndBackspace(TOOLBAR_TITLE);
        // 初始化ViewPagerFragments容器
        viewPagerFragments.add(DownloadingFragment.newInstance(classId));
        viewPagerFragments.add(DownloadedFragment.newInstance(classId));
        // Fragment order must match the tabs array: index 0 is downloading, index 1 is downloaded.
        BaseFragmentPagerAdapter adapter = new BaseFragmentPagerAdapter(getSupportFragmentManager(),
                tabs, viewPagerFragments);
        viewPager.setAdapter(adapter);
        // 给TabLayout添加默认的Tabs
        tabLayout.addTab(tabLayout.newTab());
        tabLayout.addTab(tabLayout.newTab());
        // 将ViewPager绑定TabLayout
        tabLayout.setupWithViewPager(viewPager);

        // Computed once at creation, so the storage line does not change when download events
        // arrive.
        String content = String.format("可用：%s | 已使用：%s",
                getSDAvailableSize(),
                getSDUsedSize());
        txtSd.setText(content);
    }

    /**
     * 获取存储空间剩余大小
     */
    private String getSDAvailableSize() {
        StatFs stat = new StatFs(SDCardUtils.getBasePath());
        // StatFs sizes are stored as long before multiplying, so large volumes do not overflow int
        // arithmetic.
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        return Formatter.formatFileSize(this, blockSize * availableBlocks);
    }

    /**
     * 获取存储空间已使用大小
     */
    private String getSDUsedSize() {
        StatFs stat = new StatFs(SDCardUtils.getBasePath());
        long blockSize = stat.getBlockSize();
        long totalBlockCount = stat.getBlockCount();
        long availableBlocks = stat.getAvailableBlocks();
        // Used space is total minus available blocks; for example 4096-byte blocks, 1000 total and
        // 250 available give 4096 × 750 = 3,072,000 bytes.
        return Formatter.formatFileSize(this, blockSize * (totalBlockCount - availableBlocks));
    }

    public interface OnRefreshListener {
        void onRefresh();
    }

    /**
     * Listeners stay registered for the activity's lifetime and are called in registration order.
     */
    private List<OnRefreshListener> refreshListeners = new ArrayList<>();

    public void addRefreshListener(OnRefreshListener listener) {
        if (refreshListeners == null) return;
        refreshListeners.add(listener);
    }

    /**
     * Runs for each download event and skips null entries.
     */
    public void notifyRefresh() {
        if (refreshListeners == null) return;
        for (OnRefreshListener listener : refreshListeners) {
            if (listener != null) {
                listener.onRefresh();
            }
        }
    }
}
