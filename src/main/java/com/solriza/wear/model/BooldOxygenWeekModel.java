package com.solriza.wear.model;

import java.util.List;

/**
 * SpO2 of a week or year: one value per day or month and the range. queryType, date and
 * dateList are set by the app before it is cached.
 */
public class BooldOxygenWeekModel {
    private List<Integer> dateAllBooldOxygen;
    private int maxBooldOxygen;
    private int minBooldOxygen;
    private String queryType;
    private String date;
    private List<String> dateList;

    public List<Integer> getDateAllBooldOxygen() {
        return dateAllBooldOxygen;
    }

    public int getMaxBooldOxygen() {
        return maxBooldOxygen;
    }

    public int getMinBooldOxygen() {
        return minBooldOxygen;
    }

    public void setQueryType(String queryType) {
        this.queryType = queryType;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setDateList(List<String> dateList) {
        this.dateList = dateList;
    }
}
