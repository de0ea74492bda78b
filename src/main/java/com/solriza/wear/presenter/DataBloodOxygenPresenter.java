/*
 * Declares the blood-oxygen detail lookup for a date and query type.
 */
package com.solriza.wear.presenter;

import java.util.Date;

public interface DataBloodOxygenPresenter {
    //加载血氧的详情
    void getBloodOxygenDetail(Date date, String queryType);

}
