package com.solriza.wear.model;

/**
 * A watch face in the store list.
 */
public class DashboardModel {
    private long id;
    private String imgUrl;

    public long getId() {
        return id;
    }

    public String getImgUrl() {
        return imgUrl;
    }
}
