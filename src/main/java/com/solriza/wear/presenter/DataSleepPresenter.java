package com.solriza.wear.presenter;

import java.util.Date;

/**
 * 睡眠数据的接口
 */
public interface DataSleepPresenter {
    /**
     * 加载某时间的睡眠详情
     *
     * @param date 时间
     */
    void loadSleepDetail(Date date);



    /***
     * 该页面统一调用该方法 action为： month，week,day
     * @param date 时间
     * @param action action
     */

    void getSleepDetail(Date date, String action);
}
