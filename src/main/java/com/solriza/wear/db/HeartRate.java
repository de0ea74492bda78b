package com.solriza.wear.db;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * A heart-rate reading (table heart_rate); time is "yyyy-MM-dd HH:mm:ss" so that a day or an hour
 * is found by prefix.
 */
@Table(name = "heart_rate")
public class HeartRate {
    @Column(name = "id", isId = true)
    private int id;
    @Column(name = "time")
    private String time;
    @Column(name = "hr")
    private int hr;
    @Column(name = "uploaded")
    private boolean uploaded;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getHr() {
        return hr;
    }

    public void setHr(int hr) {
        this.hr = hr;
    }
}
