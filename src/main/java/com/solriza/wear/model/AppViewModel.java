package com.solriza.wear.model;

/**
 * A watch app or game in the store list; size in bytes.
 */
public class AppViewModel {
    private long id;
    private String logoUrl;
    private String name;
    private String des;
    private int downloadNumber;
    private long size;

    public long getId() {
        return id;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public String getName() {
        return name;
    }

    public String getDes() {
        return des;
    }

    public int getDownloadNumber() {
        return downloadNumber;
    }

    public long getSize() {
        return size;
    }
}
