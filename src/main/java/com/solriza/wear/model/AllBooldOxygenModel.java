/*
 * Plain data holder for one set of blood-oxygen readings: a date, a map of string keys to integer
 * readings, the latest reading with its record time, and the maximum and minimum. Each setter
 * stores its argument as given.
 */
package com.solriza.wear.model;

import java.util.Map;

public class AllBooldOxygenModel {
    private String date;
    /**
     * This field has no access modifier, so code in the same package can read or replace the map
     * directly. The getter returns the stored map itself, so changes made through it appear here.
     */
    Map<String, Integer> dateAllBooldOxygen;
    private int lastBooldOxygen;
    private String lastRecordTime;
    private int maxBooldOxygen;
    private int minBooldOxygen;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getLastRecordTime() {
        return lastRecordTime;
    }

    public void setLastRecordTime(String lastRecordTime) {
        this.lastRecordTime = lastRecordTime;
    }

    public Map<String, Integer> getDateAllBooldOxygen() {
        return dateAllBooldOxygen;
    }

    public void setDateAllBooldOxygen(Map<String, Integer> dateAllBooldOxygen) {
        this.dateAllBooldOxygen = dateAllBooldOxygen;
    }

    public int getMaxBooldOxygen() {
        return maxBooldOxygen;
    }

    public void setMaxBooldOxygen(int maxBooldOxygen) {
        this.maxBooldOxygen = maxBooldOxygen;
    }

    public int getMinBooldOxygen() {
        return minBooldOxygen;
    }

    public void setMinBooldOxygen(int minBooldOxygen) {
        this.minBooldOxygen = minBooldOxygen;
    }

    /**
     * The getter and setter expose lastBooldOxygen under the property name newBooldOxygen, so
     * bean-style accessors never see a lastBooldOxygen property.
     */
    public int getNewBooldOxygen() {
        return lastBooldOxygen;
    }

    public void setNewBooldOxygen(int lastBooldOxygen) {
        this.lastBooldOxygen = lastBooldOxygen;
    }
}
