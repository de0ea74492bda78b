/*
 * Describes one sleep record in detail: durations for light, deep and waking stages plus asleep
 * and total time, four clock-time strings, a wake-up count, an int score, a parallel set of
 * average strings, and a list of SleepDetailViewModel entries. Values are stored and returned
 * exactly as set. Nothing here derives the averages, score or totals from the list, so whoever
 * fills the object keeps them consistent.
 */
package com.solriza.wear.model;

import java.util.List;

/**
 * <p>睡眠详情数据</p>
 */

public class SleepDetail {
    /**
     * Durations and times are strings with no enforced format, so parsing or comparing them
     * depends on the format the producer used.
     */
    private String date;
    private String lightDuration;
    private String deepDuration;
    private String wakeDuration;
    private String asleepDuration;
    private String bedTime;
    private String startTime;
    private String awakeTime;
    private String wakeUpTime;
    /**
     * wakeUpNumber is an int that defaults to 0, so a new object cannot tell "no wake-ups" from
     * "not set". Its average counterpart is a String that defaults to null.
     */
    private int wakeUpNumber;
    /**
     * sleepFraction is an int, so it cannot hold a fractional score; it reads 0 until set.
     */
    private int sleepFraction;
    private String sleepDuration;
    /**
     * The average fields mirror the single-night fields but are all Strings, including the wake-up
     * count average. This lets them carry a value such as "1.5" without rounding.
     */
    private String lightDurationAvg;
    private String deepDurationAvg;
    private String wakeDurationAvg;
    private String sleepDurationAvg;
    private String wakeUpNumberAvg;
    /**
     * This list is named detail here but details in SleepViewModel, which holds the same element
     * type. Name-based copying between the two classes therefore leaves this list unset.
     */
    private List<SleepDetailViewModel> detail;

    public int getSleepFraction() {
        return sleepFraction;
    }

    public void setSleepFraction(int sleepFraction) {
        this.sleepFraction = sleepFraction;
    }


    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }


    public String getLightDuration() {
        return lightDuration;
    }

    public void setLightDuration(String lightDuration) {
        this.lightDuration = lightDuration;
    }

    public String getDeepDuration() {
        return deepDuration;
    }

    public void setDeepDuration(String deepDuration) {
        this.deepDuration = deepDuration;
    }

    public String getWakeDuration() {
        return wakeDuration;
    }

    public void setWakeDuration(String wakeDuration) {
        this.wakeDuration = wakeDuration;
    }

    public String getAsleepDuration() {
        return asleepDuration;
    }

    public void setAsleepDuration(String asleepDuration) {
        this.asleepDuration = asleepDuration;
    }

    public String getBedTime() {
        return bedTime;
    }

    public void setBedTime(String bedTime) {
        this.bedTime = bedTime;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getAwakeTime() {
        return awakeTime;
    }

    public void setAwakeTime(String awakeTime) {
        this.awakeTime = awakeTime;
    }

    public String getWakeUpTime() {
        return wakeUpTime;
    }

    public void setWakeUpTime(String wakeUpTime) {
        this.wakeUpTime = wakeUpTime;
    }

    public int getWakeUpNumber() {
        return wakeUpNumber;
    }

    public void setWakeUpNumber(int wakeUpNumber) {
        this.wakeUpNumber = wakeUpNumber;
    }

    public String getSleepDuration() {
        return sleepDuration;
    }

    public void setSleepDuration(String sleepDuration) {
        this.sleepDuration = sleepDuration;
    }

    public String getLightDurationAvg() {
        return lightDurationAvg;
    }

    public void setLightDurationAvg(String lightDurationAvg) {
        this.lightDurationAvg = lightDurationAvg;
    }

    public String getDeepDurationAvg() {
        return deepDurationAvg;
    }

    public void setDeepDurationAvg(String deepDurationAvg) {
        this.deepDurationAvg = deepDurationAvg;
    }

    public String getWakeDurationAvg() {
        return wakeDurationAvg;
    }

    public void setWakeDurationAvg(String wakeDurationAvg) {
        this.wakeDurationAvg = wakeDurationAvg;
    }

    public String getSleepDurationAvg() {
        return sleepDurationAvg;
    }

    public void setSleepDurationAvg(String sleepDurationAvg) {
        this.sleepDurationAvg = sleepDurationAvg;
    }

    public String getWakeUpNumberAvg() {
        return wakeUpNumberAvg;
    }

    public void setWakeUpNumberAvg(String wakeUpNumberAvg) {
        this.wakeUpNumberAvg = wakeUpNumberAvg;
    }

    /**
     * The getter returns the stored list itself, so edits made through it change this object.
     */
    public List<SleepDetailViewModel> getDetail() {
        return detail;
    }

    public void setDetail(List<SleepDetailViewModel> detail) {
        this.detail = detail;
    }
}
