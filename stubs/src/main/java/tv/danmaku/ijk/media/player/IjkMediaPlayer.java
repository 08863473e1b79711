/* Stand-in for ijkplayer-java 0.8.x (not served): video/audio decoding and rendering are a device
 * part, so this player decodes and renders nothing and has no native code. It behaves as a player
 * state machine: setDataSource -> prepareAsync
 * (posts onPrepared) -> start/pause/seekTo (posts onSeekComplete)/stop/reset/release. The duration
 * is 0 (nothing is decoded) unless a test set one with setTestDuration before prepareAsync. While
 * playing, the position advances with SystemClock.uptimeMillis() times the speed, clamped to the
 * duration; when a non-zero duration is reached it posts onCompletion (or starts over when
 * looping). Callbacks run on the looper of the thread that created the player (the main looper if
 * that thread has none), as in ijkplayer. */
package tv.danmaku.ijk.media.player;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Surface;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class IjkMediaPlayer implements IMediaPlayer {

    public static final int OPT_CATEGORY_PLAYER = 4;

    private enum State {
        IDLE, INITIALIZED, PREPARING, PREPARED, STARTED, PAUSED, COMPLETED, STOPPED, END
    }

    private static long sTestDuration = 0L;

    private final Handler mEventHandler;
    private State mState = State.IDLE;
    private Map<String, String> mHeaders;
    private long mDuration;
    /**
     * Position at mStartedAt; while STARTED the position moves on from it.
     */
    private long mPositionBase;
    private long mStartedAt;
    private float mSpeed = 1f;
    private boolean mLooping;
    private boolean mScreenOnWhilePlaying;
    private int mAudioStreamType;
    private Surface mSurface;
    private final Map<String, Long> mPlayerOptions = new HashMap<>();

    private OnPreparedListener mOnPreparedListener;
    private OnCompletionListener mOnCompletionListener;
    /**
     * The buffering, error, info and video-size listeners are stored, but this stub never calls
     * them, while ijkplayer reports buffering, info, errors and size changes from its native
     * player.
     */
    private OnBufferingUpdateListener mOnBufferingUpdateListener;
    private OnSeekCompleteListener mOnSeekCompleteListener;
    private OnErrorListener mOnErrorListener;
    private OnInfoListener mOnInfoListener;
    private OnVideoSizeChangedListener mOnVideoSizeChangedListener;

    private final Runnable mCompletionTask = new Runnable() {
        @Override
        public void run() {
            onPlaybackEnd();
        }
    };

    public IjkMediaPlayer() {
        Looper looper = Looper.myLooper();
        mEventHandler = new Handler(looper != null ? looper : Looper.getMainLooper());
    }

    /**
     * Test hook: players prepared from now on report this duration in ms (0 = unknown, the
     * default).
     */
    public static synchronized void setTestDuration(long durationMs) {
        sTestDuration = durationMs;
    }

    private static synchronized long testDuration() {
        return sTestDuration;
    }

    // ---------------------------------------------------------------- source and preparing

    public void setDataSource(Context context, Uri uri) throws IOException {
        setDataSource(context, uri, null);
    }

    /**
     * The URI is only turned into a string and checked for null, and no file or content is opened,
     * while ijkplayer resolves file and content URIs here and opens the source in its native
     * player.
     */
    public void setDataSource(Context context, Uri uri, Map<String, String> headers) throws IOException {
        setSource(uri == null ? null : uri.toString(), headers);
    }

    public void setDataSource(String path) throws IOException {
        setSource(path, null);
    }

    private synchronized void setSource(String source, Map<String, String> headers) {
        if (mState != State.IDLE) {
            throw new IllegalStateException("setDataSource in state " + mState);
        }
        if (source == null) {
            throw new IllegalArgumentException("no data source");
        }
        mHeaders = headers == null ? null : new HashMap<>(headers);
        mState = State.INITIALIZED;
    }

    public void prepareAsync() {
        synchronized (this) {
            if (mState != State.INITIALIZED && mState != State.STOPPED) {
                throw new IllegalStateException("prepareAsync in state " + mState);
            }
            mState = State.PREPARING;
        }
        mEventHandler.post(new Runnable() {
            @Override
            public void run() {
                OnPreparedListener listener;
                synchronized (IjkMediaPlayer.this) {
                    if (mState != State.PREPARING) return;
                    mDuration = testDuration();
                    mPositionBase = 0;
                    mState = State.PREPARED;
                    listener = mOnPreparedListener;
                }
                if (listener != null) listener.onPrepared(IjkMediaPlayer.this);
            }
        });
    }

    // ---------------------------------------------------------------- playback

    public synchronized void start() {
        switch (mState) {
            case COMPLETED:
                mPositionBase = 0;
                // fall through
            case PREPARED:
            case PAUSED:
                mStartedAt = SystemClock.uptimeMillis();
                mState = State.STARTED;
                scheduleCompletion();
                break;
            default:
                // already playing, or not prepared (yet): nothing to start
                break;
        }
    }

    public synchronized void pause() {
        if (mState == State.STARTED) {
            mPositionBase = currentPosition();
            mState = State.PAUSED;
            mEventHandler.removeCallbacks(mCompletionTask);
        }
    }

    public synchronized void stop() {
        if (mState == State.STARTED || mState == State.PAUSED || mState == State.PREPARED
                || mState == State.COMPLETED || mState == State.PREPARING) {
            mPositionBase = currentPosition();
            mState = State.STOPPED;
            mEventHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Back to the idle state: source, duration and position are cleared, listeners kept.
     */
    public synchronized void reset() {
        mEventHandler.removeCallbacksAndMessages(null);
        mState = State.IDLE;
        mHeaders = null;
        mDuration = 0;
        mPositionBase = 0;
    }

    public synchronized void release() {
        mEventHandler.removeCallbacksAndMessages(null);
        mState = State.END;
        mSurface = null;
        mOnPreparedListener = null;
        mOnCompletionListener = null;
        mOnBufferingUpdateListener = null;
        mOnSeekCompleteListener = null;
        mOnErrorListener = null;
        mOnInfoListener = null;
        mOnVideoSizeChangedListener = null;
    }

    public void seekTo(long msec) {
        synchronized (this) {
            if (mState != State.PREPARED && mState != State.STARTED && mState != State.PAUSED
                    && mState != State.COMPLETED) {
                // not prepared (yet): nothing to seek in
                return;
            }
            long target = Math.max(0, msec);
            if (mDuration > 0) target = Math.min(target, mDuration);
            else target = 0;
            mPositionBase = target;
            mStartedAt = SystemClock.uptimeMillis();
            if (mState == State.COMPLETED) mState = State.PAUSED;
            if (mState == State.STARTED) scheduleCompletion();
        }
        mEventHandler.post(new Runnable() {
            @Override
            public void run() {
                OnSeekCompleteListener listener;
                synchronized (IjkMediaPlayer.this) {
                    listener = mOnSeekCompleteListener;
                }
                if (listener != null) listener.onSeekComplete(IjkMediaPlayer.this);
            }
        });
    }

    public synchronized boolean isPlaying() {
        return mState == State.STARTED;
    }

    public synchronized long getDuration() {
        switch (mState) {
            case PREPARED:
            case STARTED:
            case PAUSED:
            case COMPLETED:
            case STOPPED:
                return mDuration;
            default:
                return 0;
        }
    }

    public synchronized long getCurrentPosition() {
        switch (mState) {
            case PREPARED:
            case STARTED:
            case PAUSED:
            case COMPLETED:
            case STOPPED:
                return currentPosition();
            default:
                return 0;
        }
    }

    public synchronized void setSpeed(float speed) {
        if (speed <= 0f) return;
        if (mState == State.STARTED) {
            mPositionBase = currentPosition();
            mStartedAt = SystemClock.uptimeMillis();
        }
        mSpeed = speed;
        if (mState == State.STARTED) scheduleCompletion();
    }

    public synchronized void setLooping(boolean looping) {
        mLooping = looping;
    }

    /**
     * Only player-category options are kept, and nothing reads them; ijkplayer also accepts
     * format, codec and scaler categories and passes each option on to its native player.
     */
    public synchronized void setOption(int category, String name, long value) {
        if (category == OPT_CATEGORY_PLAYER) mPlayerOptions.put(name, value);
    }

    public synchronized void setAudioStreamType(int streamType) {
        mAudioStreamType = streamType;
    }

    /**
     * The flag is only stored, while ijkplayer applies it to its surface holder's keep-screen-on
     * setting.
     */
    public synchronized void setScreenOnWhilePlaying(boolean screenOn) {
        mScreenOnWhilePlaying = screenOn;
    }

    /**
     * Kept only; nothing is rendered to it.
     */
    public synchronized void setSurface(Surface surface) {
        mSurface = surface;
    }

    private long currentPosition() {
        long position = mPositionBase;
        if (mState == State.STARTED) {
            position += (long) ((SystemClock.uptimeMillis() - mStartedAt) * mSpeed);
        }
        return Math.max(0, Math.min(position, mDuration));
    }

    private void scheduleCompletion() {
        mEventHandler.removeCallbacks(mCompletionTask);
        if (mDuration <= 0) return;
        long left = (long) Math.ceil((mDuration - currentPosition()) / mSpeed);
        mEventHandler.postDelayed(mCompletionTask, Math.max(0, left));
    }

    private void onPlaybackEnd() {
        OnCompletionListener listener;
        synchronized (this) {
            if (mState != State.STARTED) return;
            if (currentPosition() < mDuration) {
                scheduleCompletion();
                return;
            }
            if (mLooping) {
                mPositionBase = 0;
                mStartedAt = SystemClock.uptimeMillis();
                scheduleCompletion();
                return;
            }
            mPositionBase = mDuration;
            mState = State.COMPLETED;
            listener = mOnCompletionListener;
        }
        if (listener != null) listener.onCompletion(this);
    }

    // ---------------------------------------------------------------- listeners

    public synchronized void setOnPreparedListener(OnPreparedListener listener) {
        mOnPreparedListener = listener;
    }

    public synchronized void setOnCompletionListener(OnCompletionListener listener) {
        mOnCompletionListener = listener;
    }

    public synchronized void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
        mOnBufferingUpdateListener = listener;
    }

    public synchronized void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
        mOnSeekCompleteListener = listener;
    }

    public synchronized void setOnErrorListener(OnErrorListener listener) {
        mOnErrorListener = listener;
    }

    public synchronized void setOnInfoListener(OnInfoListener listener) {
        mOnInfoListener = listener;
    }

    public synchronized void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
        mOnVideoSizeChangedListener = listener;
    }
}
