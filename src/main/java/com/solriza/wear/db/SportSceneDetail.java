/*
 * Row type that the xUtils annotations map onto the sport_scene_detail table. It has a getter and
 * a setter for every value except id and sportId, so one class serves both for saving track points
 * and for reading them back.
 */
package com.solriza.wear.db;

import java.util.Date;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * A point recorded during a workout (table sport_scene_detail), tied to its SportScene by
 * sport_id. Distance in km, speed in km/h, altitude in m, pace in s per km.
 */
@Table(name = "sport_scene_detail")
public class SportSceneDetail {
    /**
     * Primary key numbered by xUtils; on a freshly built object it stays 0.
     */
    @Column(name = "id", isId = true)
    private int id;
    /**
     * Write-only here: it must equal the id of the workout row the point belongs to. No foreign
     * key is declared, so a wrong value is stored without complaint.
     */
    @Column(name = "sport_id")
    private int sportId;
    /**
     * Kept as a Date rather than as formatted text, unlike HeartRate and SportDetail.
     */
    @Column(name = "time")
    private Date time;
    @Column(name = "latitude")
    private double latitude;
    @Column(name = "longitude")
    private double longitude;
    @Column(name = "altitude")
    private double altitude;
    /**
     * Speed and pace describe the same motion in inverse units: pace = 3600 / speed. For example,
     * 12 km/h gives 300 s per km.
     */
    @Column(name = "speed")
    private float speed;
    @Column(name = "running_pace")
    private int runningPace;
    @Column(name = "hr")
    private int hr;
    @Column(name = "step")
    private int step;
    @Column(name = "distance")
    private float distance;
    /**
     * The unit of calorie is not fixed by this class.
     */
    @Column(name = "calorie")
    private float calorie;

    /**
     * The only way to learn the row id, which is the value other points' sportId refers to.
     */
    public int getId() {
        return id;
    }

    public void setSportId(int sportId) {
        this.sportId = sportId;
    }

    public Date getTime() {
        return time;
    }

    public void setTime(Date time) {
        this.time = time;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getAltitude() {
        return altitude;
    }

    public void setAltitude(double altitude) {
        this.altitude = altitude;
    }

    public float getSpeed() {
        return speed;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public int getRunningPace() {
        return runningPace;
    }

    public void setRunningPace(int runningPace) {
        this.runningPace = runningPace;
    }

    public int getHr() {
        return hr;
    }

    public void setHr(int hr) {
        this.hr = hr;
    }

    public int getStep() {
        return step;
    }

    public void setStep(int step) {
        this.step = step;
    }

    public float getDistance() {
        return distance;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }

    public float getCalorie() {
        return calorie;
    }

    public void setCalorie(float calorie) {
        this.calorie = calorie;
    }
}
