package com.solriza.wear.model;

/**
 * The newest app version: release notes and download address.
 */
public class AppVersionModel {
    private String filePath;
    private String remark;

    public String getFilePath() {
        return filePath;
    }

    public String getRemark() {
        return remark;
    }
}
