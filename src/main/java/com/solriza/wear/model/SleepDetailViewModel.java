package com.solriza.wear.model;

/**
 * One sleep phase: its start (HH:mm) and type (1 deep, 2 light, 3 awake).
 */
public class SleepDetailViewModel {
    private String time;
    private int type;

    public String getTime() {
        return time;
    }

    public int getType() {
        return type;
    }
}
