/*
 * Declares the step data query that DataSportPresenterImpl fulfils.
 */
package com.solriza.wear.presenter;

import java.util.Date;

public interface DataSportPresenter {

    void getStepTypeDetail(Date date, String queryType);
}
