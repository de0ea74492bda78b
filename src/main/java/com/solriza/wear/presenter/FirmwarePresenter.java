/*
 * Declares the firmware version check and file download that FirmwarePresenterImpl performs.
 */
package com.solriza.wear.presenter;

public interface FirmwarePresenter {
    void checkVersion();
    void download(String url, String filePath);
}
