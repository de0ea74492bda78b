package com.solriza.wear.presenter;

import java.util.Date;

/**
 * 心率数据请求接口
 */
public interface DataHeartRatePresenter {
    /***
     * 没有单个的数据，只有详情
     * @param date date
     */
    void loadHeartRateDetail(Date date);

    /***
     * 该页面统一调用该方法 action为： year,week,month，day
     * @param date 时间
     * @param action action
     */
    void getHeartRateDetail(Date date, String action);
}
