package com.solriza.wear.model;

/**
 * A news channel of the Discover tab.
 */
public class NewsTypeModel {
    private int id;
    private String newsType;

    public int getId() {
        return id;
    }

    public String getNewsType() {
        return newsType;
    }
}
