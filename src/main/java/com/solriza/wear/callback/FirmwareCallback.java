/*
 * Listener for firmware version checks and downloads; onLoading carries current and total as longs
 * plus an isDownloading flag.
 */
package com.solriza.wear.callback;

import com.solriza.wear.model.FirmwareViewModel;

public interface FirmwareCallback {
    public void checkVersionSuccess(FirmwareViewModel firmwareModel);
    public void checkVersionFail();
    public void loadLoadFail();


    public void onLoading(long current, long total, boolean isDownloading);
    public void downloadSuccess();
}
