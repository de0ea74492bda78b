/*
 * Shows a paged list of apps in a single-column list with pull-to-refresh and load-more. On view
 * creation it builds a presenter with 1 as the third argument and asks it to refresh. The
 * presenter answers through loadAppSuccess, where loadType 1 replaces the stored list and adapter
 * and any other value appends to them. loadAppFinish stops the pull indicator. Refresh and
 * load-more gestures go back to the presenter, and a tapped row opens AppDetailActivity with that
 * item's id.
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

@ContentView(R.layout.fragment_app)
public class StoreAppFragment extends BaseFragment implements TabStoreAppCallback, PullLoadMoreRecyclerView.PullLoadMoreListener, OnItemClickListener {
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
        // The third argument is the only value that differs from StoreGameFragment, which passes 2
        // here.
        presenter = new TabStoreAppPresenterImpl(getActivity(), this, 1);
        presenter.refreshApp();
    }

    @Override
    public void loadAppSuccess(List<AppViewModel> appViewModels, int loadType) {
        // A fresh load swaps in a new adapter and list rather than notifying the old adapter, so
        // rows from earlier pages are dropped.
        if (loadType == 1) {
            this.appViewModels = appViewModels;
            appAdapter = new AppAdapter(appViewModels);
            appAdapter.setOnItemClickListener(this);
            recyclerDashboard.setAdapter(appAdapter);
        } else {
            // Appending relies on an earlier loadType 1 call having set both the list and the
            // adapter, since both are still null before that.
            this.appViewModels.addAll(appViewModels);
            appAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void loadAppFinish() {
        // Called once a load has ended, to stop whichever indicator the gesture started.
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
        // The position indexes appViewModels, which holds the refreshed page followed by appended
        // pages in the order they arrived.
        AppViewModel appViewModel = appViewModels.get(position);
        Intent appDetail = new Intent(getActivity(), AppDetailActivity.class);
        appDetail.putExtra("id", appViewModel.getId());
        startActivity(appDetail);
    }
}
