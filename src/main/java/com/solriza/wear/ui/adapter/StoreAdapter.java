/*
 * Supplies pages from a fixed fragment list, with tab titles from a parallel array of string
 * resource ids. Position i uses fragments.get(i) and TAB_TITLES[i], so the array needs at least as
 * many entries as the list; the page count follows the list size.
 */
package com.solriza.wear.ui.adapter;

import android.content.Context;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public class StoreAdapter extends FragmentPagerAdapter {
    private Context mContext;
    private List<Fragment> fragments;
    private int[] TAB_TITLES ;

    public StoreAdapter(Context context, FragmentManager fm,List<Fragment> list,int[] tabs) {
        super(fm);
        this.mContext = context;
        this.fragments = list;
        this.TAB_TITLES = tabs;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return mContext.getResources().getString(TAB_TITLES[position]);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
