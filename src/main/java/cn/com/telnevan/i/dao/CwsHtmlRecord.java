/*
 * A greenDAO entity for one study record of an HTML courseware page. It holds the user, a numeric
 * courseware id, a SCO id, and integer start and finish times. Each field maps to an explicit
 * upper-case column name, so renaming a Java field keeps the schema, while changing nameInDb
 * changes it.
 */
package cn.com.telnevan.i.dao;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Property;

/**
 * html 课件页面的学习记录（开始、结束时间）
 */
@Entity
public class CwsHtmlRecord {
    /**
     * A boxed Long, so an unsaved record can hold null and greenDAO assigns the key on insert.
     */
    @Id
    private Long id;
    @Property(nameInDb = "USERID")
    private String userId;
    /**
     * Stored as a long here, while CwsObjRecord stores its courseware id as a String, so matching
     * the two needs a conversion.
     */
    @Property(nameInDb = "COURSEWAREID")
    private long coursewareId;
    @Property(nameInDb = "SCOID")
    private String scoId;
    /**
     * Primitive int properties get NOT NULL columns in greenDAO, so both times read 0 until they
     * are set.
     */
    @Property(nameInDb = "STARTTIME")
    private int startTime;
    @Property(nameInDb = "FINISHTIME")
    private int finishTime;

    /**
     * greenDAO uses this constructor to load rows. id may be null for a record not yet inserted.
     */
    public CwsHtmlRecord(Long id, String userId, long coursewareId, String scoId, int startTime, int finishTime) {
        this.id = id;
        this.userId = userId;
        this.coursewareId = coursewareId;
        this.scoId = scoId;
        this.startTime = startTime;
        this.finishTime = finishTime;
    }

    /**
     * Strings start null and the numeric fields start at 0.
     */
    public CwsHtmlRecord() {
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

    public int getStartTime() {
        return this.startTime;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    public int getFinishTime() {
        return this.finishTime;
    }

    public void setFinishTime(int finishTime) {
        this.finishTime = finishTime;
    }

}
