package com.solriza.wear.model;

import java.util.List;

/**
 * Heart rate of one day (dateTime yyyy-MM-dd, readings by time label), or of one day or month
 * of a week, month or year.
 */
public class HeartRateModel {
    private String dateTime;
    private int avgHR;
    private int maxHR;
    private int minHR;
    private int restHRAvg;
    private int maxRestHR;
    private int minRestHR;
    private List<HeartRate> heartRates;

    public String getDateTime() {
        return dateTime;
    }

    public int getAvgHR() {
        return avgHR;
    }

    public int getMaxHR() {
        return maxHR;
    }

    public int getMinHR() {
        return minHR;
    }

    public int getRestHRAvg() {
        return restHRAvg;
    }

    public int getMaxRestHR() {
        return maxRestHR;
    }

    public int getMinRestHR() {
        return minRestHR;
    }

    public List<HeartRate> getHeartRates() {
        return heartRates;
    }

    /**
     * One reading: time label and beats per minute.
     */
    public static class HeartRate {
        private String time;
        private int hr;

        public String getTime() {
            return time;
        }

        public int getHr() {
            return hr;
        }
    }
}
