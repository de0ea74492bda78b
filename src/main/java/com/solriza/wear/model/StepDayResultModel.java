/*
 * Carries one day of step data with getters only, so each field stays at its Java default (0 or
 * null) unless filled when the object is built.
 */
package com.solriza.wear.model;

import java.util.List;

/**
 * Steps of one day: totals, hourly steps and the activity periods.
 */
public class StepDayResultModel {
    private String date;
    private int step;
    private int target;
    private float distance;
    private float calorie;
    private List<Integer> steps;
    /**
     * Each entry is a StepTypeDetailModel whose motionType gives the intensity; null when the day
     * has none.
     */
    private List<StepTypeDetailModel> runMotion;

    public String getDate() {
        return date;
    }

    public int getStep() {
        return step;
    }

    public int getTarget() {
        return target;
    }

    public float getDistance() {
        return distance;
    }

    public float getCalorie() {
        return calorie;
    }

    public List<Integer> getSteps() {
        return steps;
    }

    public List<StepTypeDetailModel> getRunMotion() {
        return runMotion;
    }
}
