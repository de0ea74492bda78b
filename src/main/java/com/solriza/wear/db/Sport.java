/*
 * Row type that the xUtils annotations map onto the sport table. It holds one day's steps next to
 * the target in force, plus calorie and distance, and is written only through setters.
 */
package com.solriza.wear.db;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * Daily step summary from the watch, one row per date, user and device (table sport).
 */
@Table(name = "sport")
public class Sport {
    /**
     * Primary key numbered by xUtils. The date, user and device columns carry no unique
     * constraint, so one row per triple depends on how callers save.
     */
    @Column(name = "id", isId = true)
    private int id;
    @Column(name = "date")
    private String date;
    @Column(name = "user_id")
    private int userId;
    @Column(name = "device_id")
    private int deviceId;
    @Column(name = "step")
    private int step;
    /**
     * The target is stored on every day's row, so each day keeps the goal it was set with.
     */
    @Column(name = "target")
    private int target;
    @Column(name = "calorie")
    private float calorie;
    @Column(name = "distance")
    private float distance;
    /**
     * There is no setter for uploaded, so new rows are saved as false.
     */
    @Column(name = "uploaded")
    private boolean uploaded;

    public void setDate(String date) {
        this.date = date;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setDeviceId(int deviceId) {
        this.deviceId = deviceId;
    }

    public void setStep(int step) {
        this.step = step;
    }

    public void setTarget(int target) {
        this.target = target;
    }

    public void setCalorie(float calorie) {
        this.calorie = calorie;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }
}
