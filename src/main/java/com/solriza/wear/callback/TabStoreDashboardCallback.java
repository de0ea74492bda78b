/*
 * Listener handed DashboardModel lists with an int count, plus a separate finish call to the
 * caller.
 */
package com.solriza.wear.callback;

import com.solriza.wear.model.DashboardModel;

import java.util.List;

public interface TabStoreDashboardCallback {
    void loadDashboardsSuccess(List<DashboardModel> dashboardModels, int count);
    void loadDashboardsFinish();
}
