/*
 * Collects the running totals and the plank record shown on the sport list page. Each value is
 * stored and returned unchanged by its accessor pair, and no field is validated or derived from
 * another.
 */
package com.solriza.wear.model;

/**
 * 运动列表页
 *
 */

public class SportSceneSummaryViewModel {
    /**
     * Distances and calories are doubles while the plank record is an int, so only the plank value
     * cannot hold fractions. Every field reads 0 on a new object.
     */
    private double outdoorsRunningDistance;//户外跑累计里程
    private double indoorsRunningDistance;//跑步机累计里程
    private double outdoorsCyclingDistance;//骑行累计里程
    private double outdoorsOnFootDistance;//徒步累计里程
    private double freeTrainingCalorie;//自由训练累计燃脂
    /**
     * Nothing here compares a new plank time with the stored one. setPlankMaxTime overwrites even
     * with a smaller value, so the caller must keep the maximum.
     */
    private int plankMaxTime;//平板支撑历史最佳时间

    public double getOutdoorsRunningDistance() {
        return outdoorsRunningDistance;
    }

    public void setOutdoorsRunningDistance(double outdoorsRunningDistance) {
        this.outdoorsRunningDistance = outdoorsRunningDistance;
    }

    public double getIndoorsRunningDistance() {
        return indoorsRunningDistance;
    }

    public void setIndoorsRunningDistance(double indoorsRunningDistance) {
        this.indoorsRunningDistance = indoorsRunningDistance;
    }

    public double getOutdoorsCyclingDistance() {
        return outdoorsCyclingDistance;
    }

    public void setOutdoorsCyclingDistance(double outdoorsCyclingDistance) {
        this.outdoorsCyclingDistance = outdoorsCyclingDistance;
    }

    public double getFreeTrainingCalorie() {
        return freeTrainingCalorie;
    }

    public void setFreeTrainingCalorie(double freeTrainingCalorie) {
        this.freeTrainingCalorie = freeTrainingCalorie;
    }

    public double getOutdoorsOnFootDistance() {
        return outdoorsOnFootDistance;
    }

    public void setOutdoorsOnFootDistance(double outdoorsOnFootDistance) {
        this.outdoorsOnFootDistance = outdoorsOnFootDistance;
    }

    public int getPlankMaxTime() {
        return plankMaxTime;
    }

    public void setPlankMaxTime(int plankMaxTime) {
        this.plankMaxTime = plankMaxTime;
    }
}
