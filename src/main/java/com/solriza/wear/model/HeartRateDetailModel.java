package com.solriza.wear.model;

import java.util.List;

/**
 * Heart rate of one day or of one chart entry: average, range and readings.
 */
public class HeartRateDetailModel {
    private String date;
    private int avgHR;
    private int maxHR;
    private int minHR;
    private List<HeartRate> heartRates;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getAvgHR() {
        return avgHR;
    }

    public void setAvgHR(int avgHR) {
        this.avgHR = avgHR;
    }

    public int getMaxHR() {
        return maxHR;
    }

    public int getMinHR() {
        return minHR;
    }

    public List<HeartRate> getHeartRates() {
        return heartRates;
    }

    /**
     * One reading in beats per minute.
     */
    public static class HeartRate {
        private int hr;

        public int getHr() {
            return hr;
        }
    }
}
