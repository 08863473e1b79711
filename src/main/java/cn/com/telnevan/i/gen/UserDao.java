/*
 * Maps User objects to the USER table, whose primary key is the text column USERNAME rather than a
 * row id, so the DAO's key type is String. bindValues writes userName and passWord to positions 1
 * and 2, and the readEntity overloads read them back from offsets 0 and 1. Because the key is the
 * user name itself, updateKeyAfterInsert returns that name and ignores SQLite's row id.
 */
package cn.com.telnevan.i.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import cn.com.telnevan.i.bean.products.User;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "USER".
*/
public class UserDao extends AbstractDao<User, String> {

    public static final String TABLENAME = "USER";

    /**
     * Properties of entity User.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * userName is flagged as the primary key, so it is the value getKey and hasKey report.
         */
        public final static Property UserName = new Property(0, String.class, "userName", true, "USERNAME");
        public final static Property PassWord = new Property(1, String.class, "passWord", false, "PASSWORD");
    }


    public UserDao(DaoConfig config) {
        super(config);
    }
    
    public UserDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // USERNAME is TEXT PRIMARY KEY NOT NULL. An insert whose userName is null leaves slot 1
        // unbound (NULL) and is rejected by the constraint, so userName must be set before
        // inserting.
        db.execSQL("CREATE TABLE " + constraint + "\"USER\" (" + //
                "\"USERNAME\" TEXT PRIMARY KEY NOT NULL ," + // 0: userName
                "\"PASSWORD\" TEXT);"); // 1: passWord
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Without ifExists, the DROP fails if USER does not exist.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, User entity) {
        // Clearing first ensures a null field stays NULL instead of keeping the previous entity's
        // binding.
        stmt.clearBindings();
 
        String userName = entity.getUserName();
        if (userName != null) {
            stmt.bindString(1, userName);
        }
 
        String passWord = entity.getPassWord();
        if (passWord != null) {
            stmt.bindString(2, passWord);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, User entity) {
        // Same binding as the DatabaseStatement overload, for Android's SQLiteStatement.
        stmt.clearBindings();
 
        String userName = entity.getUserName();
        if (userName != null) {
            stmt.bindString(1, userName);
        }
 
        String passWord = entity.getPassWord();
        if (passWord != null) {
            stmt.bindString(2, passWord);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is read as a String, matching the TEXT primary key.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    @Override
    public User readEntity(Cursor cursor, int offset) {
        // Reads userName from offset + 0 and passWord from offset + 1, each NULL-checked.
        User entity = new User( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // userName
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1) // passWord
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, User entity, int offset) {
        // Overwrites both fields of the given entity in place.
        entity.setUserName(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setPassWord(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
     }
    
    @Override
    protected final String updateKeyAfterInsert(User entity, long rowId) {
        // The row id is not the key for a TEXT primary key, so the entity is left unchanged and
        // its own user name is returned.
        return entity.getUserName();
    }
    
    @Override
    public String getKey(User entity) {
        if(entity != null) {
            // A null entity gives a null key instead of throwing.
            return entity.getUserName();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(User entity) {
        // Throws on a null entity; a null userName means no key.
        return entity.getUserName() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // true lets AbstractDao issue updates keyed by USERNAME.
        return true;
    }
    
}
