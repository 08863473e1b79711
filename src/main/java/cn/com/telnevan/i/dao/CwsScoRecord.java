/*
 * A greenDAO entity that holds one study record for a single sco of a courseware: the user, the
 * courseware, the sco id, a completion value, the learned duration, a sync marker and the last
 * access time. Columns are named by @Property, independent of the Java field names. The class only
 * stores values, and callers decide when to change the duration or mark the row as synced.
 */
package cn.com.telnevan.i.dao;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Property;

/**
 * 课件 sco 的学习记录（学习时长、完成状态），hasSync 为 1 表示已同步到服务器
 */
@Entity
public class CwsScoRecord {
    /**
     * A null id lets the database assign the key on insert.
     */
    @Id
    private Long id;
    @Property(nameInDb = "USERID")
    private String userId;
    @Property(nameInDb = "MUID")
    private long muId;
    @Property(nameInDb = "COURSEWAREID")
    private long coursewareId;
    /**
     * A string id that, together with userId, muId and coursewareId, identifies which part of a
     * courseware the row is about.
     */
    @Property(nameInDb = "SCOID")
    private String scoId;
    /**
     * A plain int whose meaning is set by callers. This class neither checks nor limits its range.
     */
    @Property(nameInDb = "COMPLETESTATIC")
    private int completeStatic;
    /**
     * Declared as a long, so large accumulated durations cannot overflow as they could in an int.
     */
    @Property(nameInDb = "LEARNDURATION")
    private long learnDuration;
    /**
     * A row built with the no-arg constructor starts at 0, which is not the synced value 1, so new
     * rows count as not yet synced.
     */
    @Property(nameInDb = "HASSYNC")
    private int hasSync;
    @Property(nameInDb = "LASTACCESSTIME")
    private long lastAccessTime;

    /**
     * Argument order matches the field order, and several adjacent arguments share a type, so a
     * wrong order still compiles.
     */
    public CwsScoRecord(Long id, String userId, long muId, long coursewareId, String scoId, int completeStatic, long learnDuration, int hasSync, long lastAccessTime) {
        this.id = id;
        this.userId = userId;
        this.muId = muId;
        this.coursewareId = coursewareId;
        this.scoId = scoId;
        this.completeStatic = completeStatic;
        this.learnDuration = learnDuration;
        this.hasSync = hasSync;
        this.lastAccessTime = lastAccessTime;
    }

    public CwsScoRecord() {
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

    public String getScoId() {
        return this.scoId;
    }

    public void setScoId(String scoId) {
        this.scoId = scoId;
    }

    public int getCompleteStatic() {
        return this.completeStatic;
    }

    public void setCompleteStatic(int completeStatic) {
        this.completeStatic = completeStatic;
    }

    public long getLearnDuration() {
        return this.learnDuration;
    }

    public void setLearnDuration(long learnDuration) {
        this.learnDuration = learnDuration;
    }

    public int getHasSync() {
        return this.hasSync;
    }

    public void setHasSync(int hasSync) {
        this.hasSync = hasSync;
    }

    public long getLastAccessTime() {
        return this.lastAccessTime;
    }

    public void setLastAccessTime(long lastAccessTime) {
        this.lastAccessTime = lastAccessTime;
    }

}
