package com.solriza.wear.model;

/**
 * A health or news article shown in a web page.
 */
public class ArticleViewModel {
    private String coverUrl;
    private String title;
    private String url;

    public String getCoverUrl() {
        return coverUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }
}
