/*
 * Lazily created singleton over five greenDAO DAOs from the application's DaoSession, storing
 * per-user learning records: time, play, objective, SCO and HTML records. Most save methods are
 * upserts that query by their key fields, update the first match, or insert a new row. SCO and
 * objective rows carry a sync flag. Saves mark them not synced, updateScoHasSync marks a SCO row
 * synced, and the delete methods drop synced rows once they are no longer needed locally. Queries
 * chain several where calls, which greenDAO joins with AND.
 */
package cn.com.telnevan.i.courseware;

import android.content.Context;

import cn.com.telnevan.i.base.BaseApplication;
import cn.com.telnevan.i.bean.my_account.Userinfo;
import cn.com.telnevan.i.dao.CwsHtmlRecord;
import cn.com.telnevan.i.dao.CwsObjRecord;
import cn.com.telnevan.i.dao.CwsPlayRecord;
import cn.com.telnevan.i.dao.CwsScoRecord;
import cn.com.telnevan.i.dao.CwsTimeRecord;
import cn.com.telnevan.i.gen.CwsHtmlRecordDao;
import cn.com.telnevan.i.gen.CwsObjRecordDao;
import cn.com.telnevan.i.gen.CwsPlayRecordDao;
import cn.com.telnevan.i.gen.CwsScoRecordDao;
import cn.com.telnevan.i.gen.CwsTimeRecordDao;

import java.util.List;

public class LearnRecordDBHelper {


    /**
     * Values of the SCO hasSync column. NOT_SYNC also serves as a moduleFlag value in
     * listNotSyncTimeRecord.
     */
    public static final int HAS_SYNC = 1;
    public static final int NOT_SYNC = 0;

    /**
     * Built on the first getInstance call with the application object as its Context.
     */
    private static LearnRecordDBHelper INSTANCE;
    private CwsHtmlRecordDao cwsHtmlRecordDao;
    private CwsObjRecordDao cwsObjRecordDao;
    private CwsPlayRecordDao cwsPlayRecordDao;
    private CwsScoRecordDao cwsScoRecordDao;
    private CwsTimeRecordDao cwsTimeRecordDao;
    private Context context;

    private LearnRecordDBHelper(Context context) {
        this.context = context;
        initGreenDao();
    }

    public static LearnRecordDBHelper getInstance() {

        // The first call must come after the application instance and its DaoSession exist,
        // because the constructor fetches every DAO from them.
        if (INSTANCE == null)
            INSTANCE = new LearnRecordDBHelper(BaseApplication.getInstance());
        return INSTANCE;
    }

    private void initGreenDao() {

        cwsHtmlRecordDao = BaseApplication.getInstance().getDaoSession().getCwsHtmlRecordDao();
        cwsObjRecordDao = BaseApplication.getInstance().getDaoSession().getCwsObjRecordDao();
        cwsPlayRecordDao = BaseApplication.getInstance().getDaoSession().getCwsPlayRecordDao();
        cwsScoRecordDao = BaseApplication.getInstance().getDaoSession().getCwsScoRecordDao();
        cwsTimeRecordDao = BaseApplication.getInstance().getDaoSession().getCwsTimeRecordDao();
    }


    /**
     * Matches on all four keys. Returns an empty list when no row matches.
     */
    public List<CwsTimeRecord> queryTimeRecords(String uerId, long coursewareId, String scoId, int moduleFlag) {
        return cwsTimeRecordDao.queryBuilder()
                .where(CwsTimeRecordDao.Properties.UserId.eq(uerId))
                .where(CwsTimeRecordDao.Properties.CoursewareId.eq(coursewareId))
                .where(CwsTimeRecordDao.Properties.ScoId.eq(scoId))
                .where(CwsTimeRecordDao.Properties.ModuleFlag.eq(moduleFlag))
                .build()
                .list();
    }

    /**
     * Upsert keyed on user, courseware, SCO and moduleFlag. An existing row gets only its time
     * span, total time and last playing time changed. If duplicates exist, only the first is
     * updated.
     */
    public void saveTimeRecord(String uerId, long coursewareId, String scoId, String timeSpan, int totalTime, int lastPlayingTime, int moduleFlag) {

        List<CwsTimeRecord> list = queryTimeRecords(uerId, coursewareId, scoId, moduleFlag);
        CwsTimeRecord item;
        if (list != null && list.size() > 0) {
            item = list.get(0);
            item.setTimeSpan(timeSpan);
            item.setTotalTime(totalTime);
            item.setLastPlayingTime(lastPlayingTime);
            cwsTimeRecordDao.update(item);
        } else {
            item = new CwsTimeRecord();
            item.setUserId(uerId);
            item.setCoursewareId(coursewareId);
            item.setScoId(scoId);
            item.setTimeSpan(timeSpan);
            item.setTotalTime(totalTime);
            item.setLastPlayingTime(lastPlayingTime);
            item.setModuleFlag(moduleFlag);
            cwsTimeRecordDao.insert(item);
        }
    }


    /**
     * Returns the first row for the four keys, or null if there is none.
     */
    public CwsTimeRecord getItemTimeRecord(String uerId, long coursewareId, String scoId, int moduleFlag) {

        List<CwsTimeRecord> list = queryTimeRecords(uerId, coursewareId, scoId, moduleFlag);
        if (list != null && list.size() > 0)
            return list.get(0);
        return null;
    }

    /**
     * Passes NOT_SYNC (0) as the moduleFlag argument, so this returns the first time record saved
     * with moduleFlag 0 for the user, courseware and SCO.
     */
    public CwsTimeRecord listNotSyncTimeRecord(String uerId, long coursewareId, String scoId){

        List<CwsTimeRecord> list = queryTimeRecords(uerId, coursewareId, scoId, NOT_SYNC);
        if (list != null && list.size() > 0)
            return list.get(0);
        return null;
    }

    public List<CwsTimeRecord> listAllTimeRecord(String uerId){
        return cwsTimeRecordDao.queryBuilder().where(CwsTimeRecordDao.Properties.UserId.eq(uerId)).build().list();
    }

    /**
     * Looks the row up by primary key first; an unknown id returns without deleting.
     */
    public void deleteItemTimeRecord(long timerecordId) {
        CwsTimeRecord item = cwsTimeRecordDao.queryBuilder().where(CwsTimeRecordDao.Properties.Id.eq(timerecordId)).build().unique();
        if (item == null)
            return;
        cwsTimeRecordDao.delete(item);
    }

    /**
     * Unlike the other play-record queries, this takes the courseware id as a String;
     * savePlayRecord converts its long with String.valueOf. unique() gives null when nothing
     * matches.
     */
    public  CwsPlayRecord queryItemPlayRecord(String uerId, String coursewareId, String palyingId){
        return cwsPlayRecordDao.queryBuilder().where(CwsPlayRecordDao.Properties.UserId.eq(uerId))
                .where(CwsPlayRecordDao.Properties.CoursewareId.eq(coursewareId))
                .where(CwsPlayRecordDao.Properties.PlayingItemId.eq(palyingId))
                .build().unique();
    }

    /**
     * Upsert keyed on user, courseware and playing item. An update changes only the last playing
     * time and access time. Name, type, muid and moduleFlag are written only when the row is first
     * inserted.
     */
    public void savePlayRecord(String uerId, long coursewareId, String coursewareName,
                               int coursewareType, String playingItemId, long muid,
                               int moduleFlag, int lastPlayingTime) {


        CwsPlayRecord item = queryItemPlayRecord(uerId, String.valueOf(coursewareId), playingItemId);

        // Wall-clock milliseconds. The latestUpdateTime queries order by this value.
        long updateTime = System.currentTimeMillis();
        if (item != null) {
            item.setLastPlatingTime(lastPlayingTime);
            item.setLastAccessTime(updateTime);
            cwsPlayRecordDao.update(item);
        } else {

            item = new CwsPlayRecord();

            item.setUserId(uerId);
            item.setCoursewareId(coursewareId);
            item.setCoursewareName(coursewareName);
            item.setCoursewareType(coursewareType);
            item.setPlayingItemId(playingItemId);
            item.setMuId(muid);
            item.setModuleFlag(moduleFlag);
            item.setLastPlatingTime(lastPlayingTime);
            item.setLastAccessTime(updateTime);
            cwsPlayRecordDao.insert(item);
        }
    }
    public  CwsPlayRecord latestUpdateTime(String uerId){
        // only the most recently accessed record
        return cwsPlayRecordDao.queryBuilder()
                .where(CwsPlayRecordDao.Properties.UserId.eq(uerId))
                .orderDesc(CwsPlayRecordDao.Properties.LastAccessTime)
                .limit(1)
                .build().unique();
    }

    /**
     * Sorts every play record of the user in this courseware newest-first and returns the head, or
     * null if there are none.
     */
    public  CwsPlayRecord latestUpdateTime(String uerId, long coursewareId){
        List<CwsPlayRecord> list = cwsPlayRecordDao.queryBuilder()
                .where(CwsPlayRecordDao.Properties.UserId.eq(uerId))
                .where(CwsPlayRecordDao.Properties.CoursewareId.eq(coursewareId))
                .orderDesc(CwsPlayRecordDao.Properties.LastAccessTime)
                .build().list();
        if (list != null && list.size()>0)
            return list.get(0);
        return null;
    }

    /**
     * The scoId parameter is matched against the ObjId column, not ScoId.
     */
    private List<CwsObjRecord> queryObjRecord(String uerId, long coursewareId, String scoId){
        return cwsObjRecordDao.queryBuilder()
                .where(CwsObjRecordDao.Properties.UserId.eq(uerId))
                .where(CwsObjRecordDao.Properties.CoursewareId.eq(coursewareId))
                .where(CwsObjRecordDao.Properties.ObjId.eq(scoId))
                .build().list();
    }

    /**
     * Upsert via queryObjRecord. Every save resets the sync flag to "0". Numbers are stored as
     * strings, e.g. score 85 and muId 12 become "85" and "12". An update keeps the row's
     * courseware and object ids.
     */
    public void saveObjectiveScore(String uerId, long coursewareId, String scoId, int score, long muId) {

        List<CwsObjRecord> list = queryObjRecord(uerId, coursewareId, scoId);
        CwsObjRecord objRecord;
        if (list != null && list.size() > 0) {
            objRecord = list.get(0);
            objRecord.setHasSync("0");
            objRecord.setScore(score+"");
            objRecord.setMuId(muId+"");
            cwsObjRecordDao.update(objRecord);

        } else {


            objRecord = new CwsObjRecord();
            objRecord.setHasSync("0");
            objRecord.setUserId(uerId);
            objRecord.setCoursewareId(coursewareId+"");
            objRecord.setObjId(scoId);
            objRecord.setScore(score+"");
            objRecord.setMuId(muId+"");
            cwsObjRecordDao.insert(objRecord);
        }

    }

    /**
     * Keyed on user, courseware, SCO and objective. An update changes only the mastery status and
     * sync flag. A new row starts with score "0" and stores masterStatus as text, e.g. 1 becomes
     * "1".
     */
    public void saveObjectiveMasterStatus(String userId, long coursewareId, String scoId, String objId,
                                          long muId, int masterStatus) {


        List<CwsObjRecord> list = cwsObjRecordDao.queryBuilder().where(CwsObjRecordDao.Properties.UserId.eq(userId))
                .where(CwsObjRecordDao.Properties.CoursewareId.eq(coursewareId))
                .where(CwsObjRecordDao.Properties.ScoId.eq(scoId))
                .where(CwsObjRecordDao.Properties.ObjId.eq(objId))
                .build().list();
        CwsObjRecord objRecord;
        if (list != null && list.size() > 0) {
            objRecord = list.get(0);
            objRecord.setHasSync("0");
            objRecord.setMasterStatus(masterStatus+"");
            cwsObjRecordDao.update(objRecord);

        } else {

            objRecord = new CwsObjRecord();
            objRecord.setMuId(muId+"");
            objRecord.setUserId(userId);
            objRecord.setCoursewareId(coursewareId+"");
            objRecord.setObjId(objId);
            objRecord.setScoId(scoId);

            objRecord.setScore("0");

            objRecord.setHasSync("0");
            objRecord.setMasterStatus(masterStatus+"");
            cwsObjRecordDao.insert(objRecord);
        }
    }


    /**
     * Has no user or courseware filter, so it removes synced objective and SCO rows for every
     * user. Rows are deleted one at a time.
     */
    public void deleteHasSyncData(){

        List<CwsObjRecord> list = cwsObjRecordDao.queryBuilder().where(CwsObjRecordDao.Properties.HasSync.eq(HAS_SYNC)).build().list();

        if (list != null){
            for (CwsObjRecord record : list){
                cwsObjRecordDao.delete(record);
            }
        }


        List<CwsScoRecord> scoList = cwsScoRecordDao.queryBuilder()
                .where(CwsScoRecordDao.Properties.HasSync.eq(HAS_SYNC)).build().list();

        if (scoList != null ){
            for (CwsScoRecord r : scoList){
                cwsScoRecordDao.delete(r);
            }
        }


    }

     /**
      * Objectives of one SCO whose mastery status equals 1.
      */
     public List<CwsObjRecord> listObjectiveComplete(long coursewareId, String userId, String scoId) {
        return cwsObjRecordDao.queryBuilder().where(CwsObjRecordDao.Properties.CoursewareId.eq(coursewareId))
                .where(CwsObjRecordDao.Properties.UserId.eq(userId))
                .where(CwsObjRecordDao.Properties.ScoId.eq(scoId))
                .where(CwsObjRecordDao.Properties.MasterStatus.eq(1))
                .build().list();
    }

    public void delObjectiveRecord(Long id) {
        cwsObjRecordDao.deleteByKey(id);
    }


    /**
     * Only unsynced rows are searched, so a found row is still unsynced and the new duration is
     * added to its total: 120 stored plus 30 gives 150. When the SCO has only synced rows or none,
     * a new unsynced row starts at this duration. completeStatic is written only on insert.
     */
    public void saveScoLearnDuration(String userId, long muId, long coursewareId, String scoId,
                                     long duration, int completeStatic) {

        List<CwsScoRecord> list = cwsScoRecordDao.queryBuilder().where(CwsScoRecordDao.Properties.UserId.eq(userId))
                .where(CwsScoRecordDao.Properties.CoursewareId.eq(coursewareId))
                .where(CwsScoRecordDao.Properties.ScoId.eq(scoId))
                .where(CwsScoRecordDao.Properties.HasSync.eq(NOT_SYNC))
                .build().list();

        if (list != null && list.size() > 0) {
            CwsScoRecord scoRecord = list.get(0);
            int hasSync = scoRecord.getHasSync();
            long oldDuration = scoRecord.getLearnDuration();
            scoRecord.setHasSync(NOT_SYNC);
            // Refreshes the access time on every accumulation.
            scoRecord.setLastAccessTime(System.currentTimeMillis());
            if (hasSync == HAS_SYNC){
                scoRecord.setLearnDuration(duration);
            }else {
                scoRecord.setLearnDuration(oldDuration + duration);
            }
            cwsScoRecordDao.update(scoRecord);
        } else {

            CwsScoRecord record = new CwsScoRecord();
            record.setMuId(muId);
            record.setUserId(userId);
            record.setCoursewareId(coursewareId);
            record.setScoId(scoId);
            record.setCompleteStatic(completeStatic);
            record.setHasSync(NOT_SYNC);
            record.setLearnDuration(duration);
            record.setLastAccessTime(System.currentTimeMillis());
            cwsScoRecordDao.insert(record);
        }
    }

    /**
     * Marks one SCO row as synced by primary key. An unknown id is ignored.
     */
    public void updateScoHasSync(Long id){

        CwsScoRecord record = cwsScoRecordDao.queryBuilder().where(CwsScoRecordDao.Properties.Id.eq(id)).build().unique();
        if (record != null){
            record.setHasSync(HAS_SYNC);
            cwsScoRecordDao.update(record);
        }
    }

    /**
     * Records a completion status once. Non-positive values are ignored. Rows match regardless of
     * sync flag, and the first is used. It is changed only if its stored status is 0, and a row
     * that was already synced has its duration reset to 0 before becoming unsynced again. Example:
     * stored status 0, call with 1, so status becomes 1 and the row is unsynced. A later call with
     * 2 finds status 1 and changes nothing.
     */
    public void saveScoCompleteStatus(long muId, String userId, long coursewareId, String scoId, int completeStatic) {

        if (completeStatic <= 0){
            return;
        }

        List<CwsScoRecord> list = cwsScoRecordDao.queryBuilder().where(CwsScoRecordDao.Properties.UserId.eq(userId))
                .where(CwsScoRecordDao.Properties.CoursewareId.eq(coursewareId))
                .where(CwsScoRecordDao.Properties.ScoId.eq(scoId))
                .build().list();

        if (list != null && list.size() > 0) {
            CwsScoRecord scoRecord = list.get(0);
            long id = scoRecord.getId();
            int hasSync = scoRecord.getHasSync();
            int completeSt = scoRecord.getCompleteStatic();
            if (completeSt == 0){
                scoRecord.setHasSync(NOT_SYNC);
                scoRecord.setLastAccessTime(System.currentTimeMillis());
                scoRecord.setCompleteStatic(completeStatic);
                if (hasSync == HAS_SYNC){
                    scoRecord.setLearnDuration(0L);
                }
                cwsScoRecordDao.update(scoRecord);
            }
        } else {

            // A new row carries the completion with zero learned duration.
            CwsScoRecord record = new CwsScoRecord();
            record.setMuId(muId);
            record.setUserId(userId);
            record.setCoursewareId(coursewareId);
            record.setScoId(scoId);
            record.setCompleteStatic(completeStatic);
            record.setHasSync(NOT_SYNC);
            record.setLearnDuration(0L);
            record.setLastAccessTime(System.currentTimeMillis());
            cwsScoRecordDao.insert(record);
        }

    }

    /**
     * Every unsynced SCO row of the user across all coursewares.
     */
    public List<CwsScoRecord> listNotSyncScoRecords(String userId){

        return cwsScoRecordDao.queryBuilder().where(CwsScoRecordDao.Properties.UserId.eq(userId))
                .where(CwsScoRecordDao.Properties.HasSync.eq(NOT_SYNC))
                .build().list();
    }

    /**
     * First unsynced row for the user, courseware and SCO, or null.
     */
    public CwsScoRecord listNotSyncScoRecord(String userId, long coursewareId, String scoId){

        List<CwsScoRecord> list = cwsScoRecordDao.queryBuilder().where(CwsScoRecordDao.Properties.UserId.eq(userId))
                .where(CwsScoRecordDao.Properties.CoursewareId.eq(coursewareId))
                .where(CwsScoRecordDao.Properties.ScoId.eq(scoId))
                .where(CwsScoRecordDao.Properties.HasSync.eq(NOT_SYNC))
                .build().list();
        if (list != null && list.size() > 0)
            return list.get(0);
        return null;
    }

    /**
     * Returns every SCO row for the user and courseware, whether synced or not.
     */
    public List<CwsScoRecord> listAllSyncScoRecords(String userId, long coursewareId){

        return cwsScoRecordDao.queryBuilder().where(CwsScoRecordDao.Properties.UserId.eq(userId))
                .where(CwsScoRecordDao.Properties.CoursewareId.eq(coursewareId))
                .build().list();
    }

    public List<CwsScoRecord> listNotSyncScoRecords(String userId, long coursewareId){

        return cwsScoRecordDao.queryBuilder().where(CwsScoRecordDao.Properties.UserId.eq(userId))
                .where(CwsScoRecordDao.Properties.CoursewareId.eq(coursewareId))
                .where(CwsScoRecordDao.Properties.HasSync.eq(NOT_SYNC))
                .build().list();
    }

    /**
     * Removes only synced SCO rows of one user and courseware; unsynced rows stay.
     */
    public void delHasSyncScoRecord(String userId, long coursewareId){

        List<CwsScoRecord> list = cwsScoRecordDao.queryBuilder().where(CwsScoRecordDao.Properties.UserId.eq(userId))
                .where(CwsScoRecordDao.Properties.CoursewareId.eq(coursewareId))
                .where(CwsScoRecordDao.Properties.HasSync.eq(HAS_SYNC))
                .build().list();
        if (list != null){
            for (CwsScoRecord record : list){
                cwsScoRecordDao.delete(record);
            }
        }
    }

    /**
     * The user is the application's current user. Upsert keyed on user, courseware and SCO,
     * replacing both times on update.
     */
    public void saveHtmlReacordStatus(int coursewareId, String scoId, long startTime, long finishTime) {
        Userinfo userInfo = BaseApplication.getInstance().getUserData();
        String userId = userInfo.id;
        CwsHtmlRecord item = cwsHtmlRecordDao.queryBuilder()
                .where(CwsHtmlRecordDao.Properties.UserId.eq(userId))
                .where(CwsHtmlRecordDao.Properties.CoursewareId.eq(coursewareId))
                .where(CwsHtmlRecordDao.Properties.ScoId.eq(scoId))
                .build().unique();

        if (item != null) {
            // The (int) cast keeps only the low 32 bits, so a value above 2147483647, such as a
            // millisecond epoch time, wraps to a different number.
            item.setStartTime((int) startTime);
            item.setFinishTime((int) finishTime);
            cwsHtmlRecordDao.update(item);

        } else {
            item = new CwsHtmlRecord();
            item.setUserId(userId);
            item.setCoursewareId(coursewareId);
            item.setScoId(scoId);
            item.setStartTime((int) startTime);
            item.setFinishTime((int) finishTime);
            cwsHtmlRecordDao.insert(item);
        }
    }

    /**
     * All HTML records of the current application user.
     */
    public List<CwsHtmlRecord> listHtmlRecords() {
        Userinfo userInfo = BaseApplication.getInstance().getUserData();
        String userId = userInfo.id;
        return cwsHtmlRecordDao.queryBuilder().where(CwsHtmlRecordDao.Properties.UserId.eq(userId)).build().list();

    }

    /**
     * Deletes by primary key; no prior lookup is done.
     */
    public void deleteHtmlItemRecord(long id) {
        cwsHtmlRecordDao.deleteByKey(id);
    }
}
