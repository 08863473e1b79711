/*
 * Bound Android service that owns one IjkMediaPlayer wrapper, PlayTasker, and hands it to clients
 * through LocalBinder. A client binds, takes the PlayTasker from the binder, sets its listeners,
 * and then calls loadAudio with a URI string. Preparation is asynchronous, and the prepared
 * callback starts a one-second timer, caches the duration and starts playback by itself. Each tick
 * samples the position and duration on the timer thread and posts them as a two-element array
 * through a Handler to the UpdateProgressListener. onDestroy tears down the timer and the player
 * and drops the PlayTasker.
 */
package cn.com.telnevan.i.service;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import java.util.Timer;
import java.util.TimerTask;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class IjkPlayerService extends Service {
    /**
     * Created once in onCreate, and onBind hands the same binder to every client.
     */
    private IBinder mBinder;
    private String path;
    private PlayTasker playTasker;
    /**
     * Holds the last value passed to setSpeed. loadAudio does not read it.
     */
    public float speed = 1.0f;

    @Override
    public void onCreate() {
        super.onCreate();
        playTasker = new PlayTasker();
        mBinder = new LocalBinder();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // resetTimer releases everything, so the release call that follows repeats resetTimer on
        // fields that are already null and does nothing.
        if (playTasker != null) {
            playTasker.resetTimer();
            playTasker.release();
            playTasker = null;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    /**
     * getService returns the PlayTasker, not the service itself, and returns null after onDestroy.
     */
    public class LocalBinder extends Binder {
        public PlayTasker getService() {
            return playTasker;
        }
    }

    public class PlayTasker {
        private Timer timer;
        /**
         * Cached when the player is prepared and returned by getDuration only when there is no
         * player. For example, after release it still reports the last prepared length.
         */
        private long duration = 0;
        private IjkMediaPlayer mMediaPlayer;
        private IMediaPlayer.OnSeekCompleteListener seekCompleteListener;
        private IMediaPlayer.OnCompletionListener completionListener;
        private IMediaPlayer.OnInfoListener infoListener;
        private IMediaPlayer.OnBufferingUpdateListener bufferingUpdateListener;
        private IMediaPlayer.OnErrorListener onErrorListener;
        private IMediaPlayer.OnPreparedListener onPreparedListener;
        private UpdateProgressListener mProgressListener;
        /**
         * Built during onCreate, so it is bound to the service's main thread, and progress
         * callbacks arrive there.
         */
        private Handler timerHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == HANDLER_PROGRESS) {
                    // obj holds {position, duration}, both in milliseconds.
                    long progress[] = (long[]) msg.obj;
                    if (mProgressListener != null)
                        mProgressListener.updateProgress(progress[0], progress[1]);
                }
            }
        };

        public void startTimer() {
            TimerTask timerTask = new TimerTask() {
                @Override
                public void run() {
                    Message message = timerHandler.obtainMessage();
                    // The local copy means the null check and both reads use the same player, even
                    // if resetTimer clears the field from another thread meanwhile.
                    IjkMediaPlayer player = mMediaPlayer;
                    if (player != null) {
                        long[] progress = new long[]{player.getCurrentPosition(), player.getDuration()};
                        message.obj = progress;
                    }
                    message.what = HANDLER_PROGRESS;
                    // While the player is not playing, the obtained message is simply not sent.
                    if (player != null && player.isPlaying())
                        timerHandler.sendMessage(message);
                }
            };
            // Cancels any earlier timer, so repeated prepares do not stack several timers.
            if (timer != null) timer.cancel();
            timer = new Timer();
            timer.schedule(timerTask, 1000, 1000);
        }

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
         * Reuses the existing player by resetting it, and creates one only the first time or after
         * release. Any exception from source setting or preparation is printed and swallowed.
         */
        public void loadAudio(String path) {
            try {
                if (mMediaPlayer != null)
                    mMediaPlayer.reset();
                else
                    mMediaPlayer = new IjkMediaPlayer();
                // The order matters here: the timer starts, the duration is cached, playback
                // starts, and only then is the client's prepared listener told. The client
                // listener is never installed on the player directly.
                mMediaPlayer.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(IMediaPlayer mp) {
                        startTimer();
                        duration = mMediaPlayer.getDuration();
                        mMediaPlayer.start();
                        if (onPreparedListener != null) onPreparedListener.onPrepared(mp);
                    }
                });
                // The client listeners are copied onto the player at load time, so they must be
                // set before loadAudio.
                mMediaPlayer.setOnCompletionListener(completionListener);
                mMediaPlayer.setOnSeekCompleteListener(seekCompleteListener);
                mMediaPlayer.setOnInfoListener(infoListener);
                mMediaPlayer.setOnBufferingUpdateListener(bufferingUpdateListener);
                // The path string is parsed into a Uri and resolved with the service as the
                // Context.
                mMediaPlayer.setDataSource(IjkPlayerService.this, Uri.parse(path));
                mMediaPlayer.prepareAsync();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        /**
         * Applies the speed to the current player at once. There is no null check, so a player
         * must already exist from loadAudio.
         */
        public void setSpeed(float f) {
            speed = f;
            mMediaPlayer.setSpeed(speed);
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


        public void stopAudio() {
            if (mMediaPlayer != null)
                mMediaPlayer.stop();
        }

        /**
         * Position in milliseconds. The call is ignored when no player exists.
         */
        public void setSeekTo(long position) {
            if (mMediaPlayer != null)
                mMediaPlayer.seekTo(position);

        }

        /**
         * Delegates to resetTimer, which cancels the timer and resets, releases and nulls the
         * player.
         */
        public void release() {
            resetTimer();
        }

        /**
         * Returns the live duration while a player exists, and otherwise the value cached at the
         * last prepare (0 if none has happened).
         */
        public long getDuration() {
            if (mMediaPlayer != null)
                return mMediaPlayer.getDuration();
            else return duration;
        }

        public long getCurrentPosition() {
            if (mMediaPlayer != null)
                return mMediaPlayer.getCurrentPosition();
            else return 0;
        }

        public IjkMediaPlayer getMediaPlayer() {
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

        public void setOnUpdateProgressListener(UpdateProgressListener mProgressListener) {
            this.mProgressListener = mProgressListener;
        }

        public void setOnSeekCompleteListener(IMediaPlayer.OnSeekCompleteListener seekCompleteListener) {
            this.seekCompleteListener = seekCompleteListener;
        }

        public void setOnInfoListener(IMediaPlayer.OnInfoListener infoListener) {
            this.infoListener = infoListener;
        }

        public void setOnCompletionListener(IMediaPlayer.OnCompletionListener completionListener) {
            this.completionListener = completionListener;
        }

        public void setOnBufferingUpdateListener(IMediaPlayer.OnBufferingUpdateListener bufferingUpdateListener) {
            this.bufferingUpdateListener = bufferingUpdateListener;
        }

        public void setOnPreparedListener(IMediaPlayer.OnPreparedListener onPreparedListener) {
            this.onPreparedListener = onPreparedListener;
        }
    }

    /**
     * Never assigned, so it holds the int default 0. The timer task and the handler read this same
     * field, so their message tags always match.
     */
    private static int HANDLER_PROGRESS;

    /**
     * Receives the current position and the total duration from the player, both in milliseconds.
     */
    public interface UpdateProgressListener {
        void updateProgress(long progress, long duratin);
    }
}
