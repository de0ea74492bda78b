/*
 * Read-only view of a watch face; with no setters, its fields read as null or 0 unless filled
 * directly.
 */
package com.solriza.wear.model;

/**
 * Details of a watch face; size in bytes.
 */
public class DashboardDetailModel {
    private String imgUrl;
    private String name;
    private String author;
    /**
     * Kept as a long, so sizes beyond the int range fit.
     */
    private long size;

    public String getImgUrl() {
        return imgUrl;
    }

    public String getName() {
        return name;
    }

    public String getAuthor() {
        return author;
    }

    public long getSize() {
        return size;
    }
}
