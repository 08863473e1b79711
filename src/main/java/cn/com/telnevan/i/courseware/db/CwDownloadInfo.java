/*
 * Describes one course resource download record and converts it to and from a SQLite row. The
 * string constants are the column names that CwDownloadInfoHelper uses in its CREATE TABLE and
 * that CwDownloadInfoDao uses in its selections, so renaming one changes the stored schema.
 * buildContentValues turns a record into column values for a write, and parseCursorToBean rebuilds
 * a record from the current cursor row; CwDownloadInfoDao's overrides hand both straight to these
 * methods.
 */
package cn.com.telnevan.i.courseware.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.provider.BaseColumns;

/**
 * 课程资源下载实体
 */

public class CwDownloadInfo {
    /**
     * The _id column from BaseColumns is declared INTEGER PRIMARY KEY. buildContentValues never
     * writes it, so SQLite assigns it on insert.
     */
    public static final String ID = BaseColumns._ID;
    public static final String USERID = "user_id";//下载用户(学生)Id
    public static final String URL = "url";
    public static final String LOCAL_FILENAME = "local_filename";  //本地保存文件名
    /**
     * Stored as INTEGER. CwDownloadInfoHelper's upgrade keeps only rows whose status is 3, and
     * getFinishInfo matches CwDownloadManager.STATUS_FINISH.
     */
    public static final String STATUS = "status";                //下载状态
    /**
     * Together with TOTAL_BYTES this gives progress, e.g. 512000 of 2048000 bytes is 25%.
     * totalBytes stays 0 until it is set, so a division by it needs a guard.
     */
    public static final String DOWNLOAD_BYTES = "download_bytes";//已下载长度
    public static final String TOTAL_BYTES = "total_bytes";    //文件总大小
    public static final String TASK_TYPE = "task_type";
    public static final String DOWNLOAD_TYPE = "download_type";
    public static final String AUTH_TYPE = "auth_type";
    /**
     * Declared UNIQUE in the table, so two records with the same non-null md5 cannot both be
     * stored; SQLite still lets any number of rows hold NULL here.
     */
    public static final String MD5 = "md5";
    public static final String LAST_TIME = "last_time";
    public static final String LINK_COUNT = "link_count";
    public static final String CLASS_ID = "class_id";            //班级ID
    /**
     * Stored as INTEGER and held as a long, while several queries take it as a String. SQLite
     * compares bound text such as "42" with this column numerically, so both forms find the same
     * rows.
     */
    public static final String COURSEWARE_ID = "courseware_id";       //课件ID
    public static final String COURSEWARE_NAME = "courseware_name";     //课件名称
    public static final String COURSEWARE_TYPE = "courseware_type";     //课件类型
    public static final String MODULE_USER_ID = "module_user_id";
    public static final String ITEM_ID = "item_id";
    public static final String ITEM_TITLE = "item_title";
    public static final String ITEM_MEDIA_ID = "item_media_id";
    /**
     * The fields mirror the columns one to one. id stays 0 on a new record until it is set by the
     * caller or read back from a row.
     */
    private int id;
    private String userId;
    private String url;
    private String localFileName;
    private int status;
    private long downloadBytes;
    private long totalBytes;
    private int taskType;
    private String authType;
    private int downloadType;
    private String md5;
    private long lastTime;
    private int linkCount;

    /**
     * Rows kept by an upgrade from database versions 1 or 2 have no class_id value, so classId
     * comes back null for them.
     */
    private String classId;
    private long coursewareId;
    private String coursewareName;
    private int coursewareType;
    private long moduleUserId;
    private String itemId;
    private String itemTitle;
    private long itemMediaId;

    public CwDownloadInfo() {

    }

    /**
     * Puts every column except _id. An insert therefore gets a new key, and an update by _id
     * leaves the key as it is. Null strings are stored as SQL NULL, and numeric fields never set
     * are written as 0.
     */
    public static ContentValues buildContentValues(CwDownloadInfo info) {
        ContentValues values = new ContentValues();
        values.put(USERID, info.getUserId());
        values.put(URL, info.getUrl());
        values.put(LOCAL_FILENAME, info.getLocalFileName());
        values.put(STATUS, info.getStatus());
        values.put(DOWNLOAD_BYTES, info.getDownloadBytes());
        values.put(TOTAL_BYTES, info.getTotalBytes());
        values.put(TASK_TYPE, info.getTaskType());
        values.put(AUTH_TYPE, info.getAuthType());
        values.put(DOWNLOAD_TYPE, info.getDownloadType());
        values.put(MD5, info.getMd5());
        values.put(LAST_TIME, info.getLastTime());
        values.put(LINK_COUNT, info.getLinkCount());

        values.put(CLASS_ID, info.getClassId());
        values.put(COURSEWARE_ID, info.getCoursewareId());
        values.put(COURSEWARE_NAME, info.getCoursewareName());
        values.put(COURSEWARE_TYPE, info.getCoursewareType());
        values.put(MODULE_USER_ID, info.getModuleUserId());
        values.put(ITEM_ID, info.getItemId());
        values.put(ITEM_TITLE, info.getItemTitle());
        values.put(ITEM_MEDIA_ID, info.getItemMediaId());
        return values;
    }

    /**
     * Reads the row the cursor currently points at and does not move the cursor. Every column
     * looked up here must be in the result set, because getColumnIndex returns -1 for an absent
     * column and the getters cannot read that index. A query selecting all columns of
     * cw_download_table meets this.
     */
    public static CwDownloadInfo parseCursorToBean(Cursor cursor) {
        CwDownloadInfo info = new CwDownloadInfo();
        info.id = cursor.getInt(cursor.getColumnIndex(ID));
        info.url = cursor.getString(cursor.getColumnIndex(URL));
        info.userId = cursor.getString(cursor.getColumnIndex(USERID));
        info.localFileName = cursor.getString(cursor.getColumnIndex(LOCAL_FILENAME));
        info.status = cursor.getInt(cursor.getColumnIndex(STATUS));
        info.downloadBytes = cursor.getLong(cursor.getColumnIndex(DOWNLOAD_BYTES));
        info.totalBytes = cursor.getLong(cursor.getColumnIndex(TOTAL_BYTES));
        info.taskType = cursor.getInt(cursor.getColumnIndex(TASK_TYPE));
        info.authType = cursor.getString(cursor.getColumnIndex(AUTH_TYPE));
        info.downloadType = cursor.getInt(cursor.getColumnIndex(DOWNLOAD_TYPE));
        info.md5 = cursor.getString(cursor.getColumnIndex(MD5));
        info.lastTime = cursor.getLong(cursor.getColumnIndex(LAST_TIME));
        info.linkCount = cursor.getInt(cursor.getColumnIndex(LINK_COUNT));

        info.classId = cursor.getString(cursor.getColumnIndex(CLASS_ID));
        info.coursewareId = cursor.getLong(cursor.getColumnIndex(COURSEWARE_ID));
        info.coursewareName = cursor.getString(cursor.getColumnIndex(COURSEWARE_NAME));
        info.coursewareType = cursor.getInt(cursor.getColumnIndex(COURSEWARE_TYPE));
        info.moduleUserId = cursor.getLong(cursor.getColumnIndex(MODULE_USER_ID));
        info.itemId = cursor.getString(cursor.getColumnIndex(ITEM_ID));
        info.itemTitle = cursor.getString(cursor.getColumnIndex(ITEM_TITLE));
        info.itemMediaId = cursor.getLong(cursor.getColumnIndex(ITEM_MEDIA_ID));
        return info;
    }

    /**
     * Plain accessors with no checks. A setter changes only this object; the change reaches the
     * table only through the DAO's update or replace.
     */
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getLocalFileName() {
        return localFileName;
    }

    public void setLocalFileName(String localFileName) {
        this.localFileName = localFileName;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getDownloadBytes() {
        return downloadBytes;
    }

    public void setDownloadBytes(long downloadBytes) {
        this.downloadBytes = downloadBytes;
    }

    public long getTotalBytes() {
        return totalBytes;
    }

    public void setTotalBytes(long totalBytes) {
        this.totalBytes = totalBytes;
    }

    public int getTaskType() {
        return taskType;
    }

    public void setTaskType(int taskType) {
        this.taskType = taskType;
    }

    public int getDownloadType() {
        return downloadType;
    }

    public void setDownloadType(int downloadType) {
        this.downloadType = downloadType;
    }

    public String getAuthType() {
        return authType;
    }

    public void setAuthType(String authType) {
        this.authType = authType;
    }

    public long getLastTime() {
        return lastTime;
    }

    public void setLastTime(long lastTime) {
        this.lastTime = lastTime;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public int getLinkCount() {
        return linkCount;
    }

    public void setLinkCount(int linkCount) {
        this.linkCount = linkCount;
    }

    public long getCoursewareId() {
        return coursewareId;
    }

    public void setCoursewareId(long coursewareId) {
        this.coursewareId = coursewareId;
    }

    public int getCoursewareType() {
        return coursewareType;
    }

    public void setCoursewareType(int coursewareType) {
        this.coursewareType = coursewareType;
    }

    public String getCoursewareName() {
        return coursewareName;
    }

    public void setCoursewareName(String coursewareName) {
        this.coursewareName = coursewareName;
    }

    public long getModuleUserId() {
        return moduleUserId;
    }

    public void setModuleUserId(long moduleUserId) {
        this.moduleUserId = moduleUserId;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getItemTitle() {
        return itemTitle;
    }

    public void setItemTitle(String itemTitle) {
        this.itemTitle = itemTitle;
    }

    public long getItemMediaId() {
        return itemMediaId;
    }

    public void setItemMediaId(long itemMediaId) {
        this.itemMediaId = itemMediaId;
    }

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }
}
