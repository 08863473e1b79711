/*
 * Maps CwsTimeRecord objects to the eight-column CWS_TIME_RECORD table for greenDAO, keyed by a
 * nullable Long id in _id. Property ordinals, CREATE TABLE column order, bind positions (ordinal +
 * 1) and cursor offsets (offset + ordinal) all describe the same layout and must stay aligned.
 * bindValues writes an entity for insert or update. updateKeyAfterInsert puts the new row id into
 * the entity, and the readEntity overloads turn a cursor row back into an entity.
 */
package cn.com.telnevan.i.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import cn.com.telnevan.i.dao.CwsTimeRecord;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "CWS_TIME_RECORD".
*/
public class CwsTimeRecordDao extends AbstractDao<CwsTimeRecord, Long> {

    public static final String TABLENAME = "CWS_TIME_RECORD";

    /**
     * Properties of entity CwsTimeRecord.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Id is the only property flagged as primary key; it is stored in the "_id" column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property UserId = new Property(1, String.class, "userId", false, "USERID");
        public final static Property CoursewareId = new Property(2, long.class, "coursewareId", false, "COURSEWAREID");
        public final static Property ScoId = new Property(3, String.class, "scoId", false, "SCOID");
        /**
         * timeSpan is a String, so it is a nullable TEXT column. totalTime, lastPlayingTime and
         * moduleFlag are primitive ints and are declared NOT NULL.
         */
        public final static Property TimeSpan = new Property(4, String.class, "timeSpan", false, "TIMESPAN");
        public final static Property TotalTime = new Property(5, int.class, "totalTime", false, "TOTALTIME");
        public final static Property LastPlayingTime = new Property(6, int.class, "lastPlayingTime", false, "LASTPLAYINGTIME");
        public final static Property ModuleFlag = new Property(7, int.class, "moduleFlag", false, "MODULEFLAG");
    }


    public CwsTimeRecordDao(DaoConfig config) {
        super(config);
    }
    
    public CwsTimeRecordDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // IF NOT EXISTS is added only on request; otherwise creating over an existing table fails.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The INTEGER PRIMARY KEY _id is SQLite's rowid, so it is filled in automatically when no
        // id is bound.
        db.execSQL("CREATE TABLE " + constraint + "\"CWS_TIME_RECORD\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"USERID\" TEXT," + // 1: userId
                "\"COURSEWAREID\" INTEGER NOT NULL ," + // 2: coursewareId
                "\"SCOID\" TEXT," + // 3: scoId
                "\"TIMESPAN\" TEXT," + // 4: timeSpan
                "\"TOTALTIME\" INTEGER NOT NULL ," + // 5: totalTime
                "\"LASTPLAYINGTIME\" INTEGER NOT NULL ," + // 6: lastPlayingTime
                "\"MODULEFLAG\" INTEGER NOT NULL );"); // 7: moduleFlag
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // IF EXISTS is added only on request; otherwise dropping a missing table fails.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CWS_TIME_RECORD\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, CwsTimeRecord entity) {
        // Null strings are left unbound, so the clear is what makes their slots NULL. Without it,
        // a reused statement would carry over the previous entity's values.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }
        // Worked mapping: coursewareId has ordinal 2, binds at 3 and is read at offset + 2.
        // timeSpan has ordinal 4, binds at 5 and is read at offset + 4.
        stmt.bindLong(3, entity.getCoursewareId());
 
        String scoId = entity.getScoId();
        if (scoId != null) {
            stmt.bindString(4, scoId);
        }
 
        String timeSpan = entity.getTimeSpan();
        if (timeSpan != null) {
            stmt.bindString(5, timeSpan);
        }
        // The int fields are bound unconditionally, since they cannot be null.
        stmt.bindLong(6, entity.getTotalTime());
        stmt.bindLong(7, entity.getLastPlayingTime());
        stmt.bindLong(8, entity.getModuleFlag());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, CwsTimeRecord entity) {
        // Mirror of the DatabaseStatement overload for Android's SQLiteStatement; both must bind
        // identically.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }
        stmt.bindLong(3, entity.getCoursewareId());
 
        String scoId = entity.getScoId();
        if (scoId != null) {
            stmt.bindString(4, scoId);
        }
 
        String timeSpan = entity.getTimeSpan();
        if (timeSpan != null) {
            stmt.bindString(5, timeSpan);
        }
        stmt.bindLong(6, entity.getTotalTime());
        stmt.bindLong(7, entity.getLastPlayingTime());
        stmt.bindLong(8, entity.getModuleFlag());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is column 0 of this entity's block, starting at offset within the row.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public CwsTimeRecord readEntity(Cursor cursor, int offset) {
        // Reads columns offset + 0 through offset + 7 in order. The NULL checks cover only id,
        // userId, scoId and timeSpan, the nullable columns.
        CwsTimeRecord entity = new CwsTimeRecord( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userId
            cursor.getLong(offset + 2), // coursewareId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // scoId
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // timeSpan
            cursor.getInt(offset + 5), // totalTime
            cursor.getInt(offset + 6), // lastPlayingTime
            cursor.getInt(offset + 7) // moduleFlag
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, CwsTimeRecord entity, int offset) {
        // Refills an existing entity in place, field by field, with the same offsets as the
        // constructor path.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCoursewareId(cursor.getLong(offset + 2));
        entity.setScoId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setTimeSpan(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setTotalTime(cursor.getInt(offset + 5));
        entity.setLastPlayingTime(cursor.getInt(offset + 6));
        entity.setModuleFlag(cursor.getInt(offset + 7));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(CwsTimeRecord entity, long rowId) {
        // The assigned rowId equals _id, so the entity gets its key here and hasKey becomes true.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(CwsTimeRecord entity) {
        // Returns null for a null entity instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(CwsTimeRecord entity) {
        // Throws on a null entity, since there is no guard; a null id means the entity has no key
        // yet.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // true allows AbstractDao updates on this table.
        return true;
    }
    
}
