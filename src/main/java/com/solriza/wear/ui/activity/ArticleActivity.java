/*
 * Lists articles of one type in a pull-to-refresh list and opens a tapped one in WebActivity. The
 * title and type come from the intent; refresh and load-more gestures call the presenter, which
 * returns pages through loadArticlesSuccess and ends the spinner through loadArticleFinish.
 */
package com.solriza.wear.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import com.solriza.wear.R;
import com.solriza.wear.callback.ArticleCallback;
import com.solriza.wear.listener.OnItemClickListener;
import com.solriza.wear.model.ArticleViewModel;
import com.solriza.wear.presenter.ArticlePresenter;
import com.solriza.wear.presenter.ArticlePresenterImpl;
import com.solriza.wear.ui.adapter.ArticleAdapter;
import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;

import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_article)
public class ArticleActivity extends BaseSwipeBackActivity
        implements ArticleCallback, PullLoadMoreRecyclerView.PullLoadMoreListener, OnItemClickListener {

    @ViewInject(R.id.recyclerContent)
    PullLoadMoreRecyclerView recyclerContent;

    private ArticlePresenter presenter;
    private ArticleAdapter adapter;
    private List<ArticleViewModel> articleViewModels;
    private int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setWhiteBar();
        setTitleText(getIntent().getStringExtra("title"));
        recyclerContent.setLinearLayout();
        recyclerContent.setOnPullLoadMoreListener(this);
        type = getIntent().getIntExtra("type",0);
        presenter = new ArticlePresenterImpl(this,this);
        presenter.refreshArticles(type);
    }

    @Override
    public void loadArticlesSuccess(List<ArticleViewModel> models,int pageIndex) {
        // Page 1 replaces both list and adapter; later pages are appended to the same list the
        // adapter was built with, and notifyDataSetChanged redraws it. Load-more therefore needs a
        // first page, since articleViewModels is null until page 1 arrives.
        if(pageIndex == 1){
            articleViewModels = models;
            adapter = new ArticleAdapter(articleViewModels);
            recyclerContent.setAdapter(adapter);
            adapter.setOnItemClickListener(this);
        } else {
            articleViewModels.addAll(models);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void loadArticleFinish() {
        recyclerContent.setPullLoadMoreCompleted();
    }

    @Override
    public void onRefresh() {
        presenter.refreshArticles(type);
    }

    @Override
    public void onLoadMore() {
        presenter.loadMoreArticles(type);
    }

    @Override
    public void onItemClick(int position) {
        // position indexes articleViewModels directly, so it relies on the adapter showing that
        // list in the same order.
        ArticleViewModel model = articleViewModels.get(position);
        Intent intent = new Intent(this,WebActivity.class);
        intent.putExtra("url",model.getUrl());
        intent.putExtra("title",model.getTitle());
        startActivity(intent);
    }
}
