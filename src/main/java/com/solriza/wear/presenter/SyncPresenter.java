/*
 * Defines uploading one stored raw BLE data record to the server.
 */
package com.solriza.wear.presenter;

import com.solriza.wear.db.BleSrc;

public interface SyncPresenter {

    void uploadBle(BleSrc bleSrc);
}
