/*
 * Keeps one CC SDK Downloader per video id in a static map. Adding a task creates or reuses the
 * downloader, then starts or resumes it according to its status; pause and cancel look it up in
 * the same map. The shared listener passes byte counts and status codes to CwDownloadManager for
 * the matching task of the user returned by getUser_2, and translates CC status codes into its own
 * values. An entry leaves the map on cancel or on a success status.
 */
package cn.com.telnevan.i.ccsdk;

import cn.com.telnevan.i.base.BaseApplication;
import cn.com.telnevan.i.bean.my_account.User;
import cn.com.telnevan.i.courseware.download.CwDownloadManager;
import cn.com.telnevan.i.courseware.download.CwDownloadTask;
import cn.com.telnevan.i.utils.ToastUtils;

import com.bokecc.sdk.mobile.download.DownloadListener;
import com.bokecc.sdk.mobile.download.Downloader;
import com.bokecc.sdk.mobile.exception.DreamwinException;
import com.bokecc.sdk.mobile.exception.ErrorCode;
import com.orhanobut.logger.Logger;

import java.io.File;
import java.util.HashMap;

/**
 * Desc:CC视频下载单例类
 */
public class CCDownloadManager {

    private static CCDownloadManager instance;
    /**
     * The map is static and shared by all instances, so downloaders outlive any one manager; the
     * constructor creates it only when it is still null.
     */
    public static HashMap<String, Downloader> sDownloaderMap;
    // 视频下载系统
    private CwDownloadManager cwDownloadManager;

    public CCDownloadManager() {
        cwDownloadManager = CwDownloadManager.getInstance();
        if (sDownloaderMap == null) {
            sDownloaderMap = new HashMap<>();
        }
    }

    /**
     * Created lazily on the first call, with no locking.
     */
    public static CCDownloadManager getInstance() {
        if (instance == null) {
            instance = new CCDownloadManager();
        }
        return instance;
    }

    /**
     * 添加一个下载任务
     *
     * @param videoId    视频的ID
     * @param targetPath 文件保存的路径
     */
    public void addDownloadTask(String videoId, String targetPath) {
        File file = new File(targetPath);
        // Creates any missing parent folders so the downloader can write to targetPath.
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        //创建或者恢复下载
        Downloader downloader = getDownloader(videoId, file);
        downloader.setDownloadListener(downloadListener);

        // Per handleStatus, 100 means waiting and 300 paused. A downloader already at 200 or 400
        // is left alone, so adding a running video twice does not restart it.
        if (downloader.getStatus() == 100) {
            //开始下载
            downloader.start();
        } else if (downloader.getStatus() == 300) {
            //恢复下载
            downloader.resume();
        }
    }

    /**
     * 添加一个下载任务
     *
     * @param videoId
     * @param targetPath
     * @param listener
     */
    public void addDownloadTask(String videoId, String targetPath,
                                DownloadListener listener) {
        File file = new File(targetPath);
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        //创建或者恢复下载
        Downloader downloader = getDownloader(videoId, file);
        // The given listener replaces any earlier one, so this task's events skip the shared
        // listener that updates CwDownloadManager.
        downloader.setDownloadListener(listener);
        if (downloader.getStatus() == 100) {
            //开始下载
            downloader.start();
        } else if (downloader.getStatus() == 300) {
            //恢复下载
            downloader.resume();
        }
    }


    /**
     * 根据视频ID暂停下载
     *
     * @param videoId
     */
    public void pause(String videoId) {
        // Unknown ids are ignored. A paused downloader stays in the map, so a later add for the
        // same id finds it again.
        Downloader downloader = sDownloaderMap.get(videoId);
        if (downloader != null) {
            downloader.pause();
        }
    }


    /**
     * 根据视频ID删除下载
     *
     * @param videoId
     */
    public void cancel(String videoId) {
        Downloader downloader = sDownloaderMap.get(videoId);
        if (downloader != null) {
            // Removing the entry makes the next add for this id build a new downloader.
            downloader.cancel();
            //移除map里的对象
            sDownloaderMap.remove(videoId);
        }
    }

    /**
     * 获取一个下载器，如果已经存在就获取，没有就创建一个新的
     *
     * @param videoId
     * @param file
     */
    private Downloader getDownloader(String videoId, File file) {
        // Reuses an existing downloader, so its state, such as being paused, is kept across calls.
        Downloader downloader = sDownloaderMap.get(videoId);
        if (downloader == null) {
            downloader = newDownloader(videoId, file);
            sDownloaderMap.put(videoId, downloader);
        }
        return downloader;
    }

    /**
     * 创建一个新的下载器
     *
     * @param videoId
     * @param file
     * @return
     */
    private Downloader newDownloader(String videoId, File file) {
        Logger.i("创建CC下载器 = " + videoId);
        return new Downloader(file, videoId, "YOUR_CC_USER_ID", "YOUR_CC_API_KEY");
    }

    private DownloadListener downloadListener = new DownloadListener() {

        @Override
        public void handleProcess(long downloadedSize, long totalSize,
                                  final String videoId) {
            if (cwDownloadManager != null) {
                // Progress is stored on the task for this video and the user from getUser_2; if no
                // such task exists, nothing is updated.
                String userId = ((User) BaseApplication.getInstance().getUser_2()).id;
                CwDownloadTask task = cwDownloadManager.getCwDownloadTask(videoId, userId);
                if (task != null) {
                    task.getCwInfo().setDownloadBytes(downloadedSize);
                    task.getCwInfo().setTotalBytes(totalSize);
                    cwDownloadManager.updateCCDownloadProgress(task);

                    // A finished transfer is marked with status 3, the same value handleStatus
                    // uses for success. The nonzero check stops 0 of 0 bytes from counting as
                    // finished, while 2048 of 2048 does.
                    if (totalSize != 0 && downloadedSize == totalSize) {
                        cwDownloadManager.updateCCDownloadStatus(videoId, userId, 3);
                    }
                }
            }

        }

        @Override
        public void handleException(DreamwinException e, int downloadStatus) {
            // Only network, process and invalid-request errors show a toast; any other code is
            // dropped without a message.
            int code_value = e.getErrorCode().Value();
            if (code_value == ErrorCode.NETWORK_ERROR.Value()) {
                // 网络异常
                ToastUtils.showToastInUIQueue(BaseApplication.getInstance(), "网络异常，请检查");
            } else if (code_value == ErrorCode.PROCESS_FAIL.Value()) {
                // 下载失败，重试
                ToastUtils.showToastInUIQueue(BaseApplication.getInstance(), "下载失败，请重试");
            } else if (code_value == ErrorCode.INVALID_REQUEST.Value()) {
                // 请求无效
                ToastUtils.showToastInUIQueue(BaseApplication.getInstance(), "下载失败，请检查帐户信息");
            }
        }

        @Override
        public void handleStatus(final String videoId, final int status) {
            String userId = ((User) BaseApplication.getInstance().getUser_2()).id;
            // CC codes map 100 to 0, 200 to 2, 300 to 1 and 400 to 3. Any other code falls through
            // with 0 and is still reported.
            int cwStatus = 0;
            switch (status) {
                // 等待下载
                case 100:
                    cwStatus = 0;
                    break;
                // 下载中
                case 200:
                    cwStatus = 2;
                    break;
                // 暂停
                case 300:
                    cwStatus = 1;
                    break;
                // 成功
                case 400:
                    cwStatus = 3;
                    // A completed video leaves the map, so a later add creates a new downloader
                    // for it.
                    sDownloaderMap.remove(videoId);
                    break;
            }
            cwDownloadManager.updateCCDownloadStatus(videoId, userId, cwStatus);
        }

        @Override
        public void handleCancel(String videoId) {
        }
    };
}
