/*
 * Defines paging and refreshing the store tab's app list.
 */
package com.solriza.wear.presenter;

public interface TabStoreAppPresenter {

    void loadMoreApp();
    void refreshApp();
}
