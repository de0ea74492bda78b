/*
 * Serves a list of fragments to a pager, one page per entry, in list order. The list is held, not
 * copied, so later changes to it are seen by getItem and getCount.
 */
package com.solriza.wear.ui.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.solriza.wear.ui.fragment.BaseFragment;

import java.util.List;

/**
 * The pages of the first-run profile, in list order.
 */
public class InitUserInfoAdapter extends FragmentPagerAdapter {
    private final List<BaseFragment> fragments;

    public InitUserInfoAdapter(FragmentManager fm, List<BaseFragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
