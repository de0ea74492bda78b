/*
 * Listener for upload results; success passes back the long start time.
 */
package com.solriza.wear.callback;

public interface SportSceneCallback {
    void uploadSuccess(long startTime);

    void uploadFail();
}
