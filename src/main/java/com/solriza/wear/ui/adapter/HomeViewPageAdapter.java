/*
 * Backs a tabbed pager with a fixed list of fragments, giving each page the fragment and the title
 * at the same index. The page count comes only from the fragments list, so the titles list needs
 * at least as many entries, or getPageTitle throws for the extra pages.
 */
package com.solriza.wear.ui.adapter;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public class HomeViewPageAdapter  extends FragmentPagerAdapter {

    private Context mContext;
    private List<Fragment> fragments;
    private List<String> TAB_TITLES;
    public HomeViewPageAdapter( Context context,@NonNull FragmentManager fm, List<Fragment> fragments,List<String> tabTitles) {
        super(fm);
        this.mContext=context;
        this.fragments=fragments;
        this.TAB_TITLES=tabTitles;
    }



    @NonNull
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }


    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return   TAB_TITLES.get(position);
    }


    @Override
    public int getCount() {
        return fragments.size();
    }
}
