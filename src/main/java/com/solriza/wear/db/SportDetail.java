/*
 * Row type that the xUtils annotations map onto the sport_detail table, filled through setters. It
 * holds one hour's steps with calorie and distance for a user and device.
 */
package com.solriza.wear.db;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * Hourly steps from the watch, one row per hour ("yyyy-MM-dd HH"), user and device
 * (table sport_detail).
 */
@Table(name = "sport_detail")
public class SportDetail {
    /**
     * Primary key numbered by xUtils. Uniqueness per hour, user and device is not declared, so it
     * depends on the callers.
     */
    @Column(name = "id", isId = true)
    private int id;
    /**
     * With the zero-padded "yyyy-MM-dd HH" form, text order matches time order. For example,
     * "2019-03-05 09" sorts before "2019-03-05 10", and a LIKE on "2019-03-05%" selects a whole
     * day.
     */
    @Column(name = "time")
    private String time;
    @Column(name = "user_id")
    private int userId;
    @Column(name = "device_id")
    private int deviceId;
    @Column(name = "step")
    private int step;
    @Column(name = "calorie")
    private float calorie;
    @Column(name = "distance")
    private float distance;
    /**
     * There is no setter for uploaded, so rows are saved as false.
     */
    @Column(name = "uploaded")
    private boolean uploaded;

    public void setTime(String time) {
        this.time = time;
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

    public void setCalorie(float calorie) {
        this.calorie = calorie;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }
}
