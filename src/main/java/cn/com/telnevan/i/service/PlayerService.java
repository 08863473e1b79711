/*
 * Hosts an IjkMediaPlayer inside a bound service and reports playback progress back to the binding
 * client. A client binds and calls LocalBinder.getService with a progress listener, which returns
 * the PlayTasker. Through the PlayTasker the client loads a URL, controls playback and registers
 * player listeners. Once the player is prepared, a Timer ticks every second on a background thread
 * and, while playing, posts the current position and duration through timerHandler, which calls
 * the listener on the thread that constructed the service. Destroying the service stops the timer
 * and releases the player.
 */
package cn.com.telnevan.i.Service;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.orhanobut.logger.Logger;

import java.util.Timer;
import java.util.TimerTask;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class PlayerService extends Service {

    private PlayTasker playTasker;
    /**
     * Set by LocalBinder.getService and read by timerHandler; only the most recent client's
     * listener receives progress.
     */
    private UpdateProgressListener mProgressListener;
    private IBinder mBinder;
    private String path;

    @Override
    public void onCreate() {
        super.onCreate();
        playTasker = new PlayTasker();
        mBinder = new LocalBinder();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (playTasker != null) {
            playTasker.resetTimer();
            playTasker = null;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    /**
     * getService returns the PlayTasker, not the service, and replaces any earlier listener.
     */
    public class LocalBinder extends Binder {
        public PlayTasker getService(UpdateProgressListener listener) {
            mProgressListener = listener;
            return playTasker;
        }
    }

    /**
     * Created with the no-argument Handler constructor, so it runs on the looper of the thread
     * that initialises the service, normally the main thread.
     */
    private Handler timerHandler = new Handler() {

        public void handleMessage(android.os.Message msg) {
            if (msg.what == 0) {
                // obj is the long array built by the timer task: index 0 is the current position
                // and index 1 the duration.
                long[] curPos = (long[]) msg.obj;
                if (mProgressListener != null) {
                    mProgressListener.updateProgress(curPos[0], curPos[1]);
                }
            }
        }
    };

    public interface UpdateProgressListener {
        void updateProgress(long formatTime, long allTime);
    }

    public class PlayTasker {
        private IjkMediaPlayer mMediaPlayer;

        /**
         * These four listeners are copied onto a player only inside loadAudio, so their setters
         * must be called before loadAudio to affect that player.
         */
        private IMediaPlayer.OnInfoListener infoListener;
        private IMediaPlayer.OnCompletionListener completionListener;
        private IMediaPlayer.OnSeekCompleteListener seekCompleteListener;
        private IMediaPlayer.OnBufferingUpdateListener bufferingUpdateListener;
        private Timer timer;

        public void startTimer() {
            TimerTask task = new TimerTask() {

                public void run() {
                    Message msg = timerHandler.obtainMessage();
                    IjkMediaPlayer player = mMediaPlayer;
                    if (player != null) {
                        long[] progrss = new long[]{player.getCurrentPosition(),
                                player.getDuration()};
                        msg.obj = progrss;
                    }
                    msg.what = 0;
                    // A message is sent only while playing, so paused or stopped playback produces
                    // no progress callbacks.
                    if (player != null && player.isPlaying()) {
                        timerHandler.sendMessage(msg);
                    }
                }
            };
            timer = new Timer();
            // The first tick comes one second after start, then one every second until the timer
            // is cancelled.
            timer.schedule(task, 1000, 1000);
        }

        /**
         * Besides stopping the timer, this resets and releases the current player, so afterwards
         * mMediaPlayer is null and a new loadAudio is needed.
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

        public PlayTasker() {
        }

        public void loadAudio(String url) {
            try {
                if (mMediaPlayer != null) {
                    // Releases the previous player and its timer before creating a new one, so the
                    // old ones do not keep running alongside it.
                    resetTimer();
                }
                mMediaPlayer = new IjkMediaPlayer();
                mMediaPlayer.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {

                    @Override
                    public void onPrepared(IMediaPlayer mp) {
                        // The timer starts only when the player is prepared, so no progress is
                        // reported while the source is still loading.
                        startTimer();
                        mMediaPlayer.start();
                    }
                });
                mMediaPlayer.setOnCompletionListener(completionListener);
                mMediaPlayer.setOnSeekCompleteListener(seekCompleteListener);
                mMediaPlayer.setOnInfoListener(infoListener);
                mMediaPlayer.setOnBufferingUpdateListener(bufferingUpdateListener);

                Logger.i("url = " + url);

                mMediaPlayer.setDataSource(PlayerService.this, Uri.parse(url));

                // Any exception, including one from a null url in Uri.parse, is logged and the
                // player is released.
                mMediaPlayer.prepareAsync();
            } catch (Exception e) {
                Logger.e(e, "loadAudio failed");
                resetTimer();
            }
        }

        public void pauseAudio() {
            if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                mMediaPlayer.pause();
            }
        }

        public void startAudio() {
            if (mMediaPlayer != null && !mMediaPlayer.isPlaying()) {
                mMediaPlayer.start();
            }
        }

        public long getDuration() {
            return (mMediaPlayer != null) ? mMediaPlayer.getDuration() : 985;
        }

        public void stopAudio() {
            if (mMediaPlayer != null) {
                mMediaPlayer.stop();
            }
        }

        public IjkMediaPlayer getMediaPlayer() {
            if (mMediaPlayer != null)
                return mMediaPlayer;
            else
                return null;
        }

        public boolean isPlaying() {
            return (mMediaPlayer != null) ? mMediaPlayer.isPlaying() : false;
        }

        public void setSeekTo(long ms) {
            if (mMediaPlayer != null) {
                mMediaPlayer.seekTo(ms);
            }
        }

        /**
         * Unlike resetTimer, this neither purges the timer nor resets the player before releasing
         * it.
         */
        public void release() {
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
            if (mMediaPlayer != null) {
                mMediaPlayer.release();
                mMediaPlayer = null;
            }
        }

        // set listener
        public void setOnSeekCompleteListener(IMediaPlayer.OnSeekCompleteListener l) {
            seekCompleteListener = l;
        }

        public void setOnInfoListener(IMediaPlayer.OnInfoListener l) {
            infoListener = l;
        }

        public void setOnCompletionListener(IMediaPlayer.OnCompletionListener l) {
            completionListener = l;
        }

        public void setOnBufferingUpdateListener(IMediaPlayer.OnBufferingUpdateListener l) {
            bufferingUpdateListener = l;
        }

    }
}
