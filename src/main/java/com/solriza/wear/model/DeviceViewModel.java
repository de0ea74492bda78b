package com.solriza.wear.model;

/**
 * A watch bound to the account: its MAC address, type and whether it is the active one.
 */
public class DeviceViewModel {
    private int id;
    private String address;
    private int type;
    private String name;
    private String imgUrl;
    private boolean enable;

    public int getId() {
        return id;
    }

    public String getAddress() {
        return address;
    }

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public boolean isEnable() {
        return enable;
    }
}
