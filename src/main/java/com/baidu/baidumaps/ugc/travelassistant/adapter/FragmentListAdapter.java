/*
 * Supplies a ViewPager with pages from a Fragment list given by the caller: position i is list
 * index i, and a null list gives zero pages.
 */
package com.baidu.baidumaps.ugc.travelassistant.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import java.util.List;

/**
 * Fragment中使用ViewPager时的Adapter
 */
public class FragmentListAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragments;

    public FragmentListAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int i) {
        return fragments == null ? new Fragment() : fragments.get(i);
    }

    @Override
    public int getCount() {
        return fragments == null ? 0 : fragments.size();
    }

    /**
     * Because super is not called, FragmentPagerAdapter never detaches the page, so each fragment
     * that has been shown stays attached with its view while off screen.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // 保留Fragment，不做销毁
    }

    public List<Fragment> getFragments() {
        return fragments;
    }

    public void setFragments(List<Fragment> fragments) {
        this.fragments = fragments;
    }
}
