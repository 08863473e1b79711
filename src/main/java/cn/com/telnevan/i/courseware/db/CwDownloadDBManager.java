/*
 * Serializes every database access for course resource download records behind one lock, handing
 * each call to a single CwDownloadInfoDao. The enum constant is the singleton, so the DAO and its
 * open helper are built once, when INSTANCE is first touched. Each method takes the lock, calls
 * the matching DAO method and releases the lock in finally, so an exception thrown by the DAO
 * still frees it. Returned lists and records are read and changed by the caller outside the lock.
 */
package cn.com.telnevan.i.courseware.db;

import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 课程资源下载数据库管理器（线程安全）
 */

public enum CwDownloadDBManager {
    INSTANCE;

    /**
     * One lock for all methods, so a read through this manager never overlaps a write from another
     * thread going through it as well.
     */
    private Lock mLock = new ReentrantLock();
    private CwDownloadInfoDao cwDownloadInfoDao;

    CwDownloadDBManager() {
        // Built inside the enum constructor, so the DAO and its open helper exist as soon as any
        // method of INSTANCE can run.
        cwDownloadInfoDao = new CwDownloadInfoDao();
    }

    public long create(CwDownloadInfo info) {
        mLock.lock();
        try {
            return cwDownloadInfoDao.create(info);
        } finally {
            mLock.unlock();
        }
    }

    /**
     * Returns the same object it was given, not a row read back from the table.
     */
    public CwDownloadInfo replace(CwDownloadInfo info) {
        mLock.lock();
        try {
            cwDownloadInfoDao.replace(info);
        } finally {
            mLock.unlock();
        }
        return info;
    }

    /**
     * Removes the row whose _id equals id; an unknown id leaves the table unchanged.
     */
    public void delete(int id) {
        mLock.lock();
        try {
            cwDownloadInfoDao.delete(id);
        } finally {
            mLock.unlock();
        }
    }

    /**
     * The record must carry the _id of its row, as records from the query methods do, because the
     * DAO matches on that id alone.
     */
    public void update(CwDownloadInfo info) {
        mLock.lock();
        try {
            cwDownloadInfoDao.update(info);
        } finally {
            mLock.unlock();
        }
    }

    /**
     * Runs the same selection as get with these four arguments, so both methods return the same
     * record, or null when none matches.
     */
    public CwDownloadInfo getByCwItemId(String userId, String classId, String coursewareId, String itemId) {
        mLock.lock();
        try {
            return cwDownloadInfoDao.getByCwItemId(userId, classId, coursewareId, itemId);
        } finally {
            mLock.unlock();
        }
    }

    public CwDownloadInfo getById(int id) {
        mLock.lock();
        try {
            return cwDownloadInfoDao.getById(id);
        } finally {
            mLock.unlock();
        }
    }

    /**
     * coursewareId and status are bound as text; SQLite compares them with the INTEGER columns by
     * value, so "42" matches a stored 42.
     */
    public List<CwDownloadInfo> getByCoursewareAndStatus(String userId, String coursewareId, int status) {
        mLock.lock();
        try {
            return cwDownloadInfoDao.getAllByCoursewareAndStatus(userId, coursewareId, status);
        } finally {
            mLock.unlock();
        }
    }

    public List<CwDownloadInfo> getByCourseware(String userId, String classId, String coursewareId) {
        mLock.lock();
        try {
            return cwDownloadInfoDao.getAllByCourseware(userId, classId, coursewareId);
        } finally {
            mLock.unlock();
        }
    }

    /**
     * coursewareId is a long here and is turned into text by the DAO; only a record in the
     * finished status matches, otherwise the result is null.
     */
    public CwDownloadInfo getFinishInfo(String userId, long coursewareId, String itemId) {
        mLock.lock();
        try {
            return cwDownloadInfoDao.getFinishInfo(userId, coursewareId, itemId);
        } finally {
            mLock.unlock();
        }
    }

    public List<CwDownloadInfo> getAllByUserId(String userId) {
        mLock.lock();
        try {
            return cwDownloadInfoDao.getAllByUserId(userId);
        } finally {
            mLock.unlock();
        }
    }

    public List<CwDownloadInfo> getAllByStatus(String userId, int status) {
        mLock.lock();
        try {
            return cwDownloadInfoDao.getAllByStatus(userId, status);
        } finally {
            mLock.unlock();
        }
    }

    public List<CwDownloadInfo> getAllByStatus(String userId, String classId, int status) {
        mLock.lock();
        try {
            return cwDownloadInfoDao.getAllByStatus(userId, classId, status);
        } finally {
            mLock.unlock();
        }
    }

    /**
     * Returns the user's records whose status differs from the given one; passing the finished
     * status, for example, lists every download not yet complete.
     */
    public List<CwDownloadInfo> getAllByNotStatus(String userId, int status) {
        mLock.lock();
        try {
            return cwDownloadInfoDao.getAllByNotStatus(userId, status);
        } finally {
            mLock.unlock();
        }
    }

    public List<CwDownloadInfo> getAllByNotStatus(String userId, String classId, int status) {
        mLock.lock();
        try {
            return cwDownloadInfoDao.getAllByNotStatus(userId, classId, status);
        } finally {
            mLock.unlock();
        }
    }

    public CwDownloadInfo get(String userId, String classId, String coursewareId, String itemId) {
        mLock.lock();
        try {
            return cwDownloadInfoDao.get(userId, classId, coursewareId, itemId);
        } finally {
            mLock.unlock();
        }
    }
}
