/*
 * Holds one day of figures. Step, target, calorie, distance and the four heart-rate values have
 * setters, so the app can overwrite them in place. Sleep, weight and blood-oxygen values have only
 * getters and keep whatever the object was built with.
 */
package com.solriza.wear.model;

/**
 * One day of health figures for the Health tab (date yyyy-MM-dd); cached by CacheHelper.
 */
public class UserHealthModel {
    private String date;
    private int step;
    private int target;
    private float calorie;
    private float distance;
    /**
     * The four heart-rate fields are independent ints; the setters never check that min ≤ avg ≤
     * max or that any value is positive.
     */
    private int lastHR;
    private int avgHR;
    private int minHR;
    private int maxHR;
    /**
     * Kept as a String, so callers must parse or format it themselves; it is null when absent.
     */
    private String sleepDuration;
    private int sleepQuality;
    private float weight;
    private String weightUpdateTime;
    private int avgBloodOxygen;
    /**
     * Read through getNewBooldOxygen under the same spelling; it has no setter, unlike the
     * heart-rate values.
     */
    private int newBooldOxygen;

    public String getDate() {
        return date;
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

    public int getLastHR() {
        return lastHR;
    }

    public void setLastHR(int lastHR) {
        this.lastHR = lastHR;
    }

    public int getAvgHR() {
        return avgHR;
    }

    public void setAvgHR(int avgHR) {
        this.avgHR = avgHR;
    }

    public int getMinHR() {
        return minHR;
    }

    public void setMinHR(int minHR) {
        this.minHR = minHR;
    }

    public int getMaxHR() {
        return maxHR;
    }

    public void setMaxHR(int maxHR) {
        this.maxHR = maxHR;
    }

    public String getSleepDuration() {
        return sleepDuration;
    }

    public int getSleepQuality() {
        return sleepQuality;
    }

    public float getWeight() {
        return weight;
    }

    public String getWeightUpdateTime() {
        return weightUpdateTime;
    }

    public int getAvgBloodOxygen() {
        return avgBloodOxygen;
    }

    public int getNewBooldOxygen() {
        return newBooldOxygen;
    }
}
