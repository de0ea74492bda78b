package com.solriza.wear.model;

/**
 * The server id of a bound or unbound watch.
 */
public class BindDeviceModel {
    private int deviceId;

    public int getDeviceId() {
        return deviceId;
    }
}
