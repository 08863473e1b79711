/*
 * Builds a video player view entirely in code on top of the inherited player state. The view has a
 * cover, a title, a loading spinner, an error label, a start button, and a bottom bar with times,
 * a seek bar, speed, a danmaku toggle and a fullscreen label. updateUi maps the inherited
 * currentState and the global live flag onto view visibility. While playing or paused, a
 * main-thread runnable refreshes the seek bar and times every 500 ms. Dragging the bar, detaching
 * the view or reaching any other state stops it. Taps go to performStartClick, prepareVideo,
 * seekTo, the speed cycle, the danmaku callback or the fullscreen methods.
 */
package com.edu.videoplayer_lib.player;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.edu.videoplayer_lib.DWMediaManager;
import com.edu.videoplayer_lib.VideoPlayerManager;
import com.edu.videoplayer_lib.action.UserActionStandard;

import java.util.Locale;

/**
 * 标准播放器界面：封面、开始/暂停按钮、标题、进度条和时间、倍速、全屏、直播弹幕开关、缓冲提示、
 * 非 WiFi 提示。界面在代码中创建。
 */
public class VideoPlayerStandard extends AbsVideoPlayer {

    /**
     * Order used by nextSpeed, which moves to the next entry and wraps from 2.0 back to 1.0; a
     * speed not in this list restarts at 1.0.
     */
    private static final float[] SPEEDS = {1.0f, 1.25f, 1.5f, 2.0f};
    /**
     * Milliseconds between two progress refreshes while playing or paused.
     */
    private static final int PROGRESS_INTERVAL = 500;

    /** 开始按钮的图片，0 用默认样式 */
    public int startBtnRes = 0;
    /** 封面图，未播放时显示 */
    public ImageView imgCover;

    protected ImageView startButton;
    protected TextView titleTextView;
    protected LinearLayout bottomContainer;
    protected SeekBar progressBar;
    protected TextView currentTimeTextView;
    protected TextView totalTimeTextView;
    protected TextView speedTextView;
    protected TextView danmaTextView;
    protected TextView fullscreenTextView;
    protected ProgressBar loadingProgressBar;
    protected TextView errorTextView;

    /**
     * Changed by setSpeedVisibility; the speed label shows only when this is true and the player
     * is not live.
     */
    private boolean speedVisible = false;
    /**
     * Starts open; each tap on the danmaku label flips it, dims the label to half alpha when
     * closed and tells the callback if one is set.
     */
    private boolean danmaOpen = true;
    /**
     * Set as soon as the dialog is shown and not cleared by any code here.
     */
    private boolean wifiTipDialogShowed = false;
    /**
     * Bound to the main looper so progressTask, which touches views, always runs on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Refreshes once, then reposts itself only while playing or paused, so the chain ends by
     * itself in any other state.
     */
    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            updateProgress();
            if (currentState == CURRENT_STATE_PLAYING || currentState == CURRENT_STATE_PAUSE) {
                handler.postDelayed(this, PROGRESS_INTERVAL);
            }
        }
    };

    public VideoPlayerStandard(Context context) {
        this(context, null);
    }

    public VideoPlayerStandard(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Views must exist before updateUi runs; updateUi returns early while startButton is still
        // null.
        initView(context);
        updateUi();
    }

    private void initView(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        // 8 dp in pixels, e.g. density 2.0 gives 16 px; used as padding across the layout.
        int pad = (int) (8 * density);

        imgCover = new ImageView(context);
        imgCover.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Added first, so every later child draws over the cover.
        addView(imgCover, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        titleTextView = new TextView(context);
        titleTextView.setTextColor(0xFFFFFFFF);
        titleTextView.setSingleLine(true);
        titleTextView.setPadding(pad, pad, pad, pad);
        addView(titleTextView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));

        loadingProgressBar = new ProgressBar(context);
        loadingProgressBar.setVisibility(GONE);
        addView(loadingProgressBar, new LayoutParams((int) (40 * density), (int) (40 * density), Gravity.CENTER));

        errorTextView = new TextView(context);
        errorTextView.setTextColor(0xFFFFFFFF);
        errorTextView.setText("播放出错，点击重试");
        errorTextView.setVisibility(GONE);
        addView(errorTextView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        startButton = new ImageView(context);
        startButton.setImageResource(android.R.drawable.ic_media_play);
        // Shares the center with the spinner and the error label; updateUi hides it in the
        // preparing and error states so they never overlap.
        addView(startButton, new LayoutParams((int) (48 * density), (int) (48 * density), Gravity.CENTER));
        startButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                performStartClick();
            }
        });
        // Tapping the error label prepares the same video again.
        errorTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                prepareVideo();
            }
        });

        bottomContainer = new LinearLayout(context);
        bottomContainer.setOrientation(LinearLayout.HORIZONTAL);
        bottomContainer.setGravity(Gravity.CENTER_VERTICAL);
        bottomContainer.setBackgroundColor(0x66000000);
        bottomContainer.setPadding(pad, 0, pad, 0);
        addView(bottomContainer, new LayoutParams(LayoutParams.MATCH_PARENT, (int) (40 * density), Gravity.BOTTOM));

        currentTimeTextView = newText(context, "00:00");
        bottomContainer.addView(currentTimeTextView);
        progressBar = new SeekBar(context);
        // Zero width with weight 1 gives the seek bar all the width the labels leave free.
        bottomContainer.addView(progressBar, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        totalTimeTextView = newText(context, "00:00");
        bottomContainer.addView(totalTimeTextView);
        speedTextView = newText(context, "1.0X");
        speedTextView.setPadding(pad, 0, 0, 0);
        bottomContainer.addView(speedTextView);
        danmaTextView = newText(context, "弹");
        danmaTextView.setPadding(pad, 0, 0, 0);
        bottomContainer.addView(danmaTextView);
        fullscreenTextView = newText(context, "全屏");
        fullscreenTextView.setPadding(pad, 0, 0, 0);
        bottomContainer.addView(fullscreenTextView);

        progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Stops the periodic refresh so it does not move the thumb while the user drags
                // it.
                handler.removeCallbacks(progressTask);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Converts bar progress to milliseconds, e.g. duration 600000, max 100 and
                // progress 25 give seekTo(150000); with no known duration nothing is sought, but
                // the timer still restarts.
                long duration = getDuration();
                if (duration > 0) {
                    seekTo((int) (duration * seekBar.getProgress() / seekBar.getMax()));
                }
                startProgressTimer();
            }
        });
        speedTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                nextSpeed();
            }
        });
        danmaTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                danmaOpen = !danmaOpen;
                danmaTextView.setAlpha(danmaOpen ? 1f : 0.5f);
                if (callback != null) {
                    if (danmaOpen) {
                        callback.openDanma();
                    } else {
                        callback.closeDanma();
                    }
                }
            }
        });
        fullscreenTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same label enters or leaves fullscreen depending on the current screen mode.
                if (currentScreen == SCREEN_FULLSCREEN) {
                    quitFullscreen();
                } else {
                    startFullscreen();
                }
            }
        });
    }

    /**
     * White 12 sp labels for the bottom bar.
     */
    private static TextView newText(Context context, String text) {
        TextView tv = new TextView(context);
        tv.setTextColor(0xFFFFFFFF);
        tv.setTextSize(12);
        tv.setText(text);
        return tv;
    }

    /**
     * 普通地址播放
     */
    public void setUpNormal(String url, int seekTo, String title) {
        // Plain URL in normal screen mode; the CC variant differs only by passing true as the last
        // argument, with a video id as url.
        setUp(url, SCREEN_NORMAL, seekTo, title, false);
    }

    public void setUpNormal(String url, int screen, int seekTo, String title) {
        setUp(url, screen, seekTo, title, false);
    }

    /**
     * CC 平台视频（url 是视频 id）
     */
    public void setUpCC(String url, int seekTo, String title) {
        setUp(url, SCREEN_NORMAL, seekTo, title, true);
    }

    /**
     * 相当于点开始按钮：未播放则开始，播放中则暂停，暂停则继续，出错或播完则重新开始
     */
    public void performStartClick() {
        // Without a URL a tap does nothing.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        switch (currentState) {
            case CURRENT_STATE_PLAYING:
                pauseVideo();
                break;
            case CURRENT_STATE_PAUSE:
                resumeVideo();
                break;
            // A tap while preparing is ignored, so a second prepare is not started.
            case CURRENT_STATE_PREPARING:
                break;
            default:
                // Normal, error, completed and other states start from scratch and report the
                // start-click event.
                prepareVideo();
                onEvent(UserActionStandard.ON_CLICK_START);
                break;
        }
    }

    /**
     * 倍速：设置当前倍速（不显示按钮时也生效）
     */
    public void initSpeed(float speed) {
        // With no manager instance the label still changes but no speed is applied; the label is
        // the float as text, e.g. 1.25f gives "1.25X".
        DWMediaManager manager = DWMediaManager.instance();
        if (manager != null) {
            manager.setSpeed(speed);
        }
        speedTextView.setText(speed + "X");
    }

    public void setSpeedVisibility(boolean visible) {
        speedVisible = visible;
        updateUi();
    }

    /**
     * The current speed is read from the manager, or 1.0 without one. The exact float match works
     * because stored speeds come from SPEEDS, e.g. 1.5 is followed by 2.0.
     */
    private void nextSpeed() {
        DWMediaManager manager = DWMediaManager.instance();
        float current = 1.0f;
        if (manager != null) {
            current = manager.speed;
        }
        float next = SPEEDS[0];
        for (int i = 0; i < SPEEDS.length; i++) {
            if (SPEEDS[i] == current) {
                next = SPEEDS[(i + 1) % SPEEDS.length];
                break;
            }
        }
        initSpeed(next);
    }

    public boolean wifiTipDialogShowed() {
        return wifiTipDialogShowed;
    }

    /**
     * 非 WiFi 网络提示：继续播放或停在暂停状态
     */
    public void showWifiDialog() {
        // The positive button resumes a paused video and otherwise goes through performStartClick,
        // so the result follows the state at that moment; the negative button only closes the
        // dialog.
        wifiTipDialogShowed = true;
        new AlertDialog.Builder(getContext())
                .setMessage("当前不是WiFi网络，继续播放将消耗流量")
                .setPositiveButton("继续播放", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (currentState == CURRENT_STATE_PAUSE) {
                            resumeVideo();
                        } else {
                            performStartClick();
                        }
                    }
                })
                .setNegativeButton("暂停播放", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    @Override
    public void setBufferProgress(int percent) {
        // Scales a buffer percent to the bar range, e.g. 50 with max 100 gives 50.
        progressBar.setSecondaryProgress(percent * progressBar.getMax() / 100);
    }

    @Override
    protected void onBuffering(boolean buffering) {
        loadingProgressBar.setVisibility(buffering ? VISIBLE : GONE);
    }

    @Override
    protected void updateUi() {
        // Returns early if the views have not been built yet.
        if (startButton == null) {
            return;
        }
        titleTextView.setText(title);
        boolean started = currentState == CURRENT_STATE_PLAYING || currentState == CURRENT_STATE_PAUSE;
        // The cover shows only before the first start and after completion.
        imgCover.setVisibility(currentState == CURRENT_STATE_NORMAL || currentState == CURRENT_STATE_AUTO_COMPLETE ? VISIBLE : GONE);
        loadingProgressBar.setVisibility(currentState == CURRENT_STATE_PREPARING ? VISIBLE : GONE);
        errorTextView.setVisibility(currentState == CURRENT_STATE_ERROR ? VISIBLE : GONE);
        startButton.setVisibility(currentState == CURRENT_STATE_PREPARING || currentState == CURRENT_STATE_ERROR ? GONE : VISIBLE);
        // Pause icon while playing; otherwise the custom start image if set, else the default play
        // icon.
        if (currentState == CURRENT_STATE_PLAYING) {
            startButton.setImageResource(android.R.drawable.ic_media_pause);
        } else if (startBtnRes != 0) {
            startButton.setImageResource(startBtnRes);
        } else {
            startButton.setImageResource(android.R.drawable.ic_media_play);
        }
        // 直播没有进度和倍速，只有弹幕开关
        boolean live = VideoPlayerManager.IS_LIVE;
        bottomContainer.setVisibility(started ? VISIBLE : GONE);
        // INVISIBLE keeps the weighted space, so in live mode the remaining labels stay at the
        // right edge.
        progressBar.setVisibility(live ? INVISIBLE : VISIBLE);
        currentTimeTextView.setVisibility(live ? GONE : VISIBLE);
        totalTimeTextView.setVisibility(live ? GONE : VISIBLE);
        speedTextView.setVisibility(speedVisible && !live ? VISIBLE : GONE);
        danmaTextView.setVisibility(live ? VISIBLE : GONE);
        fullscreenTextView.setText(currentScreen == SCREEN_FULLSCREEN ? "退出全屏" : "全屏");
        // Any non-started state stops the timer; only the normal state also clears progress,
        // buffer and current time, so error and completed keep their last values.
        if (started) {
            startProgressTimer();
        } else {
            handler.removeCallbacks(progressTask);
            if (currentState == CURRENT_STATE_NORMAL) {
                progressBar.setProgress(0);
                progressBar.setSecondaryProgress(0);
                currentTimeTextView.setText(formatTime(0));
            }
        }
    }

    /**
     * Removing first keeps a single refresh chain; posting runs the first refresh right away.
     */
    private void startProgressTimer() {
        handler.removeCallbacks(progressTask);
        handler.post(progressTask);
    }

    /**
     * Maps position to the bar range, e.g. 30000 of 120000 ms with max 100 gives 25; with no known
     * duration the bar stays put but both labels update.
     */
    private void updateProgress() {
        long position = getCurrentPositionWhenPlaying();
        long duration = getDuration();
        if (duration > 0) {
            progressBar.setProgress((int) (position * progressBar.getMax() / duration));
        }
        currentTimeTextView.setText(formatTime(position));
        totalTimeTextView.setText(formatTime(duration));
    }

    /**
     * Whole seconds only, e.g. 65000 ms gives "01:05" and 3725000 ms gives "1:02:05"; Locale.US
     * keeps ASCII digits.
     */
    private static String formatTime(long ms) {
        long seconds = ms / 1000;
        long hours = seconds / 3600;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, seconds / 60 % 60, seconds % 60);
        }
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Without this the self-posting runnable would keep running on the main looper after the
        // view leaves the window.
        handler.removeCallbacks(progressTask);
        super.onDetachedFromWindow();
    }
}
