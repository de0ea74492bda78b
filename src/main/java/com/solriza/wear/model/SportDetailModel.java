/*
 * Mutable holder with a getter and a setter for every field, so the same object can be built by
 * the app or filled from a response. Distance and calorie are floats, so fractions of a km or kcal
 * are kept.
 */
package com.solriza.wear.model;

/**
 * Steps, distance (km), calorie (kcal) and target of one day or month.
 */
public class SportDetailModel {
    /**
     * Holds either a day or a month, and no format is enforced here.
     */
    private String date;
    private int step;
    private int target;
    private float distance;
    private float calorie;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getStep() {
        return step;
    }

    public void setStep(int step) {
        this.step = step;
    }

    public int getTarget() {
        return target;
    }

    public void setTarget(int target) {
        this.target = target;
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
