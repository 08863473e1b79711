/*
 * Stand-in for OkGo 2.x (not served): callback.FileCallback, writes the reply body to destFileDir/destFileName
 * (folders are made; an existing file is overwritten) and reports downloadProgress on the main thread.
 * Without a name the last segment of the URL is used.
 */
package com.lzy.okgo.callback;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import okhttp3.Response;
import okhttp3.ResponseBody;

public abstract class FileCallback extends AbsCallback<File> {

    private static final long PROGRESS_INTERVAL_MS = 200;

    private final String destFileDir;
    private final String destFileName;

    public FileCallback(String destFileDir, String destFileName) {
        this.destFileDir = destFileDir;
        this.destFileName = destFileName;
    }

    @Override
    public File convertSuccess(Response response) throws Exception {
        String name = destFileName;
        // Here only the URL's last path segment names the file; OkGo 2.x looks first at the
        // reply's Content-Disposition header.
        if (TextUtils.isEmpty(name)) {
            List<String> segments = response.request().url().pathSegments();
            name = segments.isEmpty() ? "download" : segments.get(segments.size() - 1);
            if (TextUtils.isEmpty(name)) name = "download";
        }
        File dir = new File(destFileDir);
        if (!dir.exists() && !dir.mkdirs() && !dir.exists()) {
            throw new IOException("cannot make folder " + dir);
        }
        File file = new File(dir, name);
        ResponseBody body = response.body();
        if (body == null) throw new IOException("no body");
        final long total = body.contentLength();
        Handler main = new Handler(Looper.getMainLooper());
        long start = SystemClock.elapsedRealtime();
        long lastReport = 0;
        long sum = 0;
        byte[] buf = new byte[8192];
        try (InputStream is = body.byteStream(); FileOutputStream fos = new FileOutputStream(file)) {
            int len;
            while ((len = is.read(buf)) != -1) {
                fos.write(buf, 0, len);
                sum += len;
                long now = SystemClock.elapsedRealtime();
                if (now - lastReport >= PROGRESS_INTERVAL_MS) {
                    lastReport = now;
                    postProgress(main, sum, total, start, now);
                }
            }
            fos.flush();
        }
        postProgress(main, sum, total < 0 ? sum : total, start, SystemClock.elapsedRealtime());
        return file;
    }

    private void postProgress(Handler main, final long current, final long total, long start, long now) {
        final float progress = total > 0 ? current * 1.0f / total : 0f;
        long elapsed = Math.max(1, now - start);
        final long speed = current * 1000 / elapsed;
        main.post(new Runnable() {
            @Override
            public void run() {
                downloadProgress(current, total, progress, speed);
            }
        });
    }
}
