/*
 * Maps CwsPlayRecord entities to the CWS_PLAY_RECORD table through greenDAO's AbstractDao, with a
 * Long key in _id. Writing binds entity fields to a prepared statement in column order. Reading
 * builds or refills an entity from cursor columns starting at an offset, and the Properties
 * ordinals give each field's position. The table mixes nullable TEXT columns with NOT NULL INTEGER
 * columns that back primitive long and int fields. The TEXT ones are null-checked on both bind and
 * read, while the primitive ones are always bound and read directly.
 */
package cn.com.telnevan.i.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import cn.com.telnevan.i.dao.CwsPlayRecord;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "CWS_PLAY_RECORD".
*/
public class CwsPlayRecordDao extends AbstractDao<CwsPlayRecord, Long> {

    /**
     * Must match the quoted table name in createTable and dropTable.
     */
    public static final String TABLENAME = "CWS_PLAY_RECORD";

    /**
     * Properties of entity CwsPlayRecord.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property UserId = new Property(1, String.class, "userId", false, "USERID");
        /**
         * long.class and int.class mark primitive fields, which createTable declares INTEGER NOT
         * NULL.
         */
        public final static Property MuId = new Property(2, long.class, "muId", false, "MUID");
        public final static Property CoursewareId = new Property(3, long.class, "coursewareId", false, "COURSEWAREID");
        public final static Property CoursewareName = new Property(4, String.class, "coursewareName", false, "COURSEWARENAME");
        public final static Property CoursewareType = new Property(5, int.class, "coursewareType", false, "COURSEWARETYPE");
        public final static Property PlayingItemId = new Property(6, String.class, "playingItemId", false, "PLAYINGITEMID");
        /**
         * The field is lastPlatingTime but its column is LASTPLAYINGTIME; queries built from this
         * Property use the column name given here.
         */
        public final static Property LastPlatingTime = new Property(7, int.class, "lastPlatingTime", false, "LASTPLAYINGTIME");
        public final static Property LastAccessTime = new Property(8, long.class, "lastAccessTime", false, "LASTACCESSTIME");
        public final static Property ModuleFlag = new Property(9, int.class, "moduleFlag", false, "MODULEFLAG");
    }


    public CwsPlayRecordDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Used by DaoSession, which passes its per-session config copy.
     */
    public CwsPlayRecordDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id INTEGER PRIMARY KEY aliases SQLite's rowid, so a NULL id on insert gets a new key.
        // The NOT NULL columns reject a NULL, which is why bindValues always binds them.
        db.execSQL("CREATE TABLE " + constraint + "\"CWS_PLAY_RECORD\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"USERID\" TEXT," + // 1: userId
                "\"MUID\" INTEGER NOT NULL ," + // 2: muId
                "\"COURSEWAREID\" INTEGER NOT NULL ," + // 3: coursewareId
                "\"COURSEWARENAME\" TEXT," + // 4: coursewareName
                "\"COURSEWARETYPE\" INTEGER NOT NULL ," + // 5: coursewareType
                "\"PLAYINGITEMID\" TEXT," + // 6: playingItemId
                "\"LASTPLAYINGTIME\" INTEGER NOT NULL ," + // 7: lastPlatingTime
                "\"LASTACCESSTIME\" INTEGER NOT NULL ," + // 8: lastAccessTime
                "\"MODULEFLAG\" INTEGER NOT NULL );"); // 9: moduleFlag
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Without ifExists, dropping a table that is not there raises an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CWS_PLAY_RECORD\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, CwsPlayRecord entity) {
        // Clearing resets every parameter to NULL, so a null text field of this entity does not
        // keep the previous entity's binding on the reused statement.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }
        // Primitive fields cannot be null and are bound without a check. The index is the ordinal
        // plus one, so muId (ordinal 2) goes to 3 and coursewareId to 4.
        stmt.bindLong(3, entity.getMuId());
        stmt.bindLong(4, entity.getCoursewareId());
 
        String coursewareName = entity.getCoursewareName();
        if (coursewareName != null) {
            stmt.bindString(5, coursewareName);
        }
        stmt.bindLong(6, entity.getCoursewareType());
 
        String playingItemId = entity.getPlayingItemId();
        if (playingItemId != null) {
            stmt.bindString(7, playingItemId);
        }
        // The int values of lastPlatingTime and moduleFlag widen to long for bindLong;
        // lastAccessTime is already a long.
        stmt.bindLong(8, entity.getLastPlatingTime());
        stmt.bindLong(9, entity.getLastAccessTime());
        stmt.bindLong(10, entity.getModuleFlag());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, CwsPlayRecord entity) {
        // Same bindings as the DatabaseStatement form, here for the platform statement type; both
        // must change together.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }
        stmt.bindLong(3, entity.getMuId());
        stmt.bindLong(4, entity.getCoursewareId());
 
        String coursewareName = entity.getCoursewareName();
        if (coursewareName != null) {
            stmt.bindString(5, coursewareName);
        }
        stmt.bindLong(6, entity.getCoursewareType());
 
        String playingItemId = entity.getPlayingItemId();
        if (playingItemId != null) {
            stmt.bindString(7, playingItemId);
        }
        stmt.bindLong(8, entity.getLastPlatingTime());
        stmt.bindLong(9, entity.getLastAccessTime());
        stmt.bindLong(10, entity.getModuleFlag());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key sits at offset + 0; offset is nonzero when this entity's columns follow others
        // in the same row.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public CwsPlayRecord readEntity(Cursor cursor, int offset) {
        // Arguments follow column order, and the NOT NULL columns are read without isNull checks.
        // coursewareType, lastPlatingTime and moduleFlag use getInt to fit their int fields; for
        // example, with offset 0, moduleFlag is read from column 9.
        CwsPlayRecord entity = new CwsPlayRecord( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userId
            cursor.getLong(offset + 2), // muId
            cursor.getLong(offset + 3), // coursewareId
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // coursewareName
            cursor.getInt(offset + 5), // coursewareType
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // playingItemId
            cursor.getInt(offset + 7), // lastPlatingTime
            cursor.getLong(offset + 8), // lastAccessTime
            cursor.getInt(offset + 9) // moduleFlag
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, CwsPlayRecord entity, int offset) {
        // Refills an existing entity, using the same offsets and null handling as the constructor
        // form.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setMuId(cursor.getLong(offset + 2));
        entity.setCoursewareId(cursor.getLong(offset + 3));
        entity.setCoursewareName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setCoursewareType(cursor.getInt(offset + 5));
        entity.setPlayingItemId(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setLastPlatingTime(cursor.getInt(offset + 7));
        entity.setLastAccessTime(cursor.getLong(offset + 8));
        entity.setModuleFlag(cursor.getInt(offset + 9));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(CwsPlayRecord entity, long rowId) {
        // The rowId from the insert becomes the entity's id, because _id aliases the rowid.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(CwsPlayRecord entity) {
        // A null entity yields a null key rather than an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(CwsPlayRecord entity) {
        // Dereferences the entity directly, so it must not be null here.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returns true, so the base class may change these entities in place, which the
        // setter-based refill and key update rely on.
        return true;
    }
    
}
