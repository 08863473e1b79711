package cn.com.telnevan.i.okhttp.download;

/**
 * 下载回调（主线程）：onProgress 进度更新，onFinish 下载完成，onError 下载失败。
 * onFinished is called instead of a new download when the task was already downloaded completely before.
 */
public abstract class DownloadListener {

    public abstract void onProgress(DownloadInfo downloadInfo);

    public abstract void onFinish(DownloadInfo downloadInfo);

    public abstract void onError(DownloadInfo downloadInfo, String errorMsg, Exception e);

    public void onFinished() {
    }
}
