/*
 * Shows a paged, pull-to-refresh list of games with the same flow as the app tab, differing only
 * in passing 2 to the presenter. loadAppSuccess replaces the list and adapter when loadType is 1
 * and appends otherwise. Each tap opens AppDetailActivity with the item's id.
 */
package com.solriza.wear.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.solriza.wear.R;
import com.solriza.wear.callback.TabStoreAppCallback;
import com.solriza.wear.listener.OnItemClickListener;
import com.solriza.wear.model.AppViewModel;
import com.solriza.wear.presenter.TabStoreAppPresenter;
import com.solriza.wear.presenter.TabStoreAppPresenterImpl;
import com.solriza.wear.ui.activity.AppDetailActivity;
import com.solriza.wear.ui.adapter.AppAdapter;
import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;

import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 游戏
 */
@ContentView(R.layout.fragment_app)
public class StoreGameFragment extends BaseFragment implements TabStoreAppCallback, PullLoadMoreRecyclerView.PullLoadMoreListener,
        OnItemClickListener {

    @ViewInject(R.id.recyclerDashboard)
    PullLoadMoreRecyclerView recyclerDashboard;

    private TabStoreAppPresenter presenter;
    private AppAdapter appAdapter;
    private List<AppViewModel> appViewModels;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerDashboard.setLinearLayout();
        recyclerDashboard.setOnPullLoadMoreListener(this);
        // The value 2 is what sets this tab apart from StoreAppFragment, which passes 1 with the
        // same presenter class.
        presenter = new TabStoreAppPresenterImpl(getActivity(), this, 2);
        presenter.refreshApp();
    }

    @Override
    public void loadAppSuccess(List<AppViewModel> appViewModels, int loadType) {
        // A fresh load installs a new adapter, so earlier appended pages are discarded.
        if (loadType == 1) {
            this.appViewModels = appViewModels;
            appAdapter = new AppAdapter(appViewModels);
            appAdapter.setOnItemClickListener(this);
            recyclerDashboard.setAdapter(appAdapter);
        } else {
            // Appending needs a loadType 1 result to have arrived first, because the list and
            // adapter are only created there.
            this.appViewModels.addAll(appViewModels);
            appAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void loadAppFinish() {
        // Ends the running pull or load-more indicator after either kind of request.
        recyclerDashboard.setPullLoadMoreCompleted();
    }
    @Override
    public void onRefresh() {
        presenter.refreshApp();
    }

    @Override
    public void onLoadMore() {
        presenter.loadMoreApp();
    }

    @Override
    public void onItemClick(int position) {
        // The position indexes appViewModels, which holds the refreshed page and all appended
        // pages in order.
        AppViewModel appViewModel = appViewModels.get(position);
        Intent appDetail = new Intent(getActivity(), AppDetailActivity.class);
        appDetail.putExtra("id", appViewModel.getId());
        startActivity(appDetail);
    }
}
