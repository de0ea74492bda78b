package com.solriza.wear.presenter;

/**
 * 仪表盘详情请求接口
 */
public interface DashboardDetailPresenter {
    /**
     * 加载仪表盘详情
     *
     * @param id 仪表盘id
     */
    void loadDashboardDetail(long id);
}
