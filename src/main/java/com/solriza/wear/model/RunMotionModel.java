/*
 * Records an activity breakdown across five intensity levels, from minor activity through slow and
 * fast walking to jogging and fast running. Each level has a time, a step count, a distance and a
 * calorie figure. Times and steps are ints; distances and calories are floats. Nothing is
 * totalled, converted or checked, so sums across levels are left to callers. Every accessor stores
 * or returns its field unchanged, and setRunFastCalorie also has an int overload.
 */
package com.solriza.wear.model;

/**
 * A level's four figures are separate fields that nothing links. For example, setting runFastStep
 * to 2000 leaves runFastDistance at whatever was set before, which is 0.0 on a new object.
 */
public class RunMotionModel {

    //小幅活动时间
    private int minorActivityTime;

    //慢走时间
    private int walkSlowlyTime;

    //快走时间
    private int goFastTime;

    //慢跑时间
    private int trotTime;

    //快跑时间
    private int runFastTime;

    //小幅活动运动步数
    private int minorActivityStep;

    //慢走运动步数
    private int walkSlowlyStep;

    //快走运动步数
    private int goFastStep;

    //慢跑步数
    private int trotStep;

    //快跑步数
    private int runFastStep;

    //小幅活动运动距离
    private float minorActivityDistance;

    //慢走运动距离
    private float walkSlowlyDistance;

    //快走运动距离
    private float goFastDistance;

    //慢跑距离
    private float trotDistance;

    //快跑距离
    private float runFastDistance;

    //小幅活动运动热量
    private float minorActivityCalorie;

    //慢走运动热量
    private float walkSlowlyCalorie;

    //快走运动热量
    private float goFastCalorie;

    //慢跑热量
    private float trotCalorie;

    //快跑热量
    private float runFastCalorie;

    /**
     * Times are plain ints whose unit is not fixed here. A fresh object reports 0 for each time
     * until its setter is called.
     */
    public int getMinorActivityTime() {
        return minorActivityTime;
    }

    public void setMinorActivityTime(int minorActivityTime) {
        this.minorActivityTime = minorActivityTime;
    }

    public int getWalkSlowlyTime() {
        return walkSlowlyTime;
    }

    public void setWalkSlowlyTime(int walkSlowlyTime) {
        this.walkSlowlyTime = walkSlowlyTime;
    }

    public int getGoFastTime() {
        return goFastTime;
    }

    public void setGoFastTime(int goFastTime) {
        this.goFastTime = goFastTime;
    }

    public int getTrotTime() {
        return trotTime;
    }

    public void setTrotTime(int trotTime) {
        this.trotTime = trotTime;
    }

    public int getRunFastTime() {
        return runFastTime;
    }

    public void setRunFastTime(int runFastTime) {
        this.runFastTime = runFastTime;
    }

    /**
     * Step counts are ints, so a count above 2,147,483,647 cannot be held. A caller converting
     * from a long must range-check it first.
     */
    public int getMinorActivityStep() {
        return minorActivityStep;
    }

    public void setMinorActivityStep(int minorActivityStep) {
        this.minorActivityStep = minorActivityStep;
    }

    public int getWalkSlowlyStep() {
        return walkSlowlyStep;
    }

    public void setWalkSlowlyStep(int walkSlowlyStep) {
        this.walkSlowlyStep = walkSlowlyStep;
    }

    public int getGoFastStep() {
        return goFastStep;
    }

    public void setGoFastStep(int goFastStep) {
        this.goFastStep = goFastStep;
    }

    public int getTrotStep() {
        return trotStep;
    }

    public void setTrotStep(int trotStep) {
        this.trotStep = trotStep;
    }

    public int getRunFastStep() {
        return runFastStep;
    }

    public void setRunFastStep(int runFastStep) {
        this.runFastStep = runFastStep;
    }

    /**
     * Distances are floats, exact to only about seven significant digits. For example, 1234567.89
     * is stored as 1234567.875.
     */
    public float getMinorActivityDistance() {
        return minorActivityDistance;
    }

    public void setMinorActivityDistance(float minorActivityDistance) {
        this.minorActivityDistance = minorActivityDistance;
    }

    public float getWalkSlowlyDistance() {
        return walkSlowlyDistance;
    }

    public void setWalkSlowlyDistance(float walkSlowlyDistance) {
        this.walkSlowlyDistance = walkSlowlyDistance;
    }

    public float getGoFastDistance() {
        return goFastDistance;
    }

    public void setGoFastDistance(float goFastDistance) {
        this.goFastDistance = goFastDistance;
    }

    public float getTrotDistance() {
        return trotDistance;
    }

    public void setTrotDistance(float trotDistance) {
        this.trotDistance = trotDistance;
    }

    public float getRunFastDistance() {
        return runFastDistance;
    }

    public void setRunFastDistance(float runFastDistance) {
        this.runFastDistance = runFastDistance;
    }

    /**
     * Calories use float like the distances and share the same precision limit.
     */
    public float getMinorActivityCalorie() {
        return minorActivityCalorie;
    }

    public void setMinorActivityCalorie(float minorActivityCalorie) {
        this.minorActivityCalorie = minorActivityCalorie;
    }

    public float getWalkSlowlyCalorie() {
        return walkSlowlyCalorie;
    }

    public void setWalkSlowlyCalorie(float walkSlowlyCalorie) {
        this.walkSlowlyCalorie = walkSlowlyCalorie;
    }

    public float getGoFastCalorie() {
        return goFastCalorie;
    }

    public void setGoFastCalorie(float goFastCalorie) {
        this.goFastCalorie = goFastCalorie;
    }

    public float getTrotCalorie() {
        return trotCalorie;
    }

    public void setTrotCalorie(float trotCalorie) {
        this.trotCalorie = trotCalorie;
    }

    public float getRunFastCalorie() {
        return runFastCalorie;
    }

    public void setRunFastCalorie(float runFastCalorie) {
        this.runFastCalorie = runFastCalorie;
    }

    /**
     * This overload widens an int to float before storing it, which is exact only up to
     * 16,777,216; for example, 16,777,217 is stored as 16,777,216. An int argument selects this
     * overload and a float selects the one above, but both write the same field.
     */
    public void setRunFastCalorie(int runFastCalorie) {
        this.runFastCalorie = runFastCalorie;
    }
}
