/*
 * Serves a list of fragments as ViewPager pages, with page order and count following the list.
 * getItem returns the entry at that position and getCount the list size. The list is held by
 * reference, not copied.
 */
package com.jaldania.lyygbuyer.im.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 以Fragment为页面的ViewPager适配器（便签对话框每页一个ClerNoteFrgt）
 */
public class CustomViewpagerAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragments;

    public CustomViewpagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
