/*
 * Holds one sleep record for display: date, stage and total durations, and four clock times as
 * strings; wake-up and status counts as nullable Integers; an int quality value; and a list of
 * SleepDetailViewModel entries. Each accessor stores or returns its field unchanged.
 */
package com.solriza.wear.model;

import java.util.List;

public class SleepViewModel {
    private String date;
    private String lightDuration;
    private String deepDuration;
    private String wakeDuration;
    private String bedTime;
    private String startTime;
    private String awakeTime;
    private String wakeUpTime;
    /**
     * This is an Integer rather than an int, so an unset count is null. Unboxing getWakeUpNumber()
     * into an int before it has been set throws NullPointerException.
     */
    private Integer wakeUpNumber;
    /**
     * statusNumber behaves the same way: it is null until set and unsafe to unbox before then.
     */
    private Integer statusNumber;
    private List<SleepDetailViewModel> details;
    private String sleepDuration;
    /**
     * quality is a primitive int, so unlike the two counts above it reads 0, not null, when never
     * set.
     */
    private int quality;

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

    public Integer getWakeUpNumber() {
        return wakeUpNumber;
    }

    public void setWakeUpNumber(Integer wakeUpNumber) {
        this.wakeUpNumber = wakeUpNumber;
    }

    public Integer getStatusNumber() {
        return statusNumber;
    }

    public void setStatusNumber(Integer statusNumber) {
        this.statusNumber = statusNumber;
    }

    /**
     * The getter returns the stored list itself, possibly null; no copy is made.
     */
    public List<SleepDetailViewModel> getDetails() {
        return details;
    }

    public void setDetails(List<SleepDetailViewModel> details) {
        this.details = details;
    }

    public String getSleepDuration() {
        return sleepDuration;
    }

    public void setSleepDuration(String sleepDuration) {
        this.sleepDuration = sleepDuration;
    }

    public int getQuality() {
        return quality;
    }

    public void setQuality(int quality) {
        this.quality = quality;
    }


}
