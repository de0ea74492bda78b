/*
 * Row type that the xUtils annotations map onto the sleep table, filled only through setters. It
 * has no getters, so values are read back only through the database columns.
 */
package com.solriza.wear.db;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * One night of sleep from the watch, one row per date (table sleep); durations and phase types
 * as the watch sent them.
 */
@Table(name = "sleep")
public class Sleep {
    /**
     * Primary key numbered by xUtils. date carries no unique constraint here, so keeping one row
     * per date is up to the code that saves.
     */
    @Column(name = "id", isId = true)
    private int id;
    @Column(name = "date")
    private String date;
    @Column(name = "begin_time")
    private String beginTime;
    @Column(name = "end_time")
    private String endTime;
    @Column(name = "light_sleep_time")
    private int lightSleepTime;
    @Column(name = "deep_sleep_time")
    private int deepSleepTime;
    /**
     * All phase types of the night go into this single text column, so the caller has to pack the
     * sequence into one String.
     */
    @Column(name = "types")
    private String types;
    /**
     * There is no setter for uploaded, so a row built here is saved with the Java default false.
     */
    @Column(name = "uploaded")
    private boolean uploaded;

    public void setDate(String date) {
        this.date = date;
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setLightSleepTime(int lightSleepTime) {
        this.lightSleepTime = lightSleepTime;
    }

    public void setDeepSleepTime(int deepSleepTime) {
        this.deepSleepTime = deepSleepTime;
    }

    public void setTypes(String types) {
        this.types = types;
    }
}
