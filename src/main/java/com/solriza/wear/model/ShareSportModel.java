/*
 * Carries a step, distance and calorie snapshot, along with a query type, total and maximum step
 * counts, and start and end time strings. It implements Serializable, so instances can be written
 * with Java serialization. Nothing is computed here.
 */
package com.solriza.wear.model;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class structure. Adding, removing
 * or renaming a field or a non-private method changes that id, and bytes written earlier then fail
 * to read with InvalidClassException.
 */
public class ShareSportModel implements Serializable {
    private int step;
    private float distance;
    private float calorie;
    private int queryType;
    private int totalStep;
    private int maxStep;
    /**
     * This field is capitalised, but its accessors are getStartTime and setStartTime. Bean access
     * therefore sees startTime, while the serialized form records the field as StartTime.
     */
    private String StartTime;
    private String endTime;

    public int getQueryType() {
        return queryType;
    }

    public void setQueryType(int queryType) {
        this.queryType = queryType;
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

    public int getTotalStep() {
        return totalStep;
    }

    public void setTotalStep(int totalStep) {
        this.totalStep = totalStep;
    }

    public int getMaxStep() {
        return maxStep;
    }

    public void setMaxStep(int maxStep) {
        this.maxStep = maxStep;
    }

    public String getStartTime() {
        return StartTime;
    }

    public void setStartTime(String startTime) {
        StartTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }
}
