/*
 * Maps CwsHtmlRecord objects to the six-column CWS_HTML_RECORD table for greenDAO's AbstractDao,
 * which drives inserts, updates and loads through these overrides. The column order id, userId,
 * coursewareId, scoId, startTime, finishTime is used everywhere: Property ordinals 0 to 5,
 * statement parameters 1 to 6, and cursor offsets offset+0 to offset+5. The Long id is the key; a
 * null id on insert lets SQLite assign the row ID, which updateKeyAfterInsert writes back. Object
 * fields may be null and are stored as NULL, while the primitive fields map to NOT NULL columns
 * and are always written.
 */
package cn.com.telnevan.i.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import cn.com.telnevan.i.dao.CwsHtmlRecord;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "CWS_HTML_RECORD".
*/
public class CwsHtmlRecordDao extends AbstractDao<CwsHtmlRecord, Long> {

    public static final String TABLENAME = "CWS_HTML_RECORD";

    /**
     * Properties of entity CwsHtmlRecord.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The primary-key property maps to the "_id" column. The other properties use upper-case
         * column names without underscores.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property UserId = new Property(1, String.class, "userId", false, "USERID");
        /**
         * A primitive long, matching the NOT NULL COURSEWAREID column.
         */
        public final static Property CoursewareId = new Property(2, long.class, "coursewareId", false, "COURSEWAREID");
        public final static Property ScoId = new Property(3, String.class, "scoId", false, "SCOID");
        /**
         * Start and finish are primitive ints, stored in NOT NULL INTEGER columns.
         */
        public final static Property StartTime = new Property(4, int.class, "startTime", false, "STARTTIME");
        public final static Property FinishTime = new Property(5, int.class, "finishTime", false, "FINISHTIME");
    }


    public CwsHtmlRecordDao(DaoConfig config) {
        super(config);
    }
    
    public CwsHtmlRecordDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With IF NOT EXISTS, calling createTable on an existing table does nothing instead of
        // failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // NOT NULL appears only on the primitive columns; USERID and SCOID accept NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"CWS_HTML_RECORD\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"USERID\" TEXT," + // 1: userId
                "\"COURSEWAREID\" INTEGER NOT NULL ," + // 2: coursewareId
                "\"SCOID\" TEXT," + // 3: scoId
                "\"STARTTIME\" INTEGER NOT NULL ," + // 4: startTime
                "\"FINISHTIME\" INTEGER NOT NULL );"); // 5: finishTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CWS_HTML_RECORD\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, CwsHtmlRecord entity) {
        // Statements are reused. Clearing resets all six parameters to NULL, so a skipped null
        // userId or scoId is stored as NULL rather than the previous row's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }
        // Primitive fields cannot be null, so they are bound unconditionally; this keeps the NOT
        // NULL columns filled. Example: the entity (null, null, 12, "s1", 100, 160) leaves
        // parameters 1 and 2 NULL and binds 12, "s1", 100 and 160.
        stmt.bindLong(3, entity.getCoursewareId());
 
        String scoId = entity.getScoId();
        if (scoId != null) {
            stmt.bindString(4, scoId);
        }
        // The int times are bound through bindLong, so they come back within int range and are
        // read with getInt.
        stmt.bindLong(5, entity.getStartTime());
        stmt.bindLong(6, entity.getFinishTime());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, CwsHtmlRecord entity) {
        // Same binding for a platform SQLiteStatement; it must stay identical to the overload
        // above.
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
        stmt.bindLong(5, entity.getStartTime());
        stmt.bindLong(6, entity.getFinishTime());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row. A NULL id reads as null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public CwsHtmlRecord readEntity(Cursor cursor, int offset) {
        // Only the nullable columns are checked with isNull; the NOT NULL columns are read
        // directly as primitives.
        CwsHtmlRecord entity = new CwsHtmlRecord( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userId
            cursor.getLong(offset + 2), // coursewareId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // scoId
            cursor.getInt(offset + 4), // startTime
            cursor.getInt(offset + 5) // finishTime
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, CwsHtmlRecord entity, int offset) {
        // Fills an existing entity from the cursor in the same column order as the constructor
        // above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCoursewareId(cursor.getLong(offset + 2));
        entity.setScoId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setStartTime(cursor.getInt(offset + 4));
        entity.setFinishTime(cursor.getInt(offset + 5));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(CwsHtmlRecord entity, long rowId) {
        // The row ID from the insert becomes the entity's id, so later updates and deletes address
        // that row.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(CwsHtmlRecord entity) {
        // A null entity yields a null key.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(CwsHtmlRecord entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Allows update() to be called on these entities.
        return true;
    }
    
}
