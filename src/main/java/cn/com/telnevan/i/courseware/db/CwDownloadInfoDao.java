/*
 * Holds the SQL selections over cw_download_table and plugs CwDownloadInfo's row conversions into
 * okgo's DataBaseDao, whose generic get, update and delete run the statements. Each query binds
 * its arguments through ? placeholders, with numbers first turned into strings. The lookups that
 * return one record take the first match and return null when nothing matches. Each DAO builds its
 * own CwDownloadInfoHelper, which supplies the database and table.
 */
package cn.com.telnevan.i.courseware.db;

import android.content.ContentValues;
import android.database.Cursor;

import cn.com.telnevan.i.courseware.download.CwDownloadManager;

import com.lzy.okgo.cache.DataBaseDao;

import java.util.List;

/**
 * 类描述：
 * 数据库操作类
 */
public class CwDownloadInfoDao extends DataBaseDao<CwDownloadInfo> {

    public CwDownloadInfoDao() {
        super(new CwDownloadInfoHelper());
    }

    @Override
    protected String getTableName() {
        return CwDownloadInfoHelper.TABLE_NAME;
    }

    @Override
    public CwDownloadInfo parseCursorToBean(Cursor cursor) {
        return CwDownloadInfo.parseCursorToBean(cursor);
    }

    @Override
    public ContentValues getContentValues(CwDownloadInfo downloadInfo) {
        return CwDownloadInfo.buildContentValues(downloadInfo);
    }

    public CwDownloadInfo getByUrl(String url, String userId) {
        // Rows with the same url but different users stay separate; when several rows match, only
        // the first is returned.
        List<CwDownloadInfo> related = get(CwDownloadInfo.URL + "=?  AND " + CwDownloadInfo.USERID + "=?", new String[]{url, userId});
        return related.size() > 0 ? related.get(0) : null;
    }

    public CwDownloadInfo getByCwItemId(String userId, String classId, String coursewareId, String itemId) {
        // Matches user, class, courseware and item together; if more than one row matches, the one
        // listed first is returned.
        List<CwDownloadInfo> related = get(CwDownloadInfo.USERID + "=? AND "
                + CwDownloadInfo.CLASS_ID + "=? AND "
                + CwDownloadInfo.COURSEWARE_ID + "=? AND "
                + CwDownloadInfo.ITEM_ID + "=?", new String[]{userId, classId, coursewareId, itemId});
        return related.size() > 0 ? related.get(0) : null;
    }

    public CwDownloadInfo getById(int id) {
        // The int id is bound as text, e.g. 7 becomes "7", which SQLite compares with the INTEGER
        // PRIMARY KEY by value.
        List<CwDownloadInfo> related = get(CwDownloadInfo.ID + "=?", new String[]{id + ""});
        return related.size() > 0 ? related.get(0) : null;
    }

    /**
     * Builds exactly the same selection as getByCwItemId, so the two methods always agree.
     */
    public CwDownloadInfo get(String userId, String classId, String coursewareId, String itemId) {
        List<CwDownloadInfo> related = get(CwDownloadInfo.USERID + "=? AND "
                + CwDownloadInfo.CLASS_ID + "=? AND "
                + CwDownloadInfo.COURSEWARE_ID + "=? AND "
                + CwDownloadInfo.ITEM_ID + "=?", new String[]{userId, classId, coursewareId, itemId});
        return related.size() > 0 ? related.get(0) : null;
    }

    public List<CwDownloadInfo> getAllByUserId(String userId) {
        return get(CwDownloadInfo.USERID + "=?", new String[]{userId});
    }

    public List<CwDownloadInfo> getAllByCoursewareAndStatus(String userId, String coursewareId, int status) {
        // status is appended to an empty string, so 3 is bound as "3", and coursewareId arrives
        // already as text.
        return get(CwDownloadInfo.USERID + "=? AND "
                + CwDownloadInfo.COURSEWARE_ID + "=? AND "
                + CwDownloadInfo.STATUS + "=?", new String[]{userId, coursewareId, status + ""});
    }

    public List<CwDownloadInfo> getAllByCourseware(String userId, String classId, String coursewareId) {
        return get(CwDownloadInfo.USERID + "=? AND "
                + CwDownloadInfo.CLASS_ID + "=? AND "
                + CwDownloadInfo.COURSEWARE_ID + "=?", new String[]{userId, classId, coursewareId});
    }

    public List<CwDownloadInfo> getAllByStatus(String userId, int status) {
        return get(CwDownloadInfo.USERID + "=? AND "
                + CwDownloadInfo.STATUS + "=?", new String[]{userId, status + ""});
    }

    public List<CwDownloadInfo> getAllByStatus(String userId, String classId, int status) {
        return get(CwDownloadInfo.USERID + "=? AND "
                + CwDownloadInfo.CLASS_ID + "=? AND "
                + CwDownloadInfo.STATUS + "=?", new String[]{userId, classId, status + ""});
    }

    public List<CwDownloadInfo> getAllByNotStatus(String userId, int status) {
        // The != test leaves out rows with that status. Rows whose status is NULL also drop out,
        // because a comparison with NULL is never true in SQL.
        return get(CwDownloadInfo.USERID + "=? AND "
                + CwDownloadInfo.STATUS + "!=?", new String[]{userId, status + ""});
    }

    public List<CwDownloadInfo> getAllByNotStatus(String userId, String classId, int status) {
        return get(CwDownloadInfo.USERID + "=? AND "
                + CwDownloadInfo.CLASS_ID + "=? AND "
                + CwDownloadInfo.STATUS + "!=?", new String[]{userId, classId, status + ""});
    }

    /**
     * coursewareId arrives as a long and is bound as its decimal text. The status value comes from
     * CwDownloadManager.STATUS_FINISH rather than from a literal.
     */
    public CwDownloadInfo getFinishInfo(String userId, long coursewareId, String itemId) {
        // 状态 3 为下载完成
        List<CwDownloadInfo> related = get(CwDownloadInfo.USERID + "=? AND "
                        + CwDownloadInfo.COURSEWARE_ID + "=? AND "
                        + CwDownloadInfo.ITEM_ID + "=? AND "
                        + CwDownloadInfo.STATUS + "=?",
                new String[]{userId, coursewareId + "", itemId, String.valueOf(CwDownloadManager.STATUS_FINISH)});
        return related.size() > 0 ? related.get(0) : null;
    }

    public void delete(int id) {
        // Deletes at most one row, since _id is the primary key; an id with no row deletes
        // nothing.
        delete(CwDownloadInfo.ID + "=?", new String[]{id + ""});
    }

    public int update(CwDownloadInfo info) {
        // Matches on the record's own id, so the record must carry the id of its row, as
        // parseCursorToBean sets it; otherwise no row is changed. The result is whatever
        // DataBaseDao.update returns.
        return update(info, CwDownloadInfo.ID + "=?", new String[]{info.getId() + ""});
    }
}
