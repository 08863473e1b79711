package com.edu.videoplayer_lib.player;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.edu.videoplayer_lib.DWMediaManager;
import com.edu.videoplayer_lib.VideoPlayerManager;
import com.edu.videoplayer_lib.action.UserActionStandard;
import com.edu.videoplayer_lib.view.ResizeTextureView;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * 播放器基类：播放状态、与 DWMediaManager 的对接（媒体回调由它转到当前播放器）、全屏切换。
 * 同一时间只有一个正常播放器（VideoPlayerManager.getNormalPlayer），开始播放时替换掉前一个。
 * 界面由子类实现。
 */
public abstract class AbsVideoPlayer extends FrameLayout {

    public static final int CURRENT_STATE_NORMAL = 0;
    public static final int CURRENT_STATE_PREPARING = 1;
    public static final int CURRENT_STATE_PLAYING = 2;
    public static final int CURRENT_STATE_PAUSE = 5;
    public static final int CURRENT_STATE_AUTO_COMPLETE = 6;
    public static final int CURRENT_STATE_ERROR = 7;

    /** 普通位置 */
    public static final int SCREEN_NORMAL = 0;
    /** 列表/轮播中的播放器，与普通位置一样播放 */
    public static final int SCREEN_LIST = 1;
    public static final int SCREEN_FULLSCREEN = 2;

    /**
     * 播放器对外的回调（全屏切换、直播弹幕开关）
     */
    public interface AbsVideoPlayerCallback {
        void openFullSeccen(ViewGroup contentView, FrameLayout.LayoutParams params);

        void closeFullSeccen(ViewGroup contentView);

        void openDanma();

        void closeDanma();
    }

    protected static UserActionStandard JC_USER_EVENT;

    public int currentState = CURRENT_STATE_NORMAL;
    public int currentScreen = SCREEN_NORMAL;
    public String url = "";
    public String title = "";
    public boolean isCC = false;
    /** 开始播放后跳到的位置，ms */
    public int seekToInAdvance = 0;

    protected FrameLayout textureViewContainer;
    protected AbsVideoPlayerCallback callback;

    /** 进入全屏前的父布局、位置和布局参数，退出全屏时放回 */
    private ViewGroup normalParent;
    private int normalIndex;
    private ViewGroup.LayoutParams normalParams;

    public AbsVideoPlayer(Context context) {
        this(context, null);
    }

    public AbsVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        textureViewContainer = new FrameLayout(context);
        addView(textureViewContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setBackgroundColor(0xFF000000);
    }

    public static void setJcUserAction(UserActionStandard userAction) {
        JC_USER_EVENT = userAction;
    }

    /**
     * 结束所有播放器的播放并释放媒体播放器
     */
    public static void releaseAllVideos() {
        AbsVideoPlayer player = VideoPlayerManager.getCurrentPlayer();
        if (player != null && player.currentScreen == SCREEN_FULLSCREEN) {
            player.quitFullscreen();
        }
        VideoPlayerManager.completeAll();
        DWMediaManager manager = DWMediaManager.instance();
        if (manager != null) {
            manager.release();
        }
        releaseSurface();
    }

    /**
     * 丢弃保存的 SurfaceTexture：下一个 TextureView 可用时 DWMediaManager 会重新准备播放
     */
    private static void releaseSurface() {
        if (DWMediaManager.savedSurfaceTexture != null) {
            DWMediaManager.savedSurfaceTexture.release();
            DWMediaManager.savedSurfaceTexture = null;
        }
        DWMediaManager.textureView = null;
    }

    /**
     * 返回键：全屏时退出全屏并消费
     */
    public static boolean backPressed() {
        AbsVideoPlayer player = VideoPlayerManager.getCurrentPlayer();
        if (player != null && player.currentScreen == SCREEN_FULLSCREEN) {
            player.quitFullscreen();
            return true;
        }
        return false;
    }

    public void setCallback(AbsVideoPlayerCallback callback) {
        this.callback = callback;
    }

    /**
     * @param url      地址（CC 播放时是视频 id）
     * @param screen   SCREEN_NORMAL 或 SCREEN_LIST（全屏只由全屏按钮进入）
     * @param seekTo   开始播放后跳到的位置，ms
     * @param title    标题
     * @param isCC     是否 CC 平台视频
     */
    public void setUp(String url, int screen, int seekTo, String title, boolean isCC) {
        // 同一地址且仍在准备/播放/暂停：保持当前状态
        boolean keepState = this == VideoPlayerManager.getNormalPlayer() && url != null && url.equals(this.url)
                && (currentState == CURRENT_STATE_PREPARING || currentState == CURRENT_STATE_PLAYING
                || currentState == CURRENT_STATE_PAUSE);
        // 换了地址：先结束当前播放
        if (this == VideoPlayerManager.getNormalPlayer() && currentState != CURRENT_STATE_NORMAL
                && url != null && !url.equals(this.url)) {
            releaseAllVideos();
        }
        this.url = url;
        this.seekToInAdvance = seekTo;
        this.title = title;
        this.isCC = isCC;
        if (screen != SCREEN_FULLSCREEN && currentScreen == SCREEN_FULLSCREEN) {
            quitFullscreen();
        }
        if (!keepState) {
            setUiWitStateAndScreen(CURRENT_STATE_NORMAL);
        }
    }

    /**
     * 开始加载：成为当前播放器，绑定新的 TextureView，表面可用时 DWMediaManager 开始准备
     */
    public void prepareVideo() {
        if (VideoPlayerManager.getNormalPlayer() != null && VideoPlayerManager.getNormalPlayer() != this) {
            releaseAllVideos();
        }
        VideoPlayerManager.setNormalPlayer(this);
        DWMediaManager.CURRENT_URL = url;
        DWMediaManager.IS_CC_VIDEO = isCC;
        DWMediaManager manager = DWMediaManager.instance();
        // 重新播放（例如播完后再点开始）：先停掉旧的，换新的表面
        textureViewContainer.removeAllViews();
        if (manager != null && DWMediaManager.savedSurfaceTexture != null) {
            manager.release();
        }
        releaseSurface();
        if (manager != null) {
            ResizeTextureView textureView = new ResizeTextureView(getContext());
            manager.bindTextureView(textureView);
            textureViewContainer.addView(textureView, new LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT, Gravity.CENTER));
        }
        setUiWitStateAndScreen(CURRENT_STATE_PREPARING);
    }

    protected void onEvent(int type) {
        if (JC_USER_EVENT != null && this == VideoPlayerManager.getCurrentPlayer()) {
            JC_USER_EVENT.onEvent(type, url, currentScreen, title);
        }
    }

    public boolean isPlaying() {
        return currentState == CURRENT_STATE_PLAYING;
    }

    public void pauseVideo() {
        if (currentState != CURRENT_STATE_PLAYING) {
            return;
        }
        IjkMediaPlayer player = mediaPlayer();
        if (player != null) {
            player.pause();
        }
        onEvent(UserActionStandard.ON_CLICK_PAUSE);
        setUiWitStateAndScreen(CURRENT_STATE_PAUSE);
    }

    public void resumeVideo() {
        if (currentState != CURRENT_STATE_PAUSE) {
            return;
        }
        IjkMediaPlayer player = mediaPlayer();
        if (player != null) {
            player.start();
        }
        onEvent(UserActionStandard.ON_CLICK_START);
        setUiWitStateAndScreen(CURRENT_STATE_PLAYING);
    }

    public void seekTo(int position) {
        IjkMediaPlayer player = mediaPlayer();
        if (player == null || (currentState != CURRENT_STATE_PLAYING && currentState != CURRENT_STATE_PAUSE)) {
            seekToInAdvance = position;
            return;
        }
        onEvent(UserActionStandard.ON_SEEK_START);
        player.seekTo(position);
    }

    public long getCurrentPositionWhenPlaying() {
        if (currentState != CURRENT_STATE_PLAYING && currentState != CURRENT_STATE_PAUSE) {
            return 0;
        }
        IjkMediaPlayer player = mediaPlayer();
        try {
            return player == null ? 0 : player.getCurrentPosition();
        } catch (IllegalStateException e) {
            return 0;
        }
    }

    public long getDuration() {
        IjkMediaPlayer player = mediaPlayer();
        try {
            return player == null ? 0 : player.getDuration();
        } catch (IllegalStateException e) {
            return 0;
        }
    }

    protected IjkMediaPlayer mediaPlayer() {
        DWMediaManager manager = DWMediaManager.instance();
        return manager == null ? null : manager.mediaPlayer;
    }

    /********************** DWMediaManager 的回调 **********************/

    public void onPrepared() {
        if (currentState != CURRENT_STATE_PREPARING) {
            return;
        }
        if (seekToInAdvance > 0) {
            IjkMediaPlayer player = mediaPlayer();
            if (player != null) {
                player.seekTo(seekToInAdvance);
            }
            seekToInAdvance = 0;
        }
        setUiWitStateAndScreen(CURRENT_STATE_PLAYING);
    }

    public void onAutoCompletion() {
        onEvent(UserActionStandard.ON_AUTO_COMPLETE);
        setUiWitStateAndScreen(CURRENT_STATE_AUTO_COMPLETE);
        if (currentScreen == SCREEN_FULLSCREEN) {
            quitFullscreen();
        }
    }

    /**
     * 结束播放，回到初始状态
     */
    public void onCompletion() {
        setUiWitStateAndScreen(CURRENT_STATE_NORMAL);
        textureViewContainer.removeAllViews();
    }

    public void onError(int what, int extra) {
        setUiWitStateAndScreen(CURRENT_STATE_ERROR);
    }

    public void onInfo(int what, int extra) {
        if (what == IMediaPlayer.MEDIA_INFO_BUFFERING_START) {
            onBuffering(true);
        } else if (what == IMediaPlayer.MEDIA_INFO_BUFFERING_END) {
            onBuffering(false);
        }
    }

    public void onSeekComplete() {
        onEvent(UserActionStandard.ON_SEEK_COMPLETE);
    }

    public void onVideoSizeChanged() {
        DWMediaManager manager = DWMediaManager.instance();
        if (manager != null && DWMediaManager.textureView != null) {
            DWMediaManager.textureView.setVideoSize(manager.getVideoSize());
        }
    }

    public void setBufferProgress(int percent) {
    }

    /********************** 全屏 **********************/

    public void startFullscreen() {
        if (currentScreen == SCREEN_FULLSCREEN || !(getParent() instanceof ViewGroup)) {
            return;
        }
        Activity activity = getActivity(getContext());
        if (activity == null) {
            return;
        }
        ViewGroup contentView = activity.findViewById(android.R.id.content);
        normalParent = (ViewGroup) getParent();
        normalIndex = normalParent.indexOfChild(this);
        normalParams = getLayoutParams();
        normalParent.removeView(this);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        contentView.addView(this, params);
        currentScreen = SCREEN_FULLSCREEN;
        if (callback != null) {
            callback.openFullSeccen(contentView, params);
        }
        setUiWitStateAndScreen(currentState);
    }

    public void quitFullscreen() {
        if (currentScreen != SCREEN_FULLSCREEN || normalParent == null) {
            return;
        }
        Activity activity = getActivity(getContext());
        ViewGroup contentView = activity == null ? null : (ViewGroup) activity.findViewById(android.R.id.content);
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        normalParent.addView(this, Math.min(normalIndex, normalParent.getChildCount()), normalParams);
        currentScreen = SCREEN_NORMAL;
        if (callback != null && contentView != null) {
            callback.closeFullSeccen(contentView);
        }
        setUiWitStateAndScreen(currentState);
    }

    private static Activity getActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /********************** 界面 **********************/

    /**
     * 改变状态并刷新界面
     */
    protected void setUiWitStateAndScreen(int state) {
        currentState = state;
        updateUi();
    }

    /** 按 currentState/currentScreen 刷新界面 */
    protected abstract void updateUi();

    /** 缓冲开始/结束 */
    protected void onBuffering(boolean buffering) {
    }
}
