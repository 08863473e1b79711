package cn.com.telnevan.i.okhttp.download.task;

import java.util.concurrent.Executor;

/**
 * 在线程池中执行的后台任务，可以多次执行（上一次执行结束后）。
 * getStatus gives PENDING before the first run, RUNNING while doInBackground runs and FINISHED after; the
 * FinishedListener hears onPostExecute when a run ends normally and onCancelled when it ended after cancel().
 */
public abstract class PriorityAsyncTask {

    public enum Status {
        PENDING,
        RUNNING,
        FINISHED
    }

    public interface FinishedListener {
        void onPostExecute();

        void onCancelled();
    }

    private volatile Status mStatus = Status.PENDING;
    private volatile boolean mCancelled;
    private volatile FinishedListener mFinishedListener;

    public final Status getStatus() {
        return mStatus;
    }

    public void setFinishedListener(FinishedListener listener) {
        mFinishedListener = listener;
    }

    public final boolean isCancelled() {
        return mCancelled;
    }

    /** Asks the running doInBackground to stop; it checks isCancelled(). */
    public final void cancel() {
        mCancelled = true;
    }

    protected abstract void doInBackground();

    /** Runs doInBackground on exec; ignored while a run is still going. */
    protected final synchronized boolean executeOnExecutor(Executor exec) {
        if (mStatus == Status.RUNNING) {
            return false;
        }
        mStatus = Status.RUNNING;
        mCancelled = false;
        exec.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    doInBackground();
                } finally {
                    mStatus = Status.FINISHED;
                    FinishedListener listener = mFinishedListener;
                    if (listener != null) {
                        if (mCancelled) {
                            listener.onCancelled();
                        } else {
                            listener.onPostExecute();
                        }
                    }
                }
            }
        });
        return true;
    }
}
