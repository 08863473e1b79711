/*
 * Abstract base that holds only a private tag and declares no methods.
 */
package cn.com.telnevan.i.okhttp.download;

public abstract class MultiDownloadListener {
    private Object tag;

}
