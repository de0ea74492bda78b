/*
 * Store home tab that pads the top by the status bar height and builds its pages from the bound
 * device. On every resume it reads the bound device again and rebuilds the page list, the titles
 * and a new adapter. With no bound device, or a device of type 1, only the dashboard page is
 * shown; any other device gets dashboard, app and game pages.
 */
package com.solriza.wear.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.solriza.wear.R;
import com.solriza.wear.pojo.BleDevice;
import com.solriza.wear.sp.DeviceSP;
import com.solriza.wear.ui.adapter.StoreAdapter;
import com.solriza.wear.utils.DensityUtil;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 商店首页
 *
 */
@ContentView(R.layout.fragment_tab_store)
public class TabStoreFragment extends BaseFragment {
    @ViewInject(R.id.viewContent)
    View viewContent;

    @ViewInject(R.id.tvNoData)
    TextView tvNoData;

    /**
     * False until onResume has built the pager.
     */
    private boolean isInit;

    @ViewInject(R.id.tabs)
    TabLayout tabs;

    @ViewInject(R.id.view_pager)
    ViewPager viewPager;

    StoreAdapter storeAdapter;
    int[] titles;
    List<Fragment> fragments;

    @ViewInject(R.id.viewStatusBar)
    View viewStatusBar;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The spacer takes the status bar height so the content starts below the status bar.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.getStatusBarHeightCompat(getContext()));
        viewStatusBar.setLayoutParams(lp);

        bleDevice = DeviceSP.getBindDevice(getContext());
        isInit = false;
    }

    private BleDevice bleDevice;

    @Override
    public void onResume() {
        super.onResume();

        bleDevice = DeviceSP.getBindDevice(getContext());

        // A null device is handled here together with type 1, so both fall back to the single
        // dashboard page.
        if (bleDevice == null || bleDevice.getType() == 1) {
            titles = new int[]{R.string.tab_dashboard};
            fragments = new ArrayList<>();
            fragments.add(new StoreDashboardFragment());
        } else {
            titles = new int[]{R.string.tab_dashboard, R.string.tab_app, R.string.tab_game};
            fragments = new ArrayList<>();
            fragments.add(new StoreDashboardFragment());
            fragments.add(new StoreAppFragment());
            fragments.add(new StoreGameFragment());
        }

        // The titles array and the fragment list are built with matching length and order.
        storeAdapter = new StoreAdapter(getContext(), getChildFragmentManager(), fragments, titles);

        viewPager.setAdapter(storeAdapter);

        //为TabLayout设置ViewPager
        tabs.setTabMode(TabLayout.MODE_SCROLLABLE);
        // Called after setAdapter so the tabs are created from the new adapter's pages on each
        // resume.
        tabs.setupWithViewPager(viewPager);

        isInit = true;
    }
}
