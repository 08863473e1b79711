/*
 * Abstract callback base for courseware downloads. A subclass must implement all three calls:
 * progress, completion, and failure with a message and the exception.
 */
package cn.com.telnevan.i.courseware.download;

import cn.com.telnevan.i.courseware.db.CwDownloadInfo;

/**
 * 课件下载任务的回调：进度、完成、失败，参数为更新后的本地下载记录
 */
public abstract class CwDownloadListener {

    public abstract void onProgress(CwDownloadInfo downloadInfo);

    public abstract void onFinish(CwDownloadInfo downloadInfo);

    public abstract void onError(CwDownloadInfo downloadInfo, String errorMsg, Exception e);
}
