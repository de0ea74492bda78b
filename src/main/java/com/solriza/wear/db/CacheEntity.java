/*
 * Row type that the xUtils annotations map onto the cache table; callers fill it only through the
 * setters for key, content and time.
 */
package com.solriza.wear.db;

import java.util.Date;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * A cached JSON model under its key (table cache); see CacheHelper for the keys.
 */
@Table(name = "cache")
public class CacheEntity {
    /**
     * Primary key; autoGen is left at its default, so xUtils numbers new rows.
     */
    @Column(name = "id", isId = true)
    private int id;
    /**
     * Nothing in these annotations makes key unique, so one row per key holds only if callers look
     * a key up before saving.
     */
    @Column(name = "key")
    private String key;
    @Column(name = "content")
    private String content;
    @Column(name = "time")
    private Date time;

    public void setKey(String key) {
        this.key = key;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setTime(Date time) {
        this.time = time;
    }
}
