/*
 * A home tab that shows a search entry and a pager of news lists, one tab per news type. On view
 * creation it sizes the status-bar spacer, creates the presenter and requests the news types. The
 * presenter answers through getNewsType, which either shows the error layout or builds the tabs
 * and pager. The refresh text repeats that request, and both search views open SearchActivity. The
 * click listeners map a position into homeViewModel's news, fitness or dashboard list and open
 * either a web page or a dashboard detail screen.
 */
package com.solriza.wear.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.solriza.wear.R;
import com.solriza.wear.callback.TabHomeCallback;
import com.solriza.wear.listener.OnItemClickListener;
import com.solriza.wear.model.ArticleViewModel;
import com.solriza.wear.model.HomeViewModel;
import com.solriza.wear.model.NewsTypeModel;
import com.solriza.wear.pojo.BleDevice;
import com.solriza.wear.presenter.TabHomePresenter;
import com.solriza.wear.presenter.TabHomePresenterImpl;
import com.solriza.wear.ui.activity.DashboardDetailActivity;
import com.solriza.wear.ui.activity.SearchActivity;
import com.solriza.wear.ui.activity.WebActivity;
import com.solriza.wear.ui.adapter.HomeNewsAdapter;
import com.solriza.wear.ui.adapter.HomeViewPageAdapter;
import com.solriza.wear.ui.dialog.UpdateVersionDialog;
import com.solriza.wear.utils.DensityUtil;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_tab_home)
public class TabHomeFragment extends BaseFragment implements TabHomeCallback, OnItemClickListener {
    @ViewInject(R.id.viewStatusBar)
    View viewStatusBar;
    @ViewInject(R.id.news_ll)
    LinearLayout newsLl;
    @ViewInject(R.id.news_title_ll)
    LinearLayout newsTitleLl;
    @ViewInject(R.id.news_info_tv)
    TextView newsInfoTv;
    @ViewInject(R.id.data_ll)
    LinearLayout dataLl;
    @ViewInject(R.id.tabs)
    TabLayout tabs;
    @ViewInject(R.id.view_pager)
    ViewPager viewPager;
    @ViewInject(R.id.error_ll)
    LinearLayout errorLl;
    @ViewInject(R.id.refresh_tv)
    TextView refresh_tv;
    @ViewInject(R.id.search)
    LinearLayout search;

    private BleDevice bleDevice;
    private UpdateVersionDialog updateDialog, updateVersionDialog;
    private boolean isUpData = true;
    private boolean isFirst = false;
    private boolean isConnect;
    private HomeViewModel homeViewModel;
    private TabHomePresenter presenter;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The spacer gets full width and the status bar's height, which pushes the content below
        // the bar.
        viewStatusBar.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.getStatusBarHeightCompat(getContext())));
        presenter = new TabHomePresenterImpl(getActivity(), this);
        // The tabs exist only after this request is answered through getNewsType.
        presenter.getNewsType();


        CountDownTimer c = new CountDownTimer(3000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                String s = millisUntilFinished / 1000 + "";
            }

            @Override
            public void onFinish() {

            }
        };
        c.cancel();
        c.cancel();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Maps a position in the news list to its article and opens its URL with the title.
     */
    private HomeNewsAdapter.OnItemClickListener newsOnItemClickListener = new HomeNewsAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(int position) {
            ArticleViewModel news = homeViewModel.getNewsList().get(position);
            startWeb(news.getUrl(), news.getTitle());
        }
    };

    /**
     * Works like the news listener but reads from the fitness list.
     */
    private HomeNewsAdapter.OnItemClickListener fitnessOnItemClickListener = new HomeNewsAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(int position) {
            ArticleViewModel news = homeViewModel.getFitnessList().get(position);
            startWeb(news.getUrl(), news.getTitle());
        }
    };


    /**
     * Passes the link and its title as extras under the keys "url" and "title".
     */
    private void startWeb(String url, String title) {
        Intent intent = new Intent(getActivity(), WebActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        startActivity(intent);
    }

    /**
     * This fragment's own item listener maps the position into homeViewModel's dashboard list and
     * opens the detail screen with that item's id.
     */
    @Override
    public void onItemClick(int position) {
        Intent dashboardDetail = new Intent(getActivity(), DashboardDetailActivity.class);
        dashboardDetail.putExtra("id", homeViewModel.getDashboards().get(position).getId());
        startActivity(dashboardDetail);
    }


    @Override
    public void getNewsType(List<NewsTypeModel> newsTypeModels) {
        // A null or empty list counts as failure: the error layout holding the refresh text is
        // shown and no tabs are built.
        if (newsTypeModels != null && newsTypeModels.size() > 0) {
            errorLl.setVisibility(View.GONE);
            setTabLayout(newsTypeModels);
        } else {
            errorLl.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Event(R.id.search)
    private void searchClick(View view) {
        startActivity(new Intent(getActivity(), SearchActivity.class));
    }

    @Event(R.id.search_ll)
    private void searchLlClick(View view) {
        startActivity(new Intent(getActivity(), SearchActivity.class));
    }

    /**
     * Repeats the request made in onViewCreated, and a non-empty answer hides the error layout
     * again.
     */
    @Event(R.id.refresh_tv)
    private void refreshTvClick(View view) {
        presenter.getNewsType();
    }

    /**
     * Three fixed tabs come first, with ids 0, -1 and -2, followed by one tab per news type in
     * list order. With two types, for example, the pager has five pages.
     */
    private void setTabLayout(List<NewsTypeModel> newsTypeModels) {
        List<Fragment> fragments = new ArrayList<>();
        // fragments and tabNames are filled in the same order and must stay the same length, so
        // page i and name i describe the same tab.
        fragments.add(HomeNewFragment.newInstance(0, "推荐"));
        fragments.add(HomeNewFragment.newInstance(-1, "视频"));
        fragments.add(HomeNewFragment.newInstance(-2, "小说"));
        List<String> tabNames = new ArrayList<>();
        tabNames.add("推荐");
        tabNames.add("视频");
        tabNames.add("小说");
        for (NewsTypeModel item:newsTypeModels) {
            fragments.add(HomeNewFragment.newInstance(item.getId(), item.getNewsType()));
            tabNames.add(item.getNewsType());
        }
        viewPager.setNestedScrollingEnabled(true);
        // Keeps one page on each side of the current page alive while swiping.
        viewPager.setOffscreenPageLimit(1);
        // Uses the child fragment manager because the pages are nested inside this fragment.
        HomeViewPageAdapter baseFragmentPagerAdapter = new HomeViewPageAdapter(getContext(), getChildFragmentManager(), fragments, tabNames);
        viewPager.setAdapter(baseFragmentPagerAdapter);
        // Scrollable mode lets any number of news types fit in the tab strip. setupWithViewPager
        // then builds the tabs from the adapter's page titles.
        tabs.setTabMode(TabLayout.MODE_SCROLLABLE);
        tabs.setupWithViewPager(viewPager);
    }
}
