/*
 * Defines fetching the list of news types for the home tab.
 */
package com.solriza.wear.presenter;

public interface TabHomePresenter {

    void getNewsType();
}
