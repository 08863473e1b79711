/*
 * Downloads one DownloadInfo's url into its file on DownloadManager's three threads. start() marks
 * the task WAITING and queues doInBackground, which resumes from the file's current length,
 * streams the body to disk while updating the info's lengths and state, and posts progress, finish
 * or error through MAIN. pause() sets the cancel flag and cancels the live Call so that a blocked
 * read ends; both the read loop and the catch then turn the cancellation into PAUSE. The listener
 * can be swapped at any time, because each posted runnable reads it only when it runs.
 */
package cn.com.telnevan.i.okhttp.download;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import cn.com.telnevan.i.okhttp.download.task.PriorityAsyncTask;

import com.lzy.okgo.OkGo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 单个文件的下载任务：通过 OkGo 的 OkHttpClient 下载到 folderPath/fileName。
 * A part already on disk is resumed with a Range request (a server that ignores Range makes it start over);
 * pause() stops it and keeps the part. The listener hears progress, finish and errors on the main thread;
 * a pause is not reported.
 */
public class DownloadTask extends PriorityAsyncTask {

    /**
     * Progress is posted at most once per 300 ms so that a fast download does not flood the main
     * queue; because lastReport starts at 0, the first chunk reports at once.
     */
    private static final long PROGRESS_INTERVAL_MS = 300;

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final DownloadInfo mInfo;
    private volatile DownloadListener mListener;
    private volatile Call mCall;
    private volatile boolean mRestart;

    DownloadTask(DownloadInfo info, DownloadListener listener) {
        mInfo = info;
        mListener = listener;
    }

    DownloadInfo getDownloadInfo() {
        return mInfo;
    }

    void setListener(DownloadListener listener) {
        mListener = listener;
    }

    void setRestart(boolean restart) {
        mRestart = restart;
    }

    /** Starts (or resumes) the download on the download threads; ignored while it runs. */
    public void start() {
        if (getStatus() == Status.RUNNING) {
            return;
        }
        // The state stays WAITING until a pool thread picks the task up, for example when three
        // other downloads already hold the threads.
        mInfo.state = DownloadInfo.WAITING;
        executeOnExecutor(DownloadManager.EXECUTOR);
    }

    /** Stops the download; the part already written stays for a later start. */
    public void pause() {
        // The flag alone would not stop a read blocked on the network. Cancelling the Call makes
        // that read throw, and the catch sees isCancelled and records PAUSE instead of ERROR.
        cancel();
        Call call = mCall;
        if (call != null) {
            call.cancel();
        }
        // A task that is not running has no loop left to set PAUSE, so the state is set here; a
        // finished download keeps FINISH.
        if (getStatus() != Status.RUNNING && mInfo.state != DownloadInfo.FINISH) {
            mInfo.state = DownloadInfo.PAUSE;
        }
    }

    @Override
    protected void doInBackground() {
        File file = new File(mInfo.getFilePath());
        try {
            File folder = file.getParentFile();
            // mkdirs can fail because the folder appeared at the same moment, so exists is checked
            // again before giving up.
            if (folder != null && !folder.exists() && !folder.mkdirs() && !folder.exists()) {
                throw new IOException("cannot make folder " + folder);
            }
            if (mRestart && file.exists()) {
                file.delete();
            }
            // Restart applies only to this run; a later run that does not set it resumes the part
            // written so far.
            mRestart = false;
            // The resume offset is the file's length; e.g. 1000 bytes on disk send "Range:
            // bytes=1000-".
            long start = file.exists() ? file.length() : 0;
            Request.Builder builder = new Request.Builder().url(mInfo.url);
            if (start > 0) {
                builder.header("Range", "bytes=" + start + "-");
            }
            // Checked before any connection is opened, so a pause that arrives while the task is
            // WAITING costs no request.
            if (isCancelled()) {
                mInfo.state = DownloadInfo.PAUSE;
                return;
            }
            mInfo.state = DownloadInfo.DOWNLOADING;
            mCall = OkGo.getInstance().getOkHttpClient().newCall(builder.build());
            // try-with-resources closes the response on every path, including the early return on
            // 416 and the exceptions.
            try (Response response = mCall.execute()) {
                // A 416 with a part on disk means the requested range starts at or past the end,
                // which is taken to mean the file is already complete.
                if (response.code() == 416 && start > 0) {
                    // 文件已完整下载
                    mInfo.downloadLength = start;
                    mInfo.totalLength = start;
                    finish();
                    return;
                }
                if (!response.isSuccessful()) {
                    throw new IOException("HTTP " + response.code() + " " + response.message());
                }
                ResponseBody body = response.body();
                if (body == null) {
                    throw new IOException("no body");
                }
                // Only a 206 shows that the server honoured Range. A 200 carries the whole file,
                // so the file is rewritten from byte 0 rather than appended.
                boolean append = start > 0 && response.code() == 206;
                if (!append) {
                    start = 0;
                }
                long length = body.contentLength();
                // For example, resuming at 1000 with a Content-Length of 4000 gives a total of
                // 5000; an unknown length stays -1 until the end.
                mInfo.totalLength = length < 0 ? -1 : start + length;
                mInfo.downloadLength = start;
                long lastReport = 0;
                byte[] buf = new byte[8192];
                try (InputStream is = body.byteStream(); FileOutputStream fos = new FileOutputStream(file, append)) {
                    int len;
                    // The flag is checked before each read, so a pause stops the download within
                    // one 8192-byte chunk.
                    while (!isCancelled() && (len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                        mInfo.downloadLength += len;
                        long now = SystemClock.elapsedRealtime();
                        if (now - lastReport >= PROGRESS_INTERVAL_MS) {
                            lastReport = now;
                            postProgress();
                        }
                    }
                    fos.flush();
                }
            }
            // The loop may have ended through a cancel rather than at the end of the stream, and a
            // partial file must not be reported as finished.
            if (isCancelled()) {
                mInfo.state = DownloadInfo.PAUSE;
                return;
            }
            // When the length was never known, the total becomes the number of bytes actually
            // read.
            if (mInfo.totalLength < 0) {
                mInfo.totalLength = mInfo.downloadLength;
            }
            finish();
        } catch (final Exception e) {
            // Exceptions thrown by a cancelled Call count as a pause and are not reported to the
            // listener.
            if (isCancelled()) {
                mInfo.state = DownloadInfo.PAUSE;
                return;
            }
            mInfo.state = DownloadInfo.ERROR;
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    DownloadListener listener = mListener;
                    if (listener != null) {
                        listener.onError(mInfo, "下载失败：" + e.getMessage(), e);
                    }
                }
            });
        } finally {
            // Drops the finished Call so that a later pause() finds nothing to cancel.
            mCall = null;
        }
    }

    /**
     * mListener is read when the runnable runs on the main thread, so after removeTask sets it to
     * null, later posts reach no one.
     */
    private void postProgress() {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                DownloadListener listener = mListener;
                if (listener != null) {
                    listener.onProgress(mInfo);
                }
            }
        });
    }

    /**
     * FINISH is set before posting anything, so the main thread sees it in onFinish; the extra
     * progress post delivers the final lengths first.
     */
    private void finish() {
        mInfo.state = DownloadInfo.FINISH;
        postProgress();
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                DownloadListener listener = mListener;
                if (listener != null) {
                    listener.onFinish(mInfo);
                }
            }
        });
    }
}
