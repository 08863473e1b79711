/*
 * Plain data holder describing one download task, with public mutable fields and no behaviour.
 */
package cn.com.telnevan.i.modle;

public class DownloadTaskInfo {
    public DownloadTaskInfo() {
    }

    /**
     * id starts null, which separates a task not yet given an id from any numbered one.
     */
    public Integer id = null;
    public String title;
    public String url;
    public int foreignid = 0;
    public String category;
    public int lastTime;
    public int totalBytes;//总大小
    public int downloadBytes;//已下载大小
    public String authType;
    public String userid;
    public String file;
    public String md5;
    public int type;
    public int status;
    public int sourceServer;
    public int rLinkCount = 0;//R链次数
    public int taskType;
}
