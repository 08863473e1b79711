/*
 * Runs the download of one courseware record through one of three back ends picked by its task
 * type: the CC video downloader, a single HTTP download, or an HTTP download of several files
 * taken one at a time from a semicolon-separated URL list. Each back end's callbacks copy byte
 * counts and status into the shared record, save it through the database manager and pass it to an
 * optional listener. Pause, wait and delete reach the same back-end tasks by rebuilding each task
 * tag from user, class, courseware, item and URL. For that to work, these inputs must match the
 * ones used at start. A multi-file download first fetches a token, and then a handler steps
 * through the URL list.
 */
package cn.com.telnevan.i.courseware.download;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.com.telnevan.i.R;
import cn.com.telnevan.i.base.BaseApplication;
import cn.com.telnevan.i.bean.my_study.cws.CoursewareInitResult;
import cn.com.telnevan.i.bean.my_study.cws.Token;
import cn.com.telnevan.i.courseware.CoursewarePlayHelper;
import cn.com.telnevan.i.courseware.OnResponseListener;
import cn.com.telnevan.i.courseware.ccsdk.CCDownloadManager;
import cn.com.telnevan.i.courseware.db.CwDownloadDBManager;
import cn.com.telnevan.i.courseware.db.CwDownloadInfo;
import cn.com.telnevan.i.okhttp.JsonCallback;
import cn.com.telnevan.i.okhttp.download.DownloadInfo;
import cn.com.telnevan.i.okhttp.download.DownloadManager;
import cn.com.telnevan.i.utils.NetUtils;
import cn.com.telnevan.i.utils.ToastUtils;

import com.bokecc.sdk.mobile.download.DownloadListener;
import com.bokecc.sdk.mobile.download.Downloader;
import com.bokecc.sdk.mobile.exception.DreamwinException;
import com.orhanobut.logger.Logger;

import java.io.File;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class CwDownloadTask {

    private static String TAG = "CwDownloadTask";

    /**
     * Message codes for the multi-file handler. START carries the number of URLs in arg1, and
     * INDEX carries the index of the next file to fetch.
     */
    private static final int MSG_MULTI_START = 100;
    private static final int MSG_MULTI_INDEX = 101;

    /**
     * The record that every callback changes. It is saved to the database after each change and
     * handed to the listener as the same object.
     */
    private CwDownloadInfo cwInfo;
    private Object tag;
    /**
     * For CC this is the full file path. For the other types it is the item folder plus the last
     * path segment of the URL. The multi-file downloads build their own folder path and do not
     * read this field.
     */
    private String filePath; // 下载存储路径
    // 下载监听器
    private CwDownloadListener listener;
    /**
     * Fixed at construction. Every public action branches on it, and a type matching none of the
     * four constants makes start, pause, wait and delete do nothing but the status and database
     * steps.
     */
    private int taskType;

    /**
     * Null until the token request succeeds. While it is null, addTokenToUrl returns URLs
     * unchanged.
     */
    private Token token;
    /**
     * Created only by downloadMultiFile, so it stays null for the other types and for a multi-file
     * task that was never started.
     */
    private Handler mainHandler;
    /**
     * Set only for the HTML type. Pause, wait and delete walk it to reach every file's task.
     */
    private String[] urls;

    /**
     * Works out where the file will be stored. For example, a video URL "h/a/b.mp4?x=1" gives the
     * item folder plus "b.mp4", and a CC video id "v1" gives the item folder plus "v1.mp4".
     */
    public CwDownloadTask(CwDownloadInfo cwInfo) {
        this.cwInfo = cwInfo;
        taskType = cwInfo.getTaskType();

        if (taskType == CwDownloadManager.CW_TYPE_CC) {
            filePath = CwUtils.buildCcFilePath(cwInfo.getUrl(), cwInfo.getUserId(), cwInfo.getClassId(),
                    cwInfo.getCoursewareId() + "", cwInfo.getItemId());
        } else if (taskType == CwDownloadManager.CW_TYPE_VIDEO || taskType == CwDownloadManager.CW_TYPE_FLASH) {
            filePath = CwUtils.buildFolderPath(cwInfo.getUserId(), cwInfo.getClassId(),
                    cwInfo.getCoursewareId() + "", cwInfo.getItemId());
            filePath += CwUtils.getNetFileName(cwInfo.getUrl());
        } else if (taskType == CwDownloadManager.CW_TYPE_HTML) {
            filePath = CwUtils.buildFolderPath(cwInfo.getUserId(), cwInfo.getClassId(),
                    cwInfo.getCoursewareId() + "", cwInfo.getItemId());
            filePath += CwUtils.getNetFileName(cwInfo.getUrl());

            // For example, "h/a.html;h/b.flv" becomes two entries, which are fetched in that
            // order.
            urls = cwInfo.getUrl().split(";");
        }
    }

    /**
     * When there is no network, or when the network is not Wi-Fi and mobile-data downloads are not
     * allowed, it shows a toast and returns. In that case the status and the listener are left
     * untouched.
     */
    public void start() {

        if (!NetUtils.isConnected()) {
            ToastUtils.showToastInUIQueue(BaseApplication.getInstance(), R.string.str_no_network);
            return;
        }

        if (!NetUtils.isWifi() && !CwUtils.canUse3G()) {
            ToastUtils.showToastInUIQueue(BaseApplication.getInstance(), R.string.str_download_no_wifi);
            return;
        }

        if (taskType == CwDownloadManager.CW_TYPE_CC) {
            downloadCC();
        } else if (taskType == CwDownloadManager.CW_TYPE_VIDEO || taskType == CwDownloadManager.CW_TYPE_FLASH) {
            downloadSingleFile();
        } else if (taskType == CwDownloadManager.CW_TYPE_HTML) {
            downloadMultiFile();
        }
    }

    /**
     * Stops the back-end work, records PAUSE in the record and the database, and notifies the
     * listener. It then calls updateDownloadTask so the manager can reschedule its queue.
     */
    public void pause() {
        Logger.t(TAG).i("暂停下载");

        String url = cwInfo.getUrl();
        String uid = cwInfo.getUserId();
        if (taskType == CwDownloadManager.CW_TYPE_CC) {
            CCDownloadManager.getInstance().pause(url, filePath);
        } else if (taskType == CwDownloadManager.CW_TYPE_VIDEO || taskType == CwDownloadManager.CW_TYPE_FLASH) {
            String taskTag = CwUtils.buildTaskTag(uid, cwInfo.getClassId(),
                    cwInfo.getCoursewareId() + "", cwInfo.getItemId(), url);
            DownloadManager.getInstance().pauseTask(taskTag);
        } else if (taskType == CwDownloadManager.CW_TYPE_HTML) {
            // Pauses the task of every URL in the list, including files already done or not yet
            // started. Each tag is built from the plain URL, without the token, which matches how
            // downloadIndex builds it.
            for (String itemUrl : urls) {
                String taskTag = CwUtils.buildTaskTag(uid, cwInfo.getClassId(),
                        cwInfo.getCoursewareId() + "", cwInfo.getItemId(), itemUrl);
                DownloadManager.getInstance().pauseTask(taskTag);
            }
        }

        cwInfo.setStatus(CwDownloadManager.STATUS_PAUSE);
        CwDownloadDBManager.INSTANCE.update(cwInfo);
        if (listener != null) {
            listener.onProgress(cwInfo);
        }

        // 下载任务顺延
        CwDownloadManager.getInstance().updateDownloadTask();
    }

    /**
     * Works the same way as pause, but records WAIT. Only CC has a separate wait call; the HTTP
     * tasks are simply paused.
     */
    public void setToWait() {
        Logger.t(TAG).i("等待");

        String url = cwInfo.getUrl();
        String uid = cwInfo.getUserId();
        if (taskType == CwDownloadManager.CW_TYPE_CC) {
            CCDownloadManager.getInstance().setToWait(url, filePath);
        } else if (taskType == CwDownloadManager.CW_TYPE_VIDEO || taskType == CwDownloadManager.CW_TYPE_FLASH) {
            String taskTag = CwUtils.buildTaskTag(uid, cwInfo.getClassId(),
                    cwInfo.getCoursewareId() + "", cwInfo.getItemId(), url);
            DownloadManager.getInstance().pauseTask(taskTag);
        } else if (taskType == CwDownloadManager.CW_TYPE_HTML) {
            for (String itemUrl : urls) {
                String taskTag = CwUtils.buildTaskTag(uid, cwInfo.getClassId(),
                        cwInfo.getCoursewareId() + "", cwInfo.getItemId(), itemUrl);
                DownloadManager.getInstance().pauseTask(taskTag);
            }
        }

        cwInfo.setStatus(CwDownloadManager.STATUS_WAIT);
        CwDownloadDBManager.INSTANCE.update(cwInfo);
        if (listener != null) {
            listener.onProgress(cwInfo);
        }

        // 下载任务顺延
        CwDownloadManager.getInstance().updateDownloadTask();
    }

    /**
     * Removes pending handler messages first, so no further file of a multi-file set is started
     * after removal. It then drops the database row and the downloading entry, and cancels the
     * back-end tasks. The listener is not notified.
     */
    public void delete() {
        Logger.t(TAG).i("删除任务" + cwInfo.getId());

        if (taskType == CwDownloadManager.CW_TYPE_HTML && mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
        }

        // 从数据库删除
        CwDownloadDBManager.INSTANCE.delete(cwInfo.getId());
        // 从正在下载列表删除
        CwDownloadManager.getInstance().removeCwDownloadingTask(cwInfo.getId());

        String url = cwInfo.getUrl();
        String uid = cwInfo.getUserId();
        if (taskType == CwDownloadManager.CW_TYPE_CC) {
            CCDownloadManager.getInstance().cancel(cwInfo.getUrl(), filePath);
            // For CC, the file at filePath is deleted only if it exists as a regular file.
            File file = new File(filePath);
            if (file.isFile() && file.exists()) {
                file.delete();
            }
        } else if (taskType == CwDownloadManager.CW_TYPE_VIDEO || taskType == CwDownloadManager.CW_TYPE_FLASH) {
            String taskTag = CwUtils.buildTaskTag(uid, cwInfo.getClassId(),
                    cwInfo.getCoursewareId() + "", cwInfo.getItemId(), url);
            DownloadManager.getInstance().removeTask(taskTag, true);
        } else if (taskType == CwDownloadManager.CW_TYPE_HTML) {
            for (String itemUrl : urls) {
                String taskTag = CwUtils.buildTaskTag(uid, cwInfo.getClassId(),
                        cwInfo.getCoursewareId() + "", cwInfo.getItemId(), itemUrl);
                DownloadManager.getInstance().removeTask(taskTag, true);
            }
        }
    }

    /**
     * Returns the status last written into the record, not one asked from a back end.
     */
    public int getDownloadStatus() {
        return cwInfo.getStatus();
    }

    /*
     * CC视频下载
     */
    private void downloadCC() {
        Logger.t(TAG).i("CC 下载");

        // For CC, the record's URL field holds the video id. The same value keys the CC task and
        // names the .mp4 file.
        final String videoId = cwInfo.getUrl();
        //开始下载
        CCDownloadManager.getInstance().addDownloadTask(videoId, filePath, new DownloadListener() {
            // Becomes true once a finish status arrives, so any later status callback cannot move
            // the record away from FINISH.
            boolean isFinished = false;

            @Override
            public void handleProcess(long downloadSize, long totalSize, String userId) {

                // Progress is skipped while the total size is unknown or zero, so no zero total is
                // saved.
                if (totalSize <= 0) return;

                cwInfo.setDownloadBytes(downloadSize);
                cwInfo.setTotalBytes(totalSize);
                CwDownloadDBManager.INSTANCE.update(cwInfo);

                if (listener != null) {
                    listener.onProgress(cwInfo);
                }
            }

            @Override
            public void handleStatus(String statusVideoId, int statusCode) {

                Logger.t(TAG).i("CC 下载： " + statusVideoId + " " + statusCode);

                // 将CC下载状态转换为本地状态
                int status = convertCCStatus(statusCode);

                // On finish the record is saved and the CC manager is told, the task leaves the
                // downloading list and views are refreshed. The listener then receives onFinish
                // instead of onProgress.
                if (status == CwDownloadManager.STATUS_FINISH) {
                    isFinished = true;
                    cwInfo.setStatus(status);
                    CwDownloadDBManager.INSTANCE.update(cwInfo);

                    CCDownloadManager.getInstance().notifyFinished(videoId, filePath);
                    // 从正在下载列表删除
                    CwDownloadManager.getInstance().removeCwDownloadingTask(cwInfo.getId());
                    // 刷新
                    CwDownloadManager.getInstance().notifyRefresh(cwInfo.getUserId(), cwInfo.getClassId(),
                            cwInfo.getCoursewareId() + "", cwInfo.getItemId());
                    if (listener != null) {
                        listener.onFinish(cwInfo);
                    }
                }

                // Before a finish arrives, each status is saved and reported as progress. An
                // unmapped CC code is saved as 0.
                if (!isFinished) {
                    cwInfo.setStatus(status);
                    CwDownloadDBManager.INSTANCE.update(cwInfo);
                    if (listener != null) {
                        listener.onProgress(cwInfo);
                    }
                }
            }

            @Override
            public void handleException(DreamwinException e, int statusCode) {

            }

            @Override
            public void handleCancel(String videoId) {
            }
        });
    }

    /**
     * The task tag is built from the same fields as in pause and delete, and tableId links the
     * back-end task to the database row.
     */
    private void downloadSingleFile() {
        Logger.t(TAG).i("单文件下载");
        String uid = cwInfo.getUserId();
        String folderPath = CwUtils.buildFolderPath(uid, cwInfo.getClassId(),
                cwInfo.getCoursewareId() + "", cwInfo.getItemId());
        String url = cwInfo.getUrl();
        String taskTag = CwUtils.buildTaskTag(uid, cwInfo.getClassId(),
                cwInfo.getCoursewareId() + "", cwInfo.getItemId(), url);
        String fileName = CwUtils.getNetFileName(url);
        long tableId = cwInfo.getId();

        DownloadManager.getInstance().addTask(url, fileName, folderPath, tableId, taskTag, false,
                new cn.com.telnevan.i.okhttp.download.DownloadListener() {
            @Override
            public void onProgress(DownloadInfo downloadInfo) {
                updateCwInfo(downloadInfo, cwInfo);
                // 回调监听
                if (listener != null) {
                    listener.onProgress(cwInfo);
                }
            }

            @Override
            public void onFinish(DownloadInfo downloadInfo) {
                updateCwInfo(downloadInfo, cwInfo);
                // 回调监听
                CwDownloadManager.getInstance().removeCwDownloadingTask(cwInfo.getId());
                CwDownloadManager.getInstance().notifyRefresh(cwInfo.getUserId(), cwInfo.getClassId(),
                        cwInfo.getCoursewareId() + "", cwInfo.getItemId());
                if (listener != null) {
                    listener.onFinish(cwInfo);
                }
            }

            // The mapped state, usually ERROR, is saved and the manager is asked to reschedule.
            // The listener hears nothing of the error.
            @Override
            public void onError(DownloadInfo downloadInfo, String errorMsg, Exception e) {
                updateCwInfo(downloadInfo, cwInfo);
                // 下载任务顺延
                CwDownloadManager.getInstance().updateDownloadTask();
                Logger.t(TAG).e(errorMsg);
            }
        });
    }

    // 多文件下载
    private void downloadMultiFile() {
        Logger.t(TAG).i("多文件下载：" + cwInfo.getUrl());
        // A Handler needs a running Looper; the main Looper is used if this thread has none.
        // The handler runs on that Looper's thread.
        Looper looper = Looper.myLooper();
        if(looper == null) {
            looper = Looper.getMainLooper();
        }
        mainHandler = new MyHandler(looper);
        requestToken(cwInfo.getCoursewareId() + "", new OnResponseListener<Token>() {
            @Override
            public void onSuccess(Token result, String msg) {
                token = result;

                // 开始下载
                Message msg1 = mainHandler.obtainMessage();
                msg1.what = MSG_MULTI_START;
                // For example, with "h/a.html;h/b.flv" this is 2.
                msg1.arg1 = urls.length;
                mainHandler.sendMessage(msg1);
            }
        });
    }

    /**
     * Keeps the file count and the current position. Because it runs every step on its looper's
     * thread, only one file is added to the back end per message.
     */
    private class MyHandler extends Handler {
        private int length;
        private int index = 0;

        private MyHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_MULTI_START:
                    // START always restarts from index 0, even if earlier files were already
                    // fetched.
                    length = msg.arg1;
                    index = 0;
                    downloadIndex(index);
                    break;

                case MSG_MULTI_INDEX:
                    index = msg.arg1;
                    // Ends the chain after the last file. With length 2, the finish of index 1
                    // posts 2, which is ignored.
                    if (index < length) {
                        downloadIndex(index);
                    }
                    break;
            }
        }
    }

    /**
     * Every file goes into the same item folder under its own tag. Only the last URL, if its name
     * ends in ".flv", updates the record and the listener. The other files are fetched silently
     * and only move the chain forward.
     */
    private void downloadIndex(final int index) {
        String uid = cwInfo.getUserId();
        final String filePath = CwUtils.buildFolderPath(uid, cwInfo.getClassId(),
                cwInfo.getCoursewareId() + "", cwInfo.getItemId());
        String url = urls[index];
        // 文件地址附加token
        String url2 = addTokenToUrl(url, token);
        boolean isFlv = false;
        // Only the last entry is checked. A ".flv" anywhere else counts as a plain file.
        if (index == (urls.length - 1)) {
            // 最后一个可能是视频
            String fileName = CwUtils.getNetFileName(url);
            if (fileName.endsWith(".flv")) {
                isFlv = true;
            }
        }
        Logger.t(TAG).i(url + "，isFlv：" + isFlv);
        final boolean finalIsFlv = isFlv;
        String fileName = CwUtils.getNetFileName(url);
        String taskTag = CwUtils.buildTaskTag(uid, cwInfo.getClassId(),
                cwInfo.getCoursewareId() + "", cwInfo.getItemId(), url);
        long tableId = cwInfo.getId();

        DownloadManager.getInstance().addTask(url2, fileName, filePath, tableId, taskTag, false,
                new cn.com.telnevan.i.okhttp.download.DownloadListener() {
            @Override
            public void onProgress(DownloadInfo downloadInfo) {
                // 只回调flv进度
                if (finalIsFlv) {
                    updateCwInfo(downloadInfo, cwInfo);
                    // 回调监听
                    if (listener != null) {
                        listener.onProgress(cwInfo);
                    }
                }
            }

            @Override
            public void onFinish(DownloadInfo downloadInfo) {
                // 只回调flv成功
                if (finalIsFlv) {
                    updateCwInfo(downloadInfo, cwInfo);
                    // 回调监听
                    CwDownloadManager.getInstance().removeCwDownloadingTask(cwInfo.getId());
                    CwDownloadManager.getInstance().notifyRefresh(cwInfo.getUserId(), cwInfo.getClassId(),
                            cwInfo.getCoursewareId() + "", cwInfo.getItemId());
                    if (listener != null) {
                        listener.onFinish(cwInfo);
                    }
                }
                // 下载下一个
                Message msg = mainHandler.obtainMessage();
                msg.what = MSG_MULTI_INDEX;
                msg.arg1 = index + 1;
                mainHandler.sendMessage(msg);
            }

            @Override
            public void onError(DownloadInfo downloadInfo, String errorMsg, Exception e) {
                // An error does not post the next index, so the chain stops at this file.
                updateCwInfo(downloadInfo, cwInfo);
                // 下载任务顺延
                CwDownloadManager.getInstance().updateDownloadTask();
                Logger.t(TAG).e(errorMsg);
            }

            // This callback also posts index + 1 to the handler.
            @Override
            public void onFinished() {
                // 下载下一个
                Message msg = mainHandler.obtainMessage();
                msg.what = MSG_MULTI_INDEX;
                msg.arg1 = index + 1;
                mainHandler.sendMessage(msg);
            }
        });
    }

    // 文件地址里添加token信息
    private String addTokenToUrl(String url, Token token) {
        if (token == null) {
            return url;
        }

        String uid = token.uid + "";
        List<Token.TokenBean> tokenList = token.token;
        if (tokenList != null && tokenList.size() > 0) {
            for (int i = 0; i < tokenList.size(); i++) {
                Token.TokenBean tokenBean = tokenList.get(i);
                String domain = tokenBean.domain;
                if ("stream".equals(domain)) {
                    String due = tokenBean.dur;
                    String dwToken = tokenBean.token + "";
                    String base = tokenBean.base + "";

                    StringBuilder pptPlayUrl = new StringBuilder();
                    pptPlayUrl.append(url).append("?");
                    pptPlayUrl.append("uid=").append(uid).append("&");
                    pptPlayUrl.append("due=").append(due).append("&");
                    pptPlayUrl.append("base=").append(base).append("&");
                    pptPlayUrl.append("token=").append(dwToken);
                    return pptPlayUrl.toString();
                }
            }
        }
        return url;
    }

    // 初始化课件并获取Token
    private void requestToken(String coursewareId, OnResponseListener<Token> listener){
        // 初始化课件
        CoursewarePlayHelper.initCourseware(coursewareId, new JsonCallback<CoursewareInitResult>() {
            @Override
            public void onSuccess(CoursewareInitResult data, Call call, Response response) {
                if (data == null || !data.Success) {
                    return;
                }
                // 初始化课件成功后，取Token
                CoursewarePlayHelper.loadToken(new JsonCallback<Token>() {
                    @Override
                    public void onSuccess(Token response, Call call, Response response2) {
                        listener.onSuccess(response, null);
                    }
                });
            }
        });
    }

    /*
     * 更新本地下载信息状态
     */
    private void updateCwInfo(final DownloadInfo downloadInfo, final CwDownloadInfo cwInfo) {
        cwInfo.setDownloadBytes(downloadInfo.getDownloadLength());
        cwInfo.setTotalBytes(downloadInfo.getTotalLength());

        switch (downloadInfo.getState()) {

            // NONE and WAITING both count as waiting locally.
            case DownloadInfo.NONE:
            case DownloadInfo.WAITING:
                cwInfo.setStatus(CwDownloadManager.STATUS_WAIT);
                break;
            case DownloadInfo.PAUSE:
                cwInfo.setStatus(CwDownloadManager.STATUS_PAUSE);
                break;
            case DownloadInfo.ERROR:
                cwInfo.setStatus(CwDownloadManager.STATUS_ERROR);
                break;
            case DownloadInfo.FINISH:
                cwInfo.setStatus(CwDownloadManager.STATUS_FINISH);
                break;
            case DownloadInfo.DOWNLOADING:
                cwInfo.setStatus(CwDownloadManager.STATUS_DOWNLOAD);
                break;

        }

        CwDownloadDBManager.INSTANCE.update(cwInfo);
    }

    /**
     * An opaque value set by callers. This class never reads it.
     */
    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public CwDownloadInfo getCwInfo() {
        return cwInfo;
    }

    /**
     * Only the record is replaced. The task type, file path and URL list stay as the constructor
     * computed them.
     */
    public void setCwInfo(CwDownloadInfo cwInfo) {
        this.cwInfo = cwInfo;
    }

    public String getFilePath() {
        return filePath;
    }

    /**
     * CC download, pause, wait and delete all read this path, so changing it after start splits
     * them across two paths.
     */
    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public CwDownloadListener getListener() {
        return listener;
    }

    /**
     * May be null. Every callback checks for null before using it.
     */
    public void setListener(CwDownloadListener listener) {
        this.listener = listener;
    }

    /*
     * 将CC的状态转换为本地状态
     */
    private int convertCCStatus(int statusCode) {
        switch (statusCode) {
            case Downloader.WAIT:
                return CwDownloadManager.STATUS_WAIT;
            case Downloader.DOWNLOAD:
                return CwDownloadManager.STATUS_DOWNLOAD;
            case Downloader.PAUSE:
                return CwDownloadManager.STATUS_PAUSE;
            case Downloader.FINISH:
                return CwDownloadManager.STATUS_FINISH;
        }
        return 0;
    }

}
