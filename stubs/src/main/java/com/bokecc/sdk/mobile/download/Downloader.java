/* Stand-in for the Bokecc (CC) video SDK downloader (not served): downloads the video file for real
 * over HTTP (okhttp3) on a background thread.
 * This project's setting: the CC video with id vid is fetched from
 *     System.getProperty("app.backend") + "/cc/video/" + vid
 * (userId/apiKey are kept but not sent). When the property is unset the download fails at once
 * with a NETWORK_ERROR DreamwinException.
 * Statuses: WAIT (100, new / set to wait), DOWNLOAD (200), PAUSE (300, paused or failed),
 * FINISH (400). start() begins (a new downloader writes the file from byte 0; after
 * setToWaitStatus it goes on from the bytes already written), pause() stops the transfer, resume()
 * goes on with an HTTP Range request from the file's length (a server answering 200 instead of 206
 * makes it start over), cancel() stops and reports handleCancel (the file is left to the caller),
 * reset() stops and forgets the progress without callbacks. Status changes asked for by the caller
 * are reported on the caller's thread; progress (at most every 200 ms, and at the end), FINISH and
 * failures (handleException, then handleStatus PAUSE) come from the download thread. */
package com.bokecc.sdk.mobile.download;

import com.bokecc.sdk.mobile.exception.DreamwinException;
import com.bokecc.sdk.mobile.exception.ErrorCode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class Downloader {

    public static final int WAIT = 100;
    public static final int DOWNLOAD = 200;
    public static final int PAUSE = 300;
    public static final int FINISH = 400;

    private static final long PROGRESS_INTERVAL_MS = 200;
    private static OkHttpClient sClient;

    private final File mFile;
    private final String mVideoId;
    private final String mUserId;
    private final String mApiKey;
    private DownloadListener mListener;
    private int mStatus = WAIT;
    /**
     * true once this downloader has written to the file, so a later start goes on from there.
     */
    private boolean mBegun;
    private Job mJob;

    public Downloader(File file, String videoId, String userId, String apiKey) {
        mFile = file;
        mVideoId = videoId;
        mUserId = userId;
        mApiKey = apiKey;
    }

    private static synchronized OkHttpClient client() {
        if (sClient == null) {
            sClient = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .build();
        }
        return sClient;
    }

    public synchronized void setDownloadListener(DownloadListener listener) {
        mListener = listener;
    }

    public synchronized int getStatus() {
        return mStatus;
    }

    /**
     * Starts the download; ignored while downloading or when finished.
     */
    public void start() {
        Thread thread;
        synchronized (this) {
            if (mStatus == DOWNLOAD || mStatus == FINISH) return;
            thread = begin(mBegun);
        }
        reportStatus(DOWNLOAD);
        thread.start();
    }

    /**
     * Goes on after pause (or a failure) from the bytes already in the file.
     */
    public void resume() {
        Thread thread;
        synchronized (this) {
            if (mStatus != PAUSE && mStatus != WAIT) return;
            thread = begin(true);
        }
        reportStatus(DOWNLOAD);
        thread.start();
    }

    public void pause() {
        synchronized (this) {
            if (mStatus != DOWNLOAD && mStatus != WAIT) return;
            stopJob();
            mStatus = PAUSE;
        }
        reportStatus(PAUSE);
    }

    public void setToWaitStatus() {
        synchronized (this) {
            if (mStatus == FINISH) return;
            stopJob();
            mStatus = WAIT;
        }
        reportStatus(WAIT);
    }

    public void cancel() {
        DownloadListener listener;
        synchronized (this) {
            stopJob();
            mStatus = WAIT;
            mBegun = false;
            listener = mListener;
        }
        if (listener != null) listener.handleCancel(mVideoId);
    }

    /**
     * Back to a new downloader's state (WAIT, nothing written yet), without callbacks.
     */
    public synchronized void reset() {
        stopJob();
        mStatus = WAIT;
        mBegun = false;
    }

    // ---------------------------------------------------------------- internals (hold the lock)

    /**
     * Sets up a new transfer; the caller starts the returned thread after reporting DOWNLOAD, so
     * that report always comes before the transfer's own reports.
     */
    private Thread begin(boolean continueFile) {
        stopJob();
        mStatus = DOWNLOAD;
        mBegun = true;
        mJob = new Job(continueFile);
        Thread thread = new Thread(mJob, "CC-Downloader-" + mVideoId);
        thread.setDaemon(true);
        return thread;
    }

    private void stopJob() {
        if (mJob != null) {
            mJob.cancel();
            mJob = null;
        }
    }

    private void reportStatus(int status) {
        DownloadListener listener;
        synchronized (this) {
            listener = mListener;
        }
        if (listener != null) listener.handleStatus(mVideoId, status);
    }

    // ---------------------------------------------------------------- download thread

    private class Job implements Runnable {

        private final boolean mContinueFile;
        private volatile boolean mCancelled;
        private volatile Call mCall;
        private long mLastProgressAt;

        Job(boolean continueFile) {
            mContinueFile = continueFile;
        }

        void cancel() {
            mCancelled = true;
            Call call = mCall;
            if (call != null) call.cancel();
        }

        @Override
        public void run() {
            String backend = System.getProperty("app.backend");
            if (backend == null || backend.trim().length() == 0) {
                fail(ErrorCode.NETWORK_ERROR, "app.backend is not set: no CC video server");
                return;
            }
            HttpUrl base = HttpUrl.parse(backend.trim());
            if (base == null) {
                fail(ErrorCode.NETWORK_ERROR, "bad app.backend: " + backend);
                return;
            }
            HttpUrl url = base.newBuilder().addPathSegments("cc/video").addPathSegment(mVideoId).build();

            long offset = mContinueFile && mFile.isFile() ? mFile.length() : 0;
            Request.Builder request = new Request.Builder().url(url);
            if (offset > 0) request.header("Range", "bytes=" + offset + "-");

            Response response = null;
            try {
                if (mCancelled) return;
                mCall = client().newCall(request.build());
                if (mCancelled) return;
                response = mCall.execute();
                int code = response.code();
                long total;
                boolean append;
                if (code == 416 && offset > 0) {
                    // the file already holds everything the server has
                    finish(offset);
                    return;
                } else if (code == 206 && offset > 0) {
                    append = true;
                    total = totalFromContentRange(response.header("Content-Range"));
                    if (total <= 0) {
                        long length = response.body() == null ? -1 : response.body().contentLength();
                        total = length < 0 ? 0 : offset + length;
                    }
                } else if (code >= 200 && code < 300) {
                    append = false;
                    offset = 0;
                    long length = response.body() == null ? -1 : response.body().contentLength();
                    total = length < 0 ? 0 : length;
                } else if (code == 401 || code == 403 || code == 404) {
                    fail(ErrorCode.INVALID_REQUEST, "HTTP " + code + " for " + url);
                    return;
                } else {
                    fail(ErrorCode.PROCESS_FAIL, "HTTP " + code + " for " + url);
                    return;
                }
                transfer(response.body(), append, offset, total);
            } catch (IOException e) {
                if (!mCancelled) fail(ErrorCode.NETWORK_ERROR, String.valueOf(e.getMessage()));
            } finally {
                if (response != null) response.close();
            }
        }

        private void transfer(ResponseBody body, boolean append, long offset, long total) throws IOException {
            File dir = mFile.getParentFile();
            if (dir != null && !dir.exists()) dir.mkdirs();
            OutputStream out;
            try {
                out = new FileOutputStream(mFile, append);
            } catch (IOException e) {
                fail(ErrorCode.PROCESS_FAIL, "cannot write " + mFile + ": " + e.getMessage());
                return;
            }
            long downloaded = offset;
            try {
                if (body != null) {
                    InputStream in = body.byteStream();
                    byte[] buffer = new byte[8192];
                    int read;
                    while (!mCancelled && (read = in.read(buffer)) != -1) {
                        try {
                            out.write(buffer, 0, read);
                        } catch (IOException e) {
                            fail(ErrorCode.PROCESS_FAIL, "cannot write " + mFile + ": " + e.getMessage());
                            return;
                        }
                        downloaded += read;
                        long now = System.currentTimeMillis();
                        if (now - mLastProgressAt >= PROGRESS_INTERVAL_MS) {
                            mLastProgressAt = now;
                            progress(downloaded, total);
                        }
                    }
                }
            } finally {
                out.close();
            }
            if (mCancelled) return;
            if (total > 0 && downloaded < total) {
                fail(ErrorCode.NETWORK_ERROR, "transfer ended at " + downloaded + " of " + total + " bytes");
                return;
            }
            finish(downloaded);
        }

        private boolean isCurrent() {
            synchronized (Downloader.this) {
                return !mCancelled && mJob == this;
            }
        }

        private void progress(long downloaded, long total) {
            DownloadListener listener;
            synchronized (Downloader.this) {
                if (!isCurrent()) return;
                listener = mListener;
            }
            if (listener != null) listener.handleProcess(downloaded, total, mVideoId);
        }

        private void finish(long size) {
            DownloadListener listener;
            synchronized (Downloader.this) {
                if (!isCurrent()) return;
                mJob = null;
                mStatus = FINISH;
                listener = mListener;
            }
            if (listener != null) {
                listener.handleProcess(size, size, mVideoId);
                listener.handleStatus(mVideoId, FINISH);
            }
        }

        private void fail(ErrorCode code, String message) {
            DownloadListener listener;
            synchronized (Downloader.this) {
                if (!isCurrent()) return;
                mJob = null;
                mStatus = PAUSE;
                listener = mListener;
            }
            if (listener != null) {
                listener.handleException(new DreamwinException(code, message), PAUSE);
                listener.handleStatus(mVideoId, PAUSE);
            }
        }
    }

    /**
     * "bytes 100-199/500" gives 500; anything else 0.
     */
    private static long totalFromContentRange(String contentRange) {
        if (contentRange == null) return 0;
        int slash = contentRange.lastIndexOf('/');
        if (slash < 0) return 0;
        try {
            return Long.parseLong(contentRange.substring(slash + 1).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
