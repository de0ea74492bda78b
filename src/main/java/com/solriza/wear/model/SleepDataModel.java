/*
 * Holds one sleep summary as strings: a date plus the total, light, deep and wake durations. The
 * only constructor takes the four durations, so the date stays null until setDate is called.
 */
package com.solriza.wear.model;

/**
 * <p>睡眠数据</p>
 */

public class SleepDataModel {
    private String date;
    private String sleepDuration;
    private String lightDuration;
    private String deepDuration;
    private String wakeDuration;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getSleepDuration() {
        return sleepDuration;
    }

    public void setSleepDuration(String sleepDuration) {
        this.sleepDuration = sleepDuration;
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

    /**
     * Arguments are stored in the order total, light, deep, wake. All four are Strings, so
     * swapping two still compiles. With no no-argument constructor, any code that instantiates
     * through one cannot create this class.
     */
    public SleepDataModel(String sleepDuration, String lightDuration, String deepDuration, String wakeDuration) {
        this.sleepDuration = sleepDuration;
        this.lightDuration = lightDuration;
        this.deepDuration = deepDuration;
        this.wakeDuration = wakeDuration;
    }
}
