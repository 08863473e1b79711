/*
 * A greenDAO entity that holds one row per courseware play record: the user, the courseware and
 * its name and type, the item being played, the last play position, the last access time and a
 * module flag. Each field maps to the upper-case column named in its @Property annotation, so
 * renaming a Java field leaves the stored column name unchanged. The class has no behavior beyond
 * plain getters and setters. Nothing is validated, so unset primitive fields read as 0 and unset
 * strings as null.
 */
package cn.com.telnevan.i.dao;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Property;

/**
 * 课件的播放记录（正在播放的条目、最后播放位置、最后访问时间）
 */
@Entity
public class CwsPlayRecord {
    /**
     * Row key. Being a Long rather than a long, it can be null, which lets the database assign the
     * key when the row is inserted.
     */
    @Id
    private Long id;
    /**
     * Owner of the record. Stored as text, so a null user id is accepted and saved as-is.
     */
    @Property(nameInDb = "USERID")
    private String userId;
    @Property(nameInDb = "MUID")
    private long muId;
    @Property(nameInDb = "COURSEWAREID")
    private long coursewareId;
    @Property(nameInDb = "COURSEWARENAME")
    private String coursewareName;
    @Property(nameInDb = "COURSEWARETYPE")
    private int coursewareType;
    /**
     * Id of the catalog item that was playing, kept as a string even though the courseware id is
     * numeric.
     */
    @Property(nameInDb = "PLAYINGITEMID")
    private String playingItemId;
    /**
     * The Java field and its accessors use this spelling while the column is LASTPLAYINGTIME, so
     * raw queries must use the column name.
     */
    @Property(nameInDb = "LASTPLAYINGTIME")
    private int lastPlatingTime;
    /**
     * Stored as a long, so it can hold a millisecond-style time value without truncation.
     */
    @Property(nameInDb = "LASTACCESSTIME")
    private long lastAccessTime;
    @Property(nameInDb = "MODULEFLAG")
    private int moduleFlag;

    /**
     * Argument order follows the field order exactly. Swapping two arguments of the same type,
     * such as muId and coursewareId, would compile and silently store wrong values.
     */
    public CwsPlayRecord(Long id, String userId, long muId, long coursewareId, String coursewareName, int coursewareType, String playingItemId, int lastPlatingTime, long lastAccessTime, int moduleFlag) {
        this.id = id;
        this.userId = userId;
        this.muId = muId;
        this.coursewareId = coursewareId;
        this.coursewareName = coursewareName;
        this.coursewareType = coursewareType;
        this.playingItemId = playingItemId;
        this.lastPlatingTime = lastPlatingTime;
        this.lastAccessTime = lastAccessTime;
        this.moduleFlag = moduleFlag;
    }

    /**
     * Creates an empty record to be filled through the setters. Here id is null and every
     * primitive is 0.
     */
    public CwsPlayRecord() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUserId() {
        return this.userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public long getMuId() {
        return this.muId;
    }

    public void setMuId(long muId) {
        this.muId = muId;
    }

    public long getCoursewareId() {
        return this.coursewareId;
    }

    public void setCoursewareId(long coursewareId) {
        this.coursewareId = coursewareId;
    }

    public String getCoursewareName() {
        return this.coursewareName;
    }

    public void setCoursewareName(String coursewareName) {
        this.coursewareName = coursewareName;
    }

    public int getCoursewareType() {
        return this.coursewareType;
    }

    public void setCoursewareType(int coursewareType) {
        this.coursewareType = coursewareType;
    }

    public String getPlayingItemId() {
        return this.playingItemId;
    }

    public void setPlayingItemId(String playingItemId) {
        this.playingItemId = playingItemId;
    }

    public int getLastPlatingTime() {
        return this.lastPlatingTime;
    }

    public void setLastPlatingTime(int lastPlatingTime) {
        this.lastPlatingTime = lastPlatingTime;
    }

    public long getLastAccessTime() {
        return this.lastAccessTime;
    }

    public void setLastAccessTime(long lastAccessTime) {
        this.lastAccessTime = lastAccessTime;
    }

    public int getModuleFlag() {
        return this.moduleFlag;
    }

    public void setModuleFlag(int moduleFlag) {
        this.moduleFlag = moduleFlag;
    }

}
