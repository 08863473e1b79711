/*
 * Hosts a live stream page: the player on top, a ViewPager of tabs from LiveViewPagerAdapter below
 * it, and a DanmakuView laid over the player. onViewCreated wires the views and sets the stream
 * URL, and onLazyInitView prepares playback. As the adapter's callback it puts the people count on
 * a tab and shows sent and received danmaku or toggles them. As the player's callback it moves the
 * overlay into the full-screen container and back. The overlay is paused and resumed with the
 * fragment and released when the view or fragment is destroyed.
 */
package cn.com.telnevan.i.fragment.my_study.child.cws.live;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import cn.com.telnevan.i.R;
import cn.com.telnevan.i.activity.cws.LiveActivity;
import cn.com.telnevan.i.adapter.my_study.LiveViewPagerAdapter;
import cn.com.telnevan.i.base.BaseBackFragment;
import cn.com.telnevan.i.utils.DensityUtils;
import cn.com.telnevan.i.utils.ScreenUtils;

import com.edu.videoplayer_lib.VideoPlayerManager;
import com.edu.videoplayer_lib.player.AbsVideoPlayer;
import com.edu.videoplayer_lib.player.VideoPlayerStandard;
import com.edu.videoplayer_lib.util.DanmakuHelp;
import com.google.android.material.tabs.TabLayout;

import master.flame.danmaku.ui.widget.DanmakuView;

public class LiveFragment extends BaseBackFragment implements LiveViewPagerAdapter.LiveViewPagerAdapterCallback,AbsVideoPlayer.AbsVideoPlayerCallback {

    public Toolbar toolbar;
    public VideoPlayerStandard playerLive;
    public TabLayout mTab;
    public ViewPager viewPager;
    public FrameLayout layout_player;

    private LiveViewPagerAdapter mAdapter;

    private DanmakuView mDanmakuView;
    private DanmakuHelp danmakuHelp=new DanmakuHelp();

    public static LiveFragment newInstance() {
        return new LiveFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A static flag on VideoPlayerManager, set before initView sets up the player.
        VideoPlayerManager.IS_LIVE=true;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Keeps the display awake while the live page is on screen; the flag is added to the
        // activity's window.
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        VideoPlayerManager.IS_LIVE=true;
        return inflater.inflate(R.layout.fragment_live,container,false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();   // reads the views through getView(), which is set only after onCreateView
    }

    /**
     * Unhooks the player's callback, releases the overlay and unhooks the pager adapter, so no
     * callback reaches views that are gone.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (playerLive!=null)
            playerLive.setCallback(null);
        if (mDanmakuView!=null) {
            mDanmakuView.release();
            mDanmakuView = null;
        }
        mAdapter.removeCallback();
    }

    @Override
    public void onPause() {
        super.onPause();
        danmakuHelp.pauseDanma(mDanmakuView);
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // Playback is prepared only on lazy init, after initView has already set the player up in
        // onViewCreated.
        playerLive.prepareVideo();
    }

    @Override
    public void onResume() {
        super.onResume();
        danmakuHelp.resumeDanma(mDanmakuView);
    }

    /**
     * Releases the overlay if onDestroyView has not already done so, removing it from whichever
     * parent holds it, possibly the full-screen container. Then every player is released.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mDanmakuView!=null){
            mDanmakuView.release();
            if (mDanmakuView.getParent()!=null){
                ((ViewGroup)mDanmakuView.getParent()).removeView(mDanmakuView);
            }
            mDanmakuView=null;
        }
        AbsVideoPlayer.releaseAllVideos();
    }

    @Override
    public boolean onBackPressedSupport() {
        // If the player handles the back press itself, the fragment stays open.
        if (AbsVideoPlayer.backPressed()) {
            return true;
        }
        return super.onBackPressedSupport();
    }

    @Override
    public void setPeopleNumTitle(String title) {
        // The count title goes to the second tab, index 1.
        mTab.getTabAt(1).setText(title);
    }

    @Override
    public void sendDanma(String message) {
        // The user's own messages use the primary colour with the flag true; messages from others
        // use white with the flag false.
        danmakuHelp.addDanmaku(mDanmakuView,message,true,getResources().getColor(R.color.primary));
    }

    @Override
    public void showDanmaMessage(String message) {
        danmakuHelp.addDanmaku(mDanmakuView,message,false,Color.WHITE);
    }

    @Override
    public void closeDanma() {
        danmakuHelp.hideDanma(mDanmakuView);
    }

    @Override
    public void openDanma() {
        danmakuHelp.showDanma(mDanmakuView);
    }



    /**
     * Moves the overlay from layout_player into the full-screen container with the player's new
     * params. It has to be removed first, because a view with a parent cannot be added elsewhere.
     * closeFullSeccen reverses this using the player's own layout params.
     */
    @Override
    public void openFullSeccen(ViewGroup contentView, FrameLayout.LayoutParams params) {
        layout_player.removeView(mDanmakuView);
        danmakuHelp.buildDanmaLayoutParams(mDanmakuView, params);
        contentView.addView(mDanmakuView);
    }

    @Override
    public void closeFullSeccen(ViewGroup contentView) {
        contentView.removeView(mDanmakuView);
        danmakuHelp.buildDanmaLayoutParams(mDanmakuView, (FrameLayout.LayoutParams) playerLive.getLayoutParams());
        layout_player.addView(mDanmakuView);
    }

    private void initView(){
        playerLive=(VideoPlayerStandard)getView().findViewById(R.id.player_live);
        mTab=(TabLayout)getView().findViewById(R.id.tab);
        viewPager=(ViewPager)getView().findViewById(R.id.viewpager);
        toolbar =(Toolbar)getView().findViewById(R.id.toolbar);
        layout_player=(FrameLayout)getView().findViewById(R.id.layout_player);
        initToolbarNav(toolbar, getLiveActivity().getCourseware().coursewareName);
        mAdapter=new LiveViewPagerAdapter(getChildFragmentManager());
        mAdapter.setCallback(this);

        // Adds one tab per adapter page before linking the tab bar to the pager.
        for (int i = 0,count=mAdapter.getCount(); i < count; i++) {
            mTab.addTab(mTab.newTab());
        }
        mTab.setupWithViewPager(viewPager);
        viewPager.setAdapter(mAdapter);



        // The stream URL comes from the activity's live channel data.
        playerLive.setUp(getLiveActivity().getLiveChannelData().data.rtmpPullUrl,0,0,"",false);
        playerLive.setCallback(this);

        ScreenUtils.resetHeight(playerLive,3.0f);

        // Created in code and added with the player's layout params so it covers the same area;
        // danmaku text size is 16 dp converted to pixels.
        mDanmakuView=new DanmakuView(getContext());
        layout_player.addView(mDanmakuView,playerLive.getLayoutParams());
        danmakuHelp.initDanmaku(mDanmakuView,DensityUtils.dp2px(16));
    }

    private LiveActivity getLiveActivity(){
        return (LiveActivity) getActivity();
    }
}
