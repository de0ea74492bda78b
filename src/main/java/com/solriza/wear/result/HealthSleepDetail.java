/*
 * Holds a sleep report as fields directly on a BaseResult subclass, not wrapped in a data field.
 * It has a map of SleepDetail entries keyed by string, a list of date strings, a tip title and
 * body, and a query type and date. For the wake-up stage it has a score and a threshold. For the
 * deep, light and eye stages it has a score, a threshold and a proportion. For sleep as a whole it
 * has a score and a threshold. Every member is a plain field with a getter and setter that perform
 * no checks.
 */
package com.solriza.wear.result;

import com.solriza.wear.base.BaseResult;
import com.solriza.wear.model.SleepDetail;

import java.util.List;
import java.util.Map;

public class HealthSleepDetail extends BaseResult {

    /**
     * Stored and returned as given, so an unset map reads as null and callers must check it before
     * iterating.
     */
    private Map<String,SleepDetail> sleepDetail;

    private List<String> dateList;
    private String tipsTitle;
    private String tipsContent;
    /**
     * Thresholds, like the proportions below, are strings rather than numbers, so any comparison
     * or arithmetic on them needs parsing by the caller first.
     */
    private String wakeUpThreshold;
    /**
     * Scores are ints, so an unset score reads as 0, and the getters cannot tell that apart from a
     * real score of zero.
     */
    private int wakeUpScore;
    private int deepScore;
    private int eyeScore;
    private String eyeThreshold;
    private int sleepScore;
    private String eyeProportion;
    private String lightThreshold;
    private String sleepThreshold;
    private String deepThreshold;
    private String lightProportion;
    private int lightScore;
    private String deepProportion;
    /**
     * queryType and date are kept exactly as set, with no validation or format check here.
     */
    private String queryType;
    private String date;

    public String getQueryType() {
        return queryType;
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

    /**
     * Returns the same list instance that was set, so changes made through it are seen by this
     * object too.
     */
    public List<String> getDateList() {
        return dateList;
    }

    public void setDateList(List<String> dateList) {
        this.dateList = dateList;
    }

    public String getTipsTitle() {
        return tipsTitle;
    }

    public void setTipsTitle(String tipsTitle) {
        this.tipsTitle = tipsTitle;
    }

    public String getTipsContent() {
        return tipsContent;
    }

    public void setTipsContent(String tipsContent) {
        this.tipsContent = tipsContent;
    }

    public String getWakeUpThreshold() {
        return wakeUpThreshold;
    }

    public void setWakeUpThreshold(String wakeUpThreshold) {
        this.wakeUpThreshold = wakeUpThreshold;
    }

    public int getWakeUpScore() {
        return wakeUpScore;
    }

    public void setWakeUpScore(int wakeUpScore) {
        this.wakeUpScore = wakeUpScore;
    }

    public int getDeepScore() {
        return deepScore;
    }

    public void setDeepScore(int deepScore) {
        this.deepScore = deepScore;
    }

    public int getEyeScore() {
        return eyeScore;
    }

    public void setEyeScore(int eyeScore) {
        this.eyeScore = eyeScore;
    }

    public String getEyeThreshold() {
        return eyeThreshold;
    }

    public void setEyeThreshold(String eyeThreshold) {
        this.eyeThreshold = eyeThreshold;
    }

    public int getSleepScore() {
        return sleepScore;
    }

    public void setSleepScore(int sleepScore) {
        this.sleepScore = sleepScore;
    }

    public String getEyeProportion() {
        return eyeProportion;
    }

    public void setEyeProportion(String eyeProportion) {
        this.eyeProportion = eyeProportion;
    }

    public String getLightThreshold() {
        return lightThreshold;
    }

    public void setLightThreshold(String lightThreshold) {
        this.lightThreshold = lightThreshold;
    }

    public String getSleepThreshold() {
        return sleepThreshold;
    }

    public void setSleepThreshold(String sleepThreshold) {
        this.sleepThreshold = sleepThreshold;
    }

    public String getDeepThreshold() {
        return deepThreshold;
    }

    public void setDeepThreshold(String deepThreshold) {
        this.deepThreshold = deepThreshold;
    }

    public String getLightProportion() {
        return lightProportion;
    }

    public void setLightProportion(String lightProportion) {
        this.lightProportion = lightProportion;
    }

    public int getLightScore() {
        return lightScore;
    }

    public void setLightScore(int lightScore) {
        this.lightScore = lightScore;
    }

    public String getDeepProportion() {
        return deepProportion;
    }

    public void setDeepProportion(String deepProportion) {
        this.deepProportion = deepProportion;
    }

    /**
     * Returns the same map instance that was set, so entries added or removed through it change
     * this object's data.
     */
    public Map<String, SleepDetail> getSleepDetail() {
        return sleepDetail;
    }

    public void setSleepDetail(Map<String, SleepDetail> sleepDetail) {
        this.sleepDetail = sleepDetail;
    }
}
