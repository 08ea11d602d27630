/*
 * Serves a fixed list of fragments to a pager: the position indexes the list directly and the page
 * count is its size, so the list must not change while the adapter uses it.
 */
package com.drarotix.erhuyueqi.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 底部导航的页面适配器；FragmentPagerAdapter(FragmentManager) 会对页面调用 setUserVisibleHint
 */
public class BottomAdapter extends FragmentPagerAdapter {
    private final List<Fragment> fragments;

    public BottomAdapter(FragmentManager fm, List<Fragment> fragments) {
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
