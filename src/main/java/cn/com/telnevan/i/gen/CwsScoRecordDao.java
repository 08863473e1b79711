/*
 * Maps CwsScoRecord objects to rows of the CWS_SCO_RECORD table for greenDAO's AbstractDao, keyed
 * by a nullable Long id stored in column _id. Four things describe the same nine columns and must
 * change together: the Properties ordinals, the column order in createTable, the 1-based bind
 * positions, and the 0-based cursor offsets. On insert, bindValues fills a statement from the
 * entity, and updateKeyAfterInsert then copies SQLite's row id back into it. On load, readEntity
 * either builds a new entity or refills an existing one from a cursor row.
 */
package cn.com.telnevan.i.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import cn.com.telnevan.i.dao.CwsScoRecord;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "CWS_SCO_RECORD".
*/
public class CwsScoRecordDao extends AbstractDao<CwsScoRecord, Long> {

    public static final String TABLENAME = "CWS_SCO_RECORD";

    /**
     * Properties of entity CwsScoRecord.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Property arguments are ordinal, Java type, property name, primary-key flag and column
         * name. The ordinal is the column's position in createTable and in the cursor. Id is the
         * only property flagged as key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property UserId = new Property(1, String.class, "userId", false, "USERID");
        /**
         * Properties with primitive types (long, int) are the ones declared NOT NULL in
         * createTable. Long and String properties map to nullable columns.
         */
        public final static Property MuId = new Property(2, long.class, "muId", false, "MUID");
        public final static Property CoursewareId = new Property(3, long.class, "coursewareId", false, "COURSEWAREID");
        public final static Property ScoId = new Property(4, String.class, "scoId", false, "SCOID");
        public final static Property CompleteStatic = new Property(5, int.class, "completeStatic", false, "COMPLETESTATIC");
        public final static Property LearnDuration = new Property(6, long.class, "learnDuration", false, "LEARNDURATION");
        public final static Property HasSync = new Property(7, int.class, "hasSync", false, "HASSYNC");
        public final static Property LastAccessTime = new Property(8, long.class, "lastAccessTime", false, "LASTACCESSTIME");
    }


    public CwsScoRecordDao(DaoConfig config) {
        super(config);
    }
    
    public CwsScoRecordDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, running this against an existing table does nothing; with false
        // it raises an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // "_id INTEGER PRIMARY KEY" makes _id SQLite's rowid, so an insert that leaves it unbound
        // gets a fresh id assigned.
        db.execSQL("CREATE TABLE " + constraint + "\"CWS_SCO_RECORD\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"USERID\" TEXT," + // 1: userId
                "\"MUID\" INTEGER NOT NULL ," + // 2: muId
                "\"COURSEWAREID\" INTEGER NOT NULL ," + // 3: coursewareId
                "\"SCOID\" TEXT," + // 4: scoId
                "\"COMPLETESTATIC\" INTEGER NOT NULL ," + // 5: completeStatic
                "\"LEARNDURATION\" INTEGER NOT NULL ," + // 6: learnDuration
                "\"HASSYNC\" INTEGER NOT NULL ," + // 7: hasSync
                "\"LASTACCESSTIME\" INTEGER NOT NULL );"); // 8: lastAccessTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there raises an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CWS_SCO_RECORD\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, CwsScoRecord entity) {
        // Null fields are skipped rather than bound, so clearing first is what leaves their slots
        // NULL. Without it, a reused statement would keep the previous entity's value in that
        // slot.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // Bind position is ordinal + 1; for example userId (ordinal 1) binds at 2 and
            // lastAccessTime (ordinal 8) binds at 9.
            stmt.bindLong(1, id);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }
        // Primitive getters cannot return null, so these fields are always bound. The int fields
        // are widened by bindLong.
        stmt.bindLong(3, entity.getMuId());
        stmt.bindLong(4, entity.getCoursewareId());
 
        String scoId = entity.getScoId();
        if (scoId != null) {
            stmt.bindString(5, scoId);
        }
        stmt.bindLong(6, entity.getCompleteStatic());
        stmt.bindLong(7, entity.getLearnDuration());
        stmt.bindLong(8, entity.getHasSync());
        stmt.bindLong(9, entity.getLastAccessTime());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, CwsScoRecord entity) {
        // Same binding as the DatabaseStatement overload, but for Android's SQLiteStatement. Any
        // column change must be made in both overloads.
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
 
        String scoId = entity.getScoId();
        if (scoId != null) {
            stmt.bindString(5, scoId);
        }
        stmt.bindLong(6, entity.getCompleteStatic());
        stmt.bindLong(7, entity.getLearnDuration());
        stmt.bindLong(8, entity.getHasSync());
        stmt.bindLong(9, entity.getLastAccessTime());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this table's columns start in the cursor row, and column i is read at
        // offset + i.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public CwsScoRecord readEntity(Cursor cursor, int offset) {
        // Arguments follow column order 0 to 8. Only the id, userId and scoId columns are checked
        // for NULL, matching the nullable columns in createTable.
        CwsScoRecord entity = new CwsScoRecord( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userId
            cursor.getLong(offset + 2), // muId
            cursor.getLong(offset + 3), // coursewareId
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // scoId
            cursor.getInt(offset + 5), // completeStatic
            cursor.getLong(offset + 6), // learnDuration
            cursor.getInt(offset + 7), // hasSync
            cursor.getLong(offset + 8) // lastAccessTime
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, CwsScoRecord entity, int offset) {
        // Overwrites every field of the given entity in place instead of allocating a new one,
        // using the same offsets as above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setMuId(cursor.getLong(offset + 2));
        entity.setCoursewareId(cursor.getLong(offset + 3));
        entity.setScoId(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setCompleteStatic(cursor.getInt(offset + 5));
        entity.setLearnDuration(cursor.getLong(offset + 6));
        entity.setHasSync(cursor.getInt(offset + 7));
        entity.setLastAccessTime(cursor.getLong(offset + 8));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(CwsScoRecord entity, long rowId) {
        // rowId is the row id SQLite assigned on insert, which is the _id key. Storing it makes
        // hasKey true and lets later updates find the row.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(CwsScoRecord entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(CwsScoRecord entity) {
        // Unlike getKey there is no null guard, so a null entity throws. An entity whose id is
        // still null counts as having no key.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true allows AbstractDao to run updates against this table.
        return true;
    }
    
}
