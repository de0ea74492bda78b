/*
 * Pages dashboards: refresh, load the next page, and report the page size.
 */
package com.solriza.wear.presenter;

public interface TabStoreDashboardPresenter {
    void refreshDashboards();

    void loadMoreDashboards();

    int getLimit();
}
