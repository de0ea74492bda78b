/*
 * Shows paged dashboard items in a two-column grid with pull-to-refresh and load-more. The
 * presenter fetches pages and calls loadDashboardsSuccess with loadType 1 for a fresh load, which
 * replaces the list and adapter, or with another value to append. Each result also decides whether
 * pushing up to load more stays enabled: a refresh turns it on, and a null, empty or short page
 * turns it off. loadDashboardsFinish stops the indicator, and a tapped cell opens
 * DashboardDetailActivity with its id.
 */
package com.solriza.wear.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.solriza.wear.R;
import com.solriza.wear.callback.TabStoreDashboardCallback;
import com.solriza.wear.listener.OnItemClickListener;
import com.solriza.wear.model.DashboardModel;
import com.solriza.wear.presenter.TabStoreDashboardPresenter;
import com.solriza.wear.presenter.TabStoreDashboardPresenterImpl;
import com.solriza.wear.ui.activity.DashboardDetailActivity;
import com.solriza.wear.ui.adapter.StoreDashboardAdapter;
import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;

import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 表盘
 */
@ContentView(R.layout.fragment_store_dashboard)
public class StoreDashboardFragment extends BaseFragment implements TabStoreDashboardCallback, PullLoadMoreRecyclerView.PullLoadMoreListener,
        OnItemClickListener {
    @ViewInject(R.id.recyclerDashboard)
    PullLoadMoreRecyclerView recyclerDashboard;

    private TabStoreDashboardPresenter presenter;
    private StoreDashboardAdapter adapter;
    private List<DashboardModel> dashboardModels;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerDashboard.setGridLayout(2);
        // Text shown in the footer while a load-more request is pending.
        recyclerDashboard.setFooterViewText(getString(R.string.loading));
        recyclerDashboard.setOnPullLoadMoreListener(this);
        presenter = new TabStoreDashboardPresenterImpl(getContext(), this);
        presenter.refreshDashboards();
    }

    @Override
    public void onRefresh() {
        presenter.refreshDashboards();
    }

    @Override
    public void onLoadMore() {
        presenter.loadMoreDashboards();
    }

    @Override
    public void loadDashboardsSuccess(List<DashboardModel> dashboardModels, int loadType) {
        // Re-enabling comes before the short-page check so both can act in the same call. For
        // example, a refresh returning 5 items when getLimit is 10 turns push loading on and then
        // straight back off.
        if (loadType == 1) {
            recyclerDashboard.setPushRefreshEnable(true);
        }
        // Fewer results than a full page means there is nothing more to load
        if (dashboardModels == null || dashboardModels.isEmpty() || (dashboardModels.size() < presenter.getLimit())) {
            recyclerDashboard.setPushRefreshEnable(false);
        }
        if (loadType == 1) {
            // A fresh load swaps in a new adapter rather than notifying the old one, so rows from
            // earlier pages are dropped.
            this.dashboardModels = dashboardModels;
            adapter = new StoreDashboardAdapter(dashboardModels);
            adapter.setOnItemClickListener(this);
            recyclerDashboard.setAdapter(adapter);
        } else {
            // A null or empty page is skipped on append, so the adapter is only notified when rows
            // were actually added.
            if (dashboardModels != null && (!dashboardModels.isEmpty())) {
                this.dashboardModels.addAll(dashboardModels);
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void loadDashboardsFinish() {
        recyclerDashboard.setPullLoadMoreCompleted();
    }

    @Override
    public void onItemClick(int position) {
        Intent dashboardDetail = new Intent(getActivity(), DashboardDetailActivity.class);
        // The position indexes dashboardModels, which holds the refreshed page followed by
        // appended pages in display order.
        dashboardDetail.putExtra("id", dashboardModels.get(position).getId());
        startActivity(dashboardDetail);
    }
}
