/*
 * Acts as a process-wide singleton that owns one DWIjkMediaPlayer. It creates and releases the
 * player on its own HandlerThread and reposts every player callback to the handler thread captured
 * at construction, where the event reaches VideoPlayerManager's current player. The source and
 * options are read from static fields at prepare time, so they must be set first. init must run
 * before instance(); otherwise construction fails and instance() returns null. The first available
 * TextureView surface is kept in savedSurfaceTexture and handed to later views, so video output
 * can move between views.
 */
package com.edu.videoplayer_lib;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Point;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.view.Surface;
import android.view.TextureView;

import com.bokecc.sdk.mobile.play.DWIjkMediaPlayer;
import com.edu.videoplayer_lib.view.ResizeTextureView;

import java.io.IOException;
import java.util.Map;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * 视频管理器
 */
public class DWMediaManager implements TextureView.SurfaceTextureListener,
        IMediaPlayer.OnPreparedListener,
        IMediaPlayer.OnCompletionListener,
        IMediaPlayer.OnBufferingUpdateListener,
        IMediaPlayer.OnSeekCompleteListener,
        IMediaPlayer.OnErrorListener,
        IMediaPlayer.OnInfoListener,
        IMediaPlayer.OnVideoSizeChangedListener {
    /**
     * Message codes handled by MediaHandler.
     */
    public static final int HANDLER_PREPARE = 0;
    public static final int HANDLER_RELEASE = 2;
    private static Context sContext;
    private static String sApiKey;
    private static String sUserId;
    @SuppressLint("StaticFieldLeak")
    private static DWMediaManager INSTANCE;
    public static String TAG = "DWMediaManager";
    /**
     * When true, CURRENT_URL is passed as a video ID with sUserId, sApiKey and sContext; when
     * false it is parsed as a URI.
     */
    public static boolean IS_CC_VIDEO = false;
    /**
     * Request headers used only for URI playback.
     */
    public static Map<String, String> MAP_HEADER_DATA;
    public static Integer CC_DEFINITION = DWIjkMediaPlayer.NORMAL_DEFINITION;
    public static String CURRENT_URL = "";
    public static boolean LOOPING = false;
    public static ResizeTextureView textureView;
    public static SurfaceTexture savedSurfaceTexture;
    public DWIjkMediaPlayer mediaPlayer;
    private Surface mSurface;
    /**
     * Reset to 0 on each prepare and filled by onVideoSizeChanged.
     */
    public int currentVideoWidth = 0;
    public int currentVideoHeight = 0;
    /**
     * Remembered so each newly built player gets it after prepareAsync.
     */
    public float speed = 1f;
    public boolean isShowSpeed = false;

    protected HandlerThread mMediaHandlerThread;
    protected MediaHandler mMediaHandler;
    protected Handler mainThreadHandler;

    /**
     * The values are read on the handler thread when the player is built, not here.
     */
    public static void init(Context context, String apiKey, String userId) {
        DWMediaManager.sContext = context;
        sApiKey = apiKey;
        sUserId = userId;
    }

    /**
     * If init has not run, the constructor throws, the exception is printed and null is returned;
     * a later call tries again.
     */
    public static DWMediaManager instance() {
        if (INSTANCE == null) {
            try {
                INSTANCE = new DWMediaManager();
            } catch (DWMediaManagerException e) {
                e.printStackTrace();
            }
        }
        return INSTANCE;
    }

    /**
     * 需先调用 init 设置 Context
     *
     * @throws DWMediaManagerException 未初始化时抛出
     */
    public DWMediaManager() throws DWMediaManagerException {
        if (DWMediaManager.sContext == null) {
            throw new DWMediaManagerException();
        }
        // Player setup and release run in order on this single dedicated thread.
        mMediaHandlerThread = new HandlerThread(TAG);
        mMediaHandlerThread.start();
        mMediaHandler = new MediaHandler(mMediaHandlerThread.getLooper());
        // new Handler() binds to the calling thread's looper, so the instance must be created on
        // the main thread for UI callbacks to land there.
        mainThreadHandler = new Handler();
    }

    /**
     * Returns (0,0) until both dimensions are known.
     */
    public Point getVideoSize() {
        if (currentVideoWidth != 0 && currentVideoHeight != 0) {
            return new Point(currentVideoWidth, currentVideoHeight);
        } else
            return new Point(0, 0);
    }

    /**
     * Stored statically; the first surface it reports starts a prepare.
     */
    public void bindTextureView(ResizeTextureView v) {
        textureView = v;
        textureView.setSurfaceTextureListener(this);
    }

    @Override
    public void onBufferingUpdate(IMediaPlayer iMediaPlayer, final int percent) {
        // Player callbacks arrive off the main thread. Each is reposted, and the current player is
        // looked up when the post runs, so the event is dropped if no player is set then.
        mainThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                if (VideoPlayerManager.getCurrentPlayer() != null) {
                    VideoPlayerManager.getCurrentPlayer().setBufferProgress(percent);
                }
            }
        });
    }

    @Override
    public void onCompletion(IMediaPlayer iMediaPlayer) {
        mainThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                if (VideoPlayerManager.getCurrentPlayer() != null) {
                    VideoPlayerManager.getCurrentPlayer().onAutoCompletion();
                }
            }
        });
    }

    @Override
    public boolean onError(IMediaPlayer iMediaPlayer, final int what, final int extra) {
        mainThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                if (VideoPlayerManager.getCurrentPlayer() != null) {
                    VideoPlayerManager.getCurrentPlayer().onError(what, extra);
                }
            }
        });
        // Returning true marks the error as handled, so the player does not follow it with a
        // completion callback.
        return true;
    }

    @Override
    public boolean onInfo(IMediaPlayer iMediaPlayer, final int what, final int extra) {
        mainThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                if (VideoPlayerManager.getCurrentPlayer() != null) {
                    VideoPlayerManager.getCurrentPlayer().onInfo(what, extra);
                }
            }
        });
        return false;
    }

    @Override
    public void onPrepared(IMediaPlayer iMediaPlayer) {
        // Playback starts as soon as preparation ends, before the UI hears of it.
        mediaPlayer.start();
        mainThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                if (VideoPlayerManager.getCurrentPlayer() != null) {
                    VideoPlayerManager.getCurrentPlayer().onPrepared();
                }
            }
        });
    }

    @Override
    public void onSeekComplete(IMediaPlayer iMediaPlayer) {
        mainThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                if (VideoPlayerManager.getCurrentPlayer() != null) {
                    VideoPlayerManager.getCurrentPlayer().onSeekComplete();
                }
            }
        });
    }

    @Override
    public void onVideoSizeChanged(final IMediaPlayer iMediaPlayer, final int width, final int height
            , final int sarNum, final int sarDen) {
        // The size is stored before posting, so getVideoSize already returns it when the UI
        // callback runs.
        currentVideoWidth = width;
        currentVideoHeight = height;
        mainThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                if (VideoPlayerManager.getCurrentPlayer() != null) {
                    VideoPlayerManager.getCurrentPlayer().onVideoSizeChanged();
                }
            }
        });
    }

    /**
     * Runs only on the handler thread. It rebuilds the player from the static source fields and
     * the saved texture.
     */
    private void prepareMediaPlayer() {
        currentVideoWidth = 0;
        currentVideoHeight = 0;
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        mediaPlayer = new DWIjkMediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        if (IS_CC_VIDEO) {
            // 直接播放ID
            mediaPlayer.setVideoPlayInfo(CURRENT_URL, sUserId, sApiKey, sContext);
            mediaPlayer.setHttpsPlay(false);// 如需访问HTTPS，请设置为true
        } else {
            // 使用URL播放
            try {
                mediaPlayer.setDataSource(sContext, Uri.parse(CURRENT_URL), MAP_HEADER_DATA);
                mediaPlayer.setHttpsPlay(false);// 如需访问HTTPS，请设置为true
            } catch (IOException e) {
                // A bad data source is reported as an error and setup stops.
                e.printStackTrace();
                onError(mediaPlayer, IMediaPlayer.MEDIA_ERROR_UNKNOWN, IMediaPlayer.MEDIA_ERROR_IO);
                return;
            }
        }
        mediaPlayer.setLooping(LOOPING);
        mediaPlayer.setScreenOnWhilePlaying(true);//设置屏幕一直亮着
        // Listeners are registered before prepareAsync, so onPrepared cannot be missed.
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnBufferingUpdateListener(this);
        mediaPlayer.setOnSeekCompleteListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnInfoListener(this);
        mediaPlayer.setOnVideoSizeChangedListener(this);

        // The previous Surface is freed before the saved texture is wrapped again. This relies on
        // savedSurfaceTexture being set, which is the case when the prepare comes from
        // onSurfaceTextureAvailable.
        if (mSurface != null) {
            mSurface.release();
        }
        mSurface = new Surface(savedSurfaceTexture);
        mediaPlayer.setSurface(mSurface);
        //设置播放倍速
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "soundtouch", 1);
        mediaPlayer.prepareAsync();
        mediaPlayer.setSpeed(speed);
    }

    /**
     * 设置播放速度
     */
    public void setSpeed(float speed) {
        this.speed = speed;
        try {
            mediaPlayer.setSpeed(speed);
        } catch (Exception ignored) {
        }
    }

    /**
     * 获取当前倍速
     */
    public String getSpeed() {
        // Example: a speed of 1.5f gives "1.5", and 1f gives "1.0".
        return speed + "";
    }

    /**
     * 通知播放器异步初始化
     */
    public void prepare() {
        // The release is queued before the prepare on the same looper, so the old player is
        // released first. The new player exists only after the handler runs.
        release();
        Message msg = new Message();
        msg.what = HANDLER_PREPARE;
        mMediaHandler.sendMessage(msg);
    }

    /**
     * 播放器的释放需要异步
     */
    public void release() {
        Message msg = new Message();
        msg.what = HANDLER_RELEASE;
        mMediaHandler.sendMessage(msg);
    }

    /**
     * The first surface is saved and starts playback. Later views get the saved texture instead,
     * so the running player keeps drawing without a new prepare.
     */
    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        if (savedSurfaceTexture == null) {
            savedSurfaceTexture = surface;
            prepare();
        } else {
            textureView.setSurfaceTexture(savedSurfaceTexture);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Returning false while a texture is saved tells the TextureView not to free it, which
        // keeps it for reattachment.
        return savedSurfaceTexture == null;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    public class MediaHandler extends Handler {
        public MediaHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Any other message code is ignored.
            switch (msg.what) {
                case HANDLER_PREPARE:
                    prepareMediaPlayer();
                    break;
                case HANDLER_RELEASE:
                    if (mediaPlayer != null) {
                        mediaPlayer.release();
                    }
                    break;
            }
        }
    }
}
