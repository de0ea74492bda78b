/*
 * Describes one sport session stored as a row of the sport_scene table: xUtils reads the Table and
 * Column annotations to map each field to a named column, and the accessors below only read and
 * write those fields, with no checks or conversions.
 */
package com.solriza.wear.db;

import java.util.Date;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "sport_scene")
public class SportScene {
    /**
     * isId marks this column as the table's primary key.
     */
    @Column(name = "id", isId = true)
    private int id;
    @Column(name = "type")
    private int type;
    /**
     * Start and end are kept as Date values while the duration sits in its own long column, so
     * nothing here keeps sportTime equal to the gap between startTime and endTime.
     */
    @Column(name = "start_time")
    private Date startTime;
    @Column(name = "end_time")
    private Date endTime;
    @Column(name = "sport_time")
    private long sportTime;
    /**
     * Flag column that changes only through setUploaded; no other accessor touches it.
     */
    @Column(name = "uploaded")
    private boolean uploaded;
    @Column(name = "calorie")
    private float calorie;
    @Column(name = "distance")
    private float distance;
    @Column(name = "running_pace")
    private int runningPace;//配速
    @Column(name = "step")
    private int step;
    @Column(name = "avg_speed")
    private double avgSpeed;
    @Column(name = "altitude")
    private float altitude;
    /**
     * Paces and stride frequency are each stored as a single text column; their inner format is
     * set by whatever code fills them, not by this class.
     */
    @Column(name = "paces")
    private String paces;
    /**
     * Unlike the other columns this name is camelCase; the string in the annotation, not the field
     * name, names the table column, so renaming the field leaves the schema as it is.
     */
    @Column(name="strideFrequency")
    private String strideFrequency;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public Date getStartTime() {
        return startTime;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    public Date getEndTime() {
        return endTime;
    }

    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }

    public long getSportTime() {
        return sportTime;
    }

    public void setSportTime(long sportTime) {
        this.sportTime = sportTime;
    }

    public boolean isUploaded() {
        return uploaded;
    }

    public void setUploaded(boolean uploaded) {
        this.uploaded = uploaded;
    }

    public float getCalorie() {
        return calorie;
    }

    public void setCalorie(float calorie) {
        this.calorie = calorie;
    }

    public float getDistance() {
        return distance;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }

    public int getRunningPace() {
        return runningPace;
    }

    public void setRunningPace(int runningPace) {
        this.runningPace = runningPace;
    }

    public int getStep() {
        return step;
    }

    public void setStep(int step) {
        this.step = step;
    }

    public double getAvgSpeed() {
        return avgSpeed;
    }

    public void setAvgSpeed(double avgSpeed) {
        this.avgSpeed = avgSpeed;
    }

    public float getAltitude() {
        return altitude;
    }

    public void setAltitude(float altitude) {
        this.altitude = altitude;
    }

    public String getPaces() {
        return paces;
    }

    public void setPaces(String paces) {
        this.paces = paces;
    }

    public String getStrideFrequency() {
        return strideFrequency;
    }

    public void setStrideFrequency(String strideFrequency) {
        this.strideFrequency = strideFrequency;
    }
}
