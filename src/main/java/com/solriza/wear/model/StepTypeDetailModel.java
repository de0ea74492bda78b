package com.solriza.wear.model;

/**
 * One activity period of a day: motionType 0 minor activity, 1 slow walk, 2 fast walk, 3 trot,
 * 4 fast run; duration in minutes, distance in km.
 */
public class StepTypeDetailModel {
    private int motionType;
    private String beginTime;
    private String endTime;
    private int motionDuration;
    private int step;
    private float distance;
    private float calorie;

    public int getMotionType() {
        return motionType;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public int getMotionDuration() {
        return motionDuration;
    }

    public int getStep() {
        return step;
    }

    public float getDistance() {
        return distance;
    }

    public float getCalorie() {
        return calorie;
    }
}
