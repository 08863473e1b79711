/*
 * Holds one download's address, target file and progress; the download thread writes these fields
 * and the main thread reads them through the getters, so the changing ones are volatile and each
 * side sees the other's latest value. Only url, the two lengths and state change after
 * construction.
 */
package cn.com.telnevan.i.okhttp.download;

/**
 * 一个下载任务的状态：地址、保存位置、已下载/总字节数和下载状态。
 * States: NONE 0, WAITING 1, DOWNLOADING 2, PAUSE 3, FINISH 4, ERROR 5. totalLength is -1 while unknown.
 */
public class DownloadInfo {

    public static final int NONE = 0;
    public static final int WAITING = 1;
    public static final int DOWNLOADING = 2;
    public static final int PAUSE = 3;
    public static final int FINISH = 4;
    public static final int ERROR = 5;

    /**
     * Not final because addTask puts in a new url when a known task is started again.
     */
    volatile String url;
    final String fileName;
    final String folderPath;
    final long tableId;
    final String taskKey;
    volatile long downloadLength;
    volatile long totalLength = -1;
    volatile int state = NONE;

    DownloadInfo(String url, String fileName, String folderPath, long tableId, String taskKey) {
        this.url = url;
        this.fileName = fileName;
        this.folderPath = folderPath;
        this.tableId = tableId;
        this.taskKey = taskKey;
    }

    /**
     * The folder and the name are joined with "/", e.g. folder "/sdcard/d" and name "a.pdf" give
     * "/sdcard/d/a.pdf".
     */
    String getFilePath() {
        return folderPath + "/" + fileName;
    }

    public long getDownloadLength() {
        return downloadLength;
    }

    public long getTotalLength() {
        return totalLength;
    }

    public int getState() {
        return state;
    }
}
