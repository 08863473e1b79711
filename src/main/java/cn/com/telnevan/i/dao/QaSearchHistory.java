/*
 * A greenDAO entity that stores one question-and-answer search keyword per row. Its key is
 * nullable so the database can assign it on insert. The entity holds only the keyword text and
 * does nothing to prevent duplicates.
 */
package cn.com.telnevan.i.dao;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Property;

/**
 * 问答搜索历史
 */
@Entity
public class QaSearchHistory {
    @Id
    private Long id;
    /**
     * Stored in the KEYWORD column, and may be null since nothing checks it.
     */
    @Property(nameInDb = "KEYWORD")
    private String keyword;

    public QaSearchHistory(Long id, String keyword) {
        this.id = id;
        this.keyword = keyword;
    }

    public QaSearchHistory() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getKeyword() {
        return this.keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

}
