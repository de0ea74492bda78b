package com.solriza.wear.presenter;

/**
 * 应用详情请求接口
 */
public interface AppDetailPresenter {
    /**
     * 加载应用详情
     *
     * @param id 应用id
     */
    void loadAppDetail(long id);
}
