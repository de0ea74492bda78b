package com.solriza.wear.result;

import com.solriza.wear.base.BaseResult;
import com.solriza.wear.model.SportDetailModel;

import java.util.List;
import java.util.Map;

/**
 * Steps of a week, month or year: one SportDetailModel per day or month key, with totals and
 * averages. queryType, date and dateList are set by the app before it is cached.
 */
public class StepDetailResult extends BaseResult {
    private Map<String, SportDetailModel> sportDetail;
    private int stepCount;
    private int stepAvg;
    private double distanceCount;
    private float distanceAvg;
    private float calorieCount;
    private float calorieAvg;
    private String queryType;
    private String date;
    private List<String> dateList;

    public Map<String, SportDetailModel> getSportDetail() {
        return sportDetail;
    }

    public int getStepCount() {
        return stepCount;
    }

    public int getStepAvg() {
        return stepAvg;
    }

    public double getDistanceCount() {
        return distanceCount;
    }

    public float getDistanceAvg() {
        return distanceAvg;
    }

    public float getCalorieCount() {
        return calorieCount;
    }

    public float getCalorieAvg() {
        return calorieAvg;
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
