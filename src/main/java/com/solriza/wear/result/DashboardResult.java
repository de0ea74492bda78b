package com.solriza.wear.result;

import com.solriza.wear.base.BaseResult;
import com.solriza.wear.model.DashboardModel;

import java.util.List;

/**
 * Server answer carrying one page of watch faces.
 */
public class DashboardResult extends BaseResult {
    private List<DashboardModel> data;

    public List<DashboardModel> getData() {
        return data;
    }
}
