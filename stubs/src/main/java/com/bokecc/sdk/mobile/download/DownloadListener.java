/* Stand-in for the Bokecc (CC) video SDK (not served): download callbacks. handleProcess gets
 * (bytes written, total bytes or 0 while unknown, video id); handleStatus gets (video id,
 * Downloader.WAIT/DOWNLOAD/PAUSE/FINISH); handleException gets the failure and the status after
 * it. */
package com.bokecc.sdk.mobile.download;

import com.bokecc.sdk.mobile.exception.DreamwinException;

public interface DownloadListener {
    void handleProcess(long downloaded, long total, String videoId);

    void handleException(DreamwinException exception, int status);

    void handleStatus(String videoId, int status);

    void handleCancel(String videoId);
}
