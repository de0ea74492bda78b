/*
 * Single-method listener handed a DashboardDetailModel once detail loading succeeds.
 */
package com.solriza.wear.callback;

import com.solriza.wear.model.DashboardDetailModel;

public interface DashboardDetailCallback {
    void loadDetailSuccess(DashboardDetailModel dashboardDetailModel);
}
