package com.solriza.wear.result;

import com.solriza.wear.base.BaseResult;
import com.solriza.wear.model.HeartRateModel;

import java.util.List;
import java.util.Map;

/**
 * Heart rate of a week, month or year, keyed by day or month. queryType, date and dateList are
 * set by the app before the whole result is cached.
 */
public class HeartRateResult extends BaseResult {
    private Map<String, HeartRateModel> data;
    private String queryType;
    private String date;
    private List<String> dateList;

    public Map<String, HeartRateModel> getData() {
        return data;
    }

    public void setQueryType(String queryType) {
        this.queryType = queryType;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setDateList(List<String> dateList) {
        this.dateList = dateList;
    }
}
