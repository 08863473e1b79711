package cn.com.telnevan.i.okhttp.download;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 下载管理器（单例）：按 taskTag 管理下载任务，最多同时下载 3 个文件。
 * addTask with a tag already known hands the task the new listener: a running task goes on, a finished one whose
 * file is still there answers onFinished(), any other one starts again (resuming its part).
 */
public class DownloadManager {

    static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3);

    private static volatile DownloadManager instance;

    private final Map<String, DownloadTask> mTasks = new HashMap<>();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    private DownloadManager() {
    }

    public static DownloadManager getInstance() {
        if (instance == null) {
            synchronized (DownloadManager.class) {
                if (instance == null) {
                    instance = new DownloadManager();
                }
            }
        }
        return instance;
    }

    /**
     * Downloads url into folderPath/fileName under taskTag. restart discards a part already on disk.
     */
    public synchronized void addTask(String url, String fileName, String folderPath, long tableId, String taskTag,
                                     boolean restart, final DownloadListener listener) {
        DownloadTask task = mTasks.get(taskTag);
        if (task != null) {
            task.setListener(listener);
            DownloadInfo info = task.getDownloadInfo();
            if (task.getStatus() == DownloadTask.Status.RUNNING) {
                return;
            }
            if (!restart && info.state == DownloadInfo.FINISH && new File(info.getFilePath()).exists()) {
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onFinished();
                        }
                    }
                });
                return;
            }
            info.url = url;
        } else {
            task = new DownloadTask(new DownloadInfo(url, fileName, folderPath, tableId, taskTag), listener);
            mTasks.put(taskTag, task);
        }
        task.setRestart(restart);
        task.start();
    }

    /** Pauses the task of taskTag; the part downloaded so far stays. */
    public synchronized void pauseTask(String taskTag) {
        DownloadTask task = mTasks.get(taskTag);
        if (task != null) {
            task.pause();
        }
    }

    /** Stops and forgets the task of taskTag, deleting its file when deleteFile is set. */
    public synchronized void removeTask(String taskTag, boolean deleteFile) {
        DownloadTask task = mTasks.remove(taskTag);
        if (task == null) {
            return;
        }
        task.setListener(null);
        task.pause();
        if (deleteFile) {
            new File(task.getDownloadInfo().getFilePath()).delete();
        }
    }
}
