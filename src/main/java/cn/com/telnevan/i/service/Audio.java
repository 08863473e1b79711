/*
 * Wraps an Android MediaPlayer in the inner PlayTasker and reports the playback position once per
 * second to an UpdateProgress callback. loadAudio builds a fresh player and prepares it
 * asynchronously, and the prepared callback starts a Timer. The timer task reads the position on
 * the timer thread and posts it through a Handler, so the callback runs on the thread that created
 * PlayTasker. Completion and seek listeners are copied onto the player only inside loadAudio, so
 * they must be set before it. Loading does not start playback; startAudio does.
 */
package cn.com.telnevan.i.service;

import android.annotation.SuppressLint;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.util.Timer;
import java.util.TimerTask;

public class Audio {
    /**
     * Receives positions in milliseconds. When it is null, ticks are dropped silently.
     */
    private UpdateProgress mProgress;
    private PlayTasker playTasker = new PlayTasker();

    public Audio(UpdateProgress progress) {
        this.mProgress = progress;
    }

    public PlayTasker getPlayTasker() {
        return playTasker;
    }

    public class PlayTasker {
        private Timer timer;
        private MediaPlayer mMediaPlayer;
        private MediaPlayer.OnSeekCompleteListener seekCompleteListener;
        private MediaPlayer.OnCompletionListener completionListener;

        public PlayTasker() {
        }

        @SuppressLint("HandlerLeak")
        private Handler timerHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 0) {
                    // obj is a boxed Integer, so the round trip through a string returns the same
                    // number: 5000 becomes "5000" and then 5000.
                    String arg = msg.obj + "";
                    int progress = Integer.parseInt(arg);
                    if (mProgress != null)
                        mProgress.updateProgress(progress);
                }
            }
        };

        public void startTimer() {
            TimerTask timerTask = new TimerTask() {
                @Override
                public void run() {
                    Message message = timerHandler.obtainMessage();
                    int currentPosition = 0;
                    if (mMediaPlayer != null) {
                        currentPosition = mMediaPlayer.getCurrentPosition();
                    }
                    message.obj = currentPosition;
                    message.what = 0;
                    // A tick sends only while the player is playing, so a paused or stopped player
                    // produces no progress updates even though the timer keeps running.
                    if (mMediaPlayer.isPlaying())
                        timerHandler.sendMessage(message);
                }
            };
            timer = new Timer();
            // The first tick comes 1000 ms after the start, and later ticks follow every 1000 ms.
            timer.schedule(timerTask, 1000, 1000);
        }

        /**
         * Stops the timer and resets, releases and nulls the player. Afterwards isPlaying returns
         * false, getDuration returns 0 and getMediaPlayer returns null.
         */
        public void resetTimer() {
            if (timer != null) {
                timer.cancel();
                timer.purge();
                timer = null;
            }

            if (mMediaPlayer != null) {
                mMediaPlayer.reset();
                mMediaPlayer.release();
                mMediaPlayer = null;
            }
        }

        /**
         * With a null path, the player is created with its listeners but gets no source and is
         * never prepared, so the timer never starts. Exceptions from setDataSource or prepareAsync
         * are logged and swallowed, and the new player stays in the field.
         */
        public void loadAudio(String path) {
            try {
                // Tears down any previous player and timer first, so one load leaves only one
                // timer running.
                if (mMediaPlayer != null)
                    resetTimer();
                mMediaPlayer = new MediaPlayer();
                mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        startTimer();
                    }


                });
                // The listeners are read from the fields at this moment. Setting them later has no
                // effect until the next load.
                mMediaPlayer.setOnCompletionListener(completionListener);
                mMediaPlayer.setOnSeekCompleteListener(seekCompleteListener);
                if (path != null) {
                    mMediaPlayer.setDataSource(path);
                    mMediaPlayer.prepareAsync();
                }
            } catch (Exception ex) {
                Log.e("Audio", "error: " + ex.getMessage(), ex);
            }
        }

        public void pauseAudio() {
            if (mMediaPlayer != null)
                if (mMediaPlayer.isPlaying())
                    mMediaPlayer.pause();
        }

        public void startAudio() {
            if (mMediaPlayer != null)
                if (!mMediaPlayer.isPlaying()) {
                    mMediaPlayer.start();
                }
        }

        /**
         * Duration in milliseconds from the player, or 0 when there is no player.
         */
        public long getDuration() {
            if (mMediaPlayer != null)
                return mMediaPlayer.getDuration();
            else return 0;
        }

        public void stopAudio() {
            if (mMediaPlayer != null)
                mMediaPlayer.stop();
        }

        public MediaPlayer getMediaPlayer() {
            if (mMediaPlayer == null)
                return null;
            else return mMediaPlayer;
        }

        public boolean isPlaying() {
            if (mMediaPlayer != null)
                return mMediaPlayer.isPlaying();
            else
                return false;
        }

        /**
         * Unlike resetTimer, this does not purge the timer or reset the player first, and it
         * leaves the released player in the field.
         */
        public void release() {
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
            if (mMediaPlayer != null)
                mMediaPlayer.release();
        }


        public void setOnSeekCompleteListener(MediaPlayer.OnSeekCompleteListener seekCompleteListener) {
            this.seekCompleteListener = seekCompleteListener;
        }

        public void setOnCompletionListener(MediaPlayer.OnCompletionListener completionListener) {
            this.completionListener = completionListener;
        }

    }

    /**
     * The progress value is the player's current position in milliseconds, widened from int.
     */
    public interface UpdateProgress {
        void updateProgress(long progress);
    }
}
