/*
 * Keeps one CC SDK Downloader per video task in a static map keyed by video id and local file
 * name, so repeated start, pause, wait, cancel and finish calls for one task reach the same
 * Downloader. addDownloadTask creates and registers a Downloader on first use, then resumes or
 * starts it. The other actions look the task up and do nothing when it is absent. cancel and
 * notifyFinished drop the entry, so a later addDownloadTask for the same key builds a fresh
 * Downloader.
 */
package cn.com.telnevan.i.courseware.ccsdk;

import com.bokecc.sdk.mobile.download.DownloadListener;
import com.bokecc.sdk.mobile.download.Downloader;
import com.orhanobut.logger.Logger;

import java.io.File;
import java.util.HashMap;

/**
 * <p>CC 视频下载管理类</p>
 */

public class CCDownloadManager {
    /**
     * 保存 Downloader 的列表
     */
    public static HashMap<String, Downloader> sDownloaderMap;

    /**
     * Created lazily by getInstance. The map is static, so it is also shared with any instance
     * built through the public constructor.
     */
    private static CCDownloadManager instance;

    /**
     * Creates the map only when none exists yet, so constructing another instance keeps every
     * downloader already registered.
     */
    public CCDownloadManager() {
        if (sDownloaderMap == null)
            sDownloaderMap = new HashMap<>();
    }

    public static CCDownloadManager getInstance() {
        if (CCDownloadManager.instance == null) {
            CCDownloadManager.instance = new CCDownloadManager();
        }
        return CCDownloadManager.instance;
    }


    public void addDownloadTask(String vid, String fileName, DownloadListener downloadListener) {
        // The listener is attached only when the downloader is first created; calling again with a
        // different listener keeps the first one.
        Downloader downloader = getDownloader(vid, fileName, downloadListener);
        // 300: 暂停状态，继续下载
        if (downloader.getStatus() == Downloader.PAUSE) {
            downloader.resume();
        } else {
            downloader.start();
        }
    }

    public void pause(String vid, String fileName) {
        Downloader downloader = sDownloaderMap.get(buildTaskKey(vid, fileName));
        if (downloader != null) {
            downloader.pause();
        }
    }

    public void setToWait(String vid, String fileName) {
        Downloader downloader = sDownloaderMap.get(buildTaskKey(vid, fileName));
        if (downloader != null) {
            downloader.setToWaitStatus();
        }
    }

    public void cancel(String vid, String fileName) {
        Downloader downloader = sDownloaderMap.get(buildTaskKey(vid, fileName));
        if (downloader != null) {
            downloader.cancel();
            // Removing the entry after cancel means the next add for this key creates a new
            // Downloader instead of reusing the cancelled one.
            sDownloaderMap.remove(buildTaskKey(vid, fileName));
        }
    }

    public void notifyFinished(String vid, String fileName) {
        Downloader downloader = sDownloaderMap.get(buildTaskKey(vid, fileName));
        if (downloader != null) {
            // Removed before reset, so the finished task no longer answers to its key and the next
            // add for the same key starts over with a new Downloader.
            sDownloaderMap.remove(buildTaskKey(vid, fileName));
            downloader.reset();
        }
    }

    /**
     * 返回 Downloader
     */
    private Downloader getDownloader(String vid, String fileName, DownloadListener downloadListener) {
        Downloader downloader = sDownloaderMap.get(buildTaskKey(vid, fileName));
        if (downloader == null) {
            downloader = newDownloader(vid, fileName);
            downloader.setDownloadListener(downloadListener);
            sDownloaderMap.put(buildTaskKey(vid, fileName), downloader);
        }
        return downloader;
    }

    /**
     * 新建一个 Downloader
     */
    private Downloader newDownloader(String vid, String fileName) {
        // Parent folders are created first so the Downloader can write the file at fileName, which
        // must therefore include a parent directory.
        File file = new File(fileName);
        if (!file.getParentFile().exists())
            file.getParentFile().mkdirs();

        String userId = "YOUR_CC_USER_ID";
        String apiKey = "YOUR_CC_API_KEY";
        Logger.i("创建 CC 下载器 = " + vid);
        Downloader downloader = new Downloader(file, vid, userId, apiKey); // 初始化下载器，依次传入视频文件、视频ID、用户ID和API秘钥
        return downloader;
    }

    /**
     * 构造下载任务唯一标识
     *
     * @param vid      云视频ID
     * @param fileName 云视频文件名
     * @return taskKey
     */
    private String buildTaskKey(String vid, String fileName) {
        // For vid "v1" and fileName "/sdcard/cw/a.mp4" the key is "v1-/sdcard/cw/a.mp4"; the same
        // video saved under two file names gives two separate tasks.
        return vid + "-" + fileName;
    }
}
