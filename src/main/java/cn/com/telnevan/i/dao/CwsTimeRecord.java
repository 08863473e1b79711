/*
 * A greenDAO entity that holds a study-time record for one courseware item: the user, the
 * courseware, the sco, a time-span string, a total time, a last play position and a module flag.
 * Unlike the play record, it has no muId and no last access time. Its columns are fixed by
 * @Property names, and the class holds data only through getters and setters.
 */
package cn.com.telnevan.i.dao;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Property;

/**
 * 课件条目的学习时间记录（学习时间段、总时长、最后播放位置）
 */
@Entity
public class CwsTimeRecord {
    /**
     * Nullable key, so an unsaved record can leave it null and have it assigned on insert.
     */
    @Id
    private Long id;
    @Property(nameInDb = "USERID")
    private String userId;
    @Property(nameInDb = "COURSEWAREID")
    private long coursewareId;
    @Property(nameInDb = "SCOID")
    private String scoId;
    /**
     * Kept as free text. Any structure inside it is up to the code that writes and reads it.
     */
    @Property(nameInDb = "TIMESPAN")
    private String timeSpan;
    /**
     * An int, as is lastPlayingTime, so the units chosen by callers must keep values within int
     * range.
     */
    @Property(nameInDb = "TOTALTIME")
    private int totalTime;
    @Property(nameInDb = "LASTPLAYINGTIME")
    private int lastPlayingTime;
    @Property(nameInDb = "MODULEFLAG")
    private int moduleFlag;

    /**
     * The parameters follow the field order, so the constructor call must keep that order when
     * fields are added.
     */
    public CwsTimeRecord(Long id, String userId, long coursewareId, String scoId, String timeSpan, int totalTime, int lastPlayingTime, int moduleFlag) {
        this.id = id;
        this.userId = userId;
        this.coursewareId = coursewareId;
        this.scoId = scoId;
        this.timeSpan = timeSpan;
        this.totalTime = totalTime;
        this.lastPlayingTime = lastPlayingTime;
        this.moduleFlag = moduleFlag;
    }

    public CwsTimeRecord() {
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

    public String getTimeSpan() {
        return this.timeSpan;
    }

    public void setTimeSpan(String timeSpan) {
        this.timeSpan = timeSpan;
    }

    public int getTotalTime() {
        return this.totalTime;
    }

    public void setTotalTime(int totalTime) {
        this.totalTime = totalTime;
    }

    public int getLastPlayingTime() {
        return this.lastPlayingTime;
    }

    public void setLastPlayingTime(int lastPlayingTime) {
        this.lastPlayingTime = lastPlayingTime;
    }

    public int getModuleFlag() {
        return this.moduleFlag;
    }

    public void setModuleFlag(int moduleFlag) {
        this.moduleFlag = moduleFlag;
    }

}
