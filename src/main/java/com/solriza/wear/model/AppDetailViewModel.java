/*
 * Read-only holder with no setters or constructor of its own. Its private fields are filled by
 * whatever writes them directly, such as reflection-based parsing, and otherwise read as null or
 * 0.
 */
package com.solriza.wear.model;

import java.util.List;

/**
 * Details of a watch app or game.
 */
public class AppDetailViewModel {
    private String logoUrl;
    private String name;
    private String versionName;
    private int downloadNumber;
    private String content;
    /**
     * May be null rather than empty when nothing filled it.
     */
    private List<String> imageUrls;

    public String getLogoUrl() {
        return logoUrl;
    }

    public String getName() {
        return name;
    }

    public String getVersionName() {
        return versionName;
    }

    public int getDownloadNumber() {
        return downloadNumber;
    }

    public String getContent() {
        return content;
    }

    public List<String> getImageUrls() {
        return imageUrls;
    }
}
