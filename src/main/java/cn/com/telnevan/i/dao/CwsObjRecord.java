/*
 * A greenDAO entity for one answer to an objective (pop-up) question inside a courseware. The
 * answer is keyed by user, muId, courseware id, SCO id and object id, and carries a score, a
 * mastery status and a sync flag. Every field except id is a String mapped to an explicit
 * upper-case column. Renaming a Java field keeps the schema; changing a nameInDb does not.
 */
package cn.com.telnevan.i.dao;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Property;

/**
 * 课件中客观题（弹题）的作答记录
 */
@Entity
public class CwsObjRecord {
    /**
     * A boxed Long, so a record may be inserted with a null id and get one from greenDAO.
     */
    @Id
    private Long id;
    @Property(nameInDb = "USERID")
    private String userId;
    @Property(nameInDb = "MUID")
    private String muId;
    /**
     * Stored as a String here, unlike the long courseware id in CwsHtmlRecord, so matching the two
     * tables needs a conversion.
     */
    @Property(nameInDb = "COURSEWAREID")
    private String coursewareId;
    @Property(nameInDb = "SCOID")
    private String scoId;
    @Property(nameInDb = "OBJID")
    private String objId;
    /**
     * The flag is a String with no values defined in this class. Code that reads it must compare
     * against exactly the strings its writers store.
     */
    @Property(nameInDb = "HASSYNC")
    private String hasSync;
    /**
     * A String, so any arithmetic must parse it first and deal with null or non-numeric text.
     */
    @Property(nameInDb = "SCORE")
    private String score;
    /**
     * Also a String whose allowed values are set by the code that writes it.
     */
    @Property(nameInDb = "MASTERSTATUS")
    private String masterStatus;

    /**
     * greenDAO uses this constructor to load rows. Eight of the nine arguments are Strings, so a
     * swapped argument compiles and silently puts a value into the wrong column.
     */
    public CwsObjRecord(Long id, String userId, String muId, String coursewareId, String scoId, String objId, String hasSync, String score, String masterStatus) {
        this.id = id;
        this.userId = userId;
        this.muId = muId;
        this.coursewareId = coursewareId;
        this.scoId = scoId;
        this.objId = objId;
        this.hasSync = hasSync;
        this.score = score;
        this.masterStatus = masterStatus;
    }

    /**
     * Every field starts null, including id, until set or loaded.
     */
    public CwsObjRecord() {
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

    public String getMuId() {
        return this.muId;
    }

    public void setMuId(String muId) {
        this.muId = muId;
    }

    public String getCoursewareId() {
        return this.coursewareId;
    }

    public void setCoursewareId(String coursewareId) {
        this.coursewareId = coursewareId;
    }

    public String getScoId() {
        return this.scoId;
    }

    public void setScoId(String scoId) {
        this.scoId = scoId;
    }

    public String getObjId() {
        return this.objId;
    }

    public void setObjId(String objId) {
        this.objId = objId;
    }

    /**
     * Returns null for a record whose flag was never set, so callers should test it before
     * comparing.
     */
    public String getHasSync() {
        return this.hasSync;
    }

    public void setHasSync(String hasSync) {
        this.hasSync = hasSync;
    }

    /**
     * Returns the raw stored text, or null when no score was saved.
     */
    public String getScore() {
        return this.score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getMasterStatus() {
        return this.masterStatus;
    }

    public void setMasterStatus(String masterStatus) {
        this.masterStatus = masterStatus;
    }

}
