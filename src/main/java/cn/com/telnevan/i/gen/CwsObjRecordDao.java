/*
 * Maps CwsObjRecord entities to rows of the CWS_OBJ_RECORD table through greenDAO's AbstractDao,
 * keyed by a Long id held in the _id column. Writes go from entity to prepared statement through
 * bindValues, and reads go from cursor to entity through readEntity. Both follow one fixed column
 * order, which the Properties ordinals, the CREATE TABLE statement and the bind and cursor indexes
 * all share. Apart from the key, every column is nullable TEXT, so each field is bound only when
 * non-null and read back as null when its column is NULL.
 */
package cn.com.telnevan.i.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import cn.com.telnevan.i.dao.CwsObjRecord;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "CWS_OBJ_RECORD".
*/
public class CwsObjRecordDao extends AbstractDao<CwsObjRecord, Long> {

    /**
     * Table name used by the base class and by queries; it must match the quoted name in
     * createTable and dropTable.
     */
    public static final String TABLENAME = "CWS_OBJ_RECORD";

    /**
     * Properties of entity CwsObjRecord.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the primary key (the true flag), and the Java name id maps to column _id.
         * Each Property's ordinal is also the cursor offset, relative to the start offset, that
         * the readEntity methods use for that field.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property UserId = new Property(1, String.class, "userId", false, "USERID");
        public final static Property MuId = new Property(2, String.class, "muId", false, "MUID");
        public final static Property CoursewareId = new Property(3, String.class, "coursewareId", false, "COURSEWAREID");
        public final static Property ScoId = new Property(4, String.class, "scoId", false, "SCOID");
        public final static Property ObjId = new Property(5, String.class, "objId", false, "OBJID");
        public final static Property HasSync = new Property(6, String.class, "hasSync", false, "HASSYNC");
        public final static Property Score = new Property(7, String.class, "score", false, "SCORE");
        public final static Property MasterStatus = new Property(8, String.class, "masterStatus", false, "MASTERSTATUS");
    }


    /**
     * Builds the DAO without a session; the DaoSession constructor uses the two-argument form
     * instead.
     */
    public CwsObjRecordDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Used by DaoSession, which passes its own cloned config so identity caching stays per
     * session.
     */
    public CwsObjRecordDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists, creation can run on a database that may already hold the table without
        // raising an error. "_id" INTEGER PRIMARY KEY makes the key an alias for SQLite's rowid,
        // so a row inserted with a NULL id gets a key assigned.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"CWS_OBJ_RECORD\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"USERID\" TEXT," + // 1: userId
                "\"MUID\" TEXT," + // 2: muId
                "\"COURSEWAREID\" TEXT," + // 3: coursewareId
                "\"SCOID\" TEXT," + // 4: scoId
                "\"OBJID\" TEXT," + // 5: objId
                "\"HASSYNC\" TEXT," + // 6: hasSync
                "\"SCORE\" TEXT," + // 7: score
                "\"MASTERSTATUS\" TEXT);"); // 8: masterStatus
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there raises an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CWS_OBJ_RECORD\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, CwsObjRecord entity) {
        // The statement is reused across entities, so old bindings are cleared first. Any
        // parameter left unbound below is then NULL rather than a previous entity's value.
        stmt.clearBindings();
 
        // Bind indexes are 1-based, one above the Property ordinal: id (ordinal 0) goes to 1 and
        // masterStatus (ordinal 8) goes to 9. A null id stays NULL, which lets SQLite pick the key
        // on insert.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }
 
        String muId = entity.getMuId();
        if (muId != null) {
            stmt.bindString(3, muId);
        }
 
        String coursewareId = entity.getCoursewareId();
        if (coursewareId != null) {
            stmt.bindString(4, coursewareId);
        }
 
        String scoId = entity.getScoId();
        if (scoId != null) {
            stmt.bindString(5, scoId);
        }
 
        String objId = entity.getObjId();
        if (objId != null) {
            stmt.bindString(6, objId);
        }
 
        String hasSync = entity.getHasSync();
        if (hasSync != null) {
            stmt.bindString(7, hasSync);
        }
 
        String score = entity.getScore();
        if (score != null) {
            stmt.bindString(8, score);
        }
 
        String masterStatus = entity.getMasterStatus();
        if (masterStatus != null) {
            stmt.bindString(9, masterStatus);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, CwsObjRecord entity) {
        // Same bindings as the DatabaseStatement overload, here for the platform SQLiteStatement
        // type; any change to the columns must be made in both.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }
 
        String muId = entity.getMuId();
        if (muId != null) {
            stmt.bindString(3, muId);
        }
 
        String coursewareId = entity.getCoursewareId();
        if (coursewareId != null) {
            stmt.bindString(4, coursewareId);
        }
 
        String scoId = entity.getScoId();
        if (scoId != null) {
            stmt.bindString(5, scoId);
        }
 
        String objId = entity.getObjId();
        if (objId != null) {
            stmt.bindString(6, objId);
        }
 
        String hasSync = entity.getHasSync();
        if (hasSync != null) {
            stmt.bindString(7, hasSync);
        }
 
        String score = entity.getScore();
        if (score != null) {
            stmt.bindString(8, score);
        }
 
        String masterStatus = entity.getMasterStatus();
        if (masterStatus != null) {
            stmt.bindString(9, masterStatus);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the row: 0 for a plain query, higher when
        // the row also holds other columns. The key is at offset + 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public CwsObjRecord readEntity(Cursor cursor, int offset) {
        // Builds the entity through its all-fields constructor, whose argument order must match
        // the column order. For example, with offset 3 the score (ordinal 7) is read from column
        // 10.
        CwsObjRecord entity = new CwsObjRecord( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // muId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // coursewareId
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // scoId
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // objId
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // hasSync
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // score
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8) // masterStatus
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, CwsObjRecord entity, int offset) {
        // Refills an existing instance instead of creating one, using the same offsets and null
        // handling as the constructor form.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setMuId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCoursewareId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setScoId(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setObjId(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setHasSync(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setScore(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setMasterStatus(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(CwsObjRecord entity, long rowId) {
        // rowId is the value SQLite returned for the insert. Because _id aliases the rowid, it is
        // the new key, and storing it lets the entity be updated or deleted later.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(CwsObjRecord entity) {
        // A null entity gives a null key here instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(CwsObjRecord entity) {
        // Unlike getKey, this reads the entity without a null check, so callers must pass a
        // non-null entity.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returns true, so the base class treats these entities as changeable in place, as the
        // setter-based readEntity and updateKeyAfterInsert assume.
        return true;
    }
    
}
