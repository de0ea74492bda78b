/*
 * Bundles the home screen's four content lists: banners, news, dashboards and fitness items. News
 * and fitness share the ArticleViewModel element type, so only the field each list sits in tells
 * them apart.
 */
package com.solriza.wear.model;

import java.util.List;

public class HomeViewModel {
    /**
     * The lists start as null and the setters keep the caller's list reference, so readers must
     * null-check and should treat each list as shared.
     */
    private List<BannerViewModel> banners;
    private List<ArticleViewModel> newsList;
    private List<DashboardModel> dashboards;
    private List<ArticleViewModel> fitnessList;

    public List<BannerViewModel> getBanners() {
        return banners;
    }

    public void setBanners(List<BannerViewModel> banners) {
        this.banners = banners;
    }

    public List<ArticleViewModel> getNewsList() {
        return newsList;
    }

    public void setNewsList(List<ArticleViewModel> newsList) {
        this.newsList = newsList;
    }

    public List<DashboardModel> getDashboards() {
        return dashboards;
    }

    public void setDashboards(List<DashboardModel> dashboards) {
        this.dashboards = dashboards;
    }

    public List<ArticleViewModel> getFitnessList() {
        return fitnessList;
    }

    public void setFitnessList(List<ArticleViewModel> fitnessList) {
        this.fitnessList = fitnessList;
    }
}
