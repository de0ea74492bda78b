package com.solriza.wear.model;

/**
 * The newest watch firmware: version, release notes and download address.
 */
public class FirmwareViewModel {
    private String version;
    private String content;
    private String url;

    public String getVersion() {
        return version;
    }

    public String getContent() {
        return content;
    }

    public String getUrl() {
        return url;
    }
}
