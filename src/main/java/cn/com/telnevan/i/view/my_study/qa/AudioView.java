/*
 * Wraps one MediaPlayer for a single audio file and reports its state through AudioViewCallback.
 * startMediaPlayer prepares the file asynchronously; once it is prepared, a one-second Timer posts
 * messages to a Handler. The Handler is bound to the looper of the thread that created this
 * object, and it pushes the current position as mm:ss text. onClick toggles play and pause, stop
 * only pauses, and init reapplies the icon for the current state. resetTimer cancels the timer and
 * releases the player; onDestroy also drops the handler so late timer ticks send nothing.
 */
package cn.com.telnevan.i.view.my_study.qa;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;

import cn.com.telnevan.i.R;
import cn.com.telnevan.i.utils.AppUtils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 音频
 * */
public class AudioView {
    private AudioViewCallback mCallback;
    private MediaPlayer mMediaPlayer;
    private static String FORMAT_MP3_TIME = "mm:ss";
    private Timer mUpdateTimer;
    /**
     * True only between onPrepared and the next resetTimer. onClick and init ignore the player
     * while it is false, because MediaPlayer rejects start or pause before preparation.
     */
    private boolean isPrePared = false;

    public interface AudioViewCallback {
        void setAudioImage(int resourceId);

        void setAudioText(String text);
    }

    /**
     * what 1 is the timer tick. Text is updated only while playing, so a paused player keeps
     * showing its last position.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                    mCallback.setAudioText(AppUtils.formatTime(FORMAT_MP3_TIME, mMediaPlayer.getCurrentPosition()));
                }
            }
            super.handleMessage(msg);
        }
    };

    public AudioView(AudioViewCallback audioViewCallback) {
        this.mCallback = audioViewCallback;
    }

    public void init() {
        if (mMediaPlayer == null) {
            return;
        }
        // Before preparation no icon is set, leaving whatever the view showed.
        if (isPrePared) {
            if (mMediaPlayer.isPlaying()) {
                // 正在播放时
                mCallback.setAudioImage(R.mipmap.ic_audio_play);
            } else {
                mCallback.setAudioImage(R.mipmap.ic_audio_pause);
            }
        }
    }

    public void onClick() {
        if (mMediaPlayer != null && isPrePared) {
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.pause();
                mCallback.setAudioImage(R.mipmap.ic_audio_pause);
            } else {
                mMediaPlayer.start();
                mCallback.setAudioImage(R.mipmap.ic_audio_play);
            }
        }
    }

    public void stop() {
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
            mCallback.setAudioImage(R.mipmap.ic_audio_pause);
        }
    }

    /**
     * Any earlier player and timer are released first, so one AudioView plays one file at a time
     * and its old listeners stop firing.
     */
    public void startMediaPlayer(final String path) {
        try {
            if (mMediaPlayer != null) {
                resetTimer();
            }
            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    isPrePared = true;
                    // 开始计时器
                    startTimer();
                    if (mMediaPlayer != null) {
                        mCallback.setAudioText(AppUtils.formatTime(FORMAT_MP3_TIME, mMediaPlayer.getDuration()));
                    }
                }
            });
            mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mCallback.setAudioImage(R.mipmap.ic_audio_pause);
                    // After playback ends, the text goes back to the total length, for example
                    // 03:25, and the icon shows paused.
                    mCallback.setAudioText(AppUtils.formatTime(FORMAT_MP3_TIME, mMediaPlayer.getDuration()));
                }
            });
            mMediaPlayer.setDataSource(path);
            mMediaPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            // If setDataSource or prepareAsync throws, the new player is released and isPrePared
            // is cleared.
            resetTimer();
        }
    }

    private void startTimer() {
        final TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                Message msg = new Message();
                msg.what = 1;
                // Reading the field once keeps the null check and the send on the same reference,
                // since onDestroy can null it while the timer thread runs.
                Handler h = handler;
                if (h != null) {
                    h.sendMessage(msg);
                }
            }
        };
        mUpdateTimer = new Timer();
        // First tick after one second, then one every second until the timer is cancelled.
        mUpdateTimer.schedule(timerTask, 1000, 1000);
    }

    private void resetTimer() {
        if (mUpdateTimer != null) {
            mUpdateTimer.cancel();
            mUpdateTimer.purge();
            mUpdateTimer = null;
        }
        if (mMediaPlayer != null) {
            // reset before release clears the data source and listeners; the field is then nulled
            // so no caller touches the released player.
            mMediaPlayer.reset();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        isPrePared = false;
    }

    public void onDestroy() {
        // Pending ticks are removed before the handler is nulled, and resetTimer then stops the
        // timer that would post more.
        handler.removeMessages(1);
        handler = null;
        resetTimer();
    }
}
