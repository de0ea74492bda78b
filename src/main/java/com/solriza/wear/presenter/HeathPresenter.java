/*
 * Declares five actions: syncing data, loading data for a date, two version checks, and fetching
 * the default device.
 */
package com.solriza.wear.presenter;

import java.util.Date;

public interface HeathPresenter {
        void syncData();

        void loadHeath(Date date);

        void checkVersion();

        void checkFirmwareVersion();

        void getDefaultDevice();
}
