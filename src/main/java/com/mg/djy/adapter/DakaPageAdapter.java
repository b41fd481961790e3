/*
 * Serves pages straight from the caller's list of BaseDakaFragment, which is kept by reference.
 * getCount turns a null list into zero pages, so getItem is not asked for a page in that case.
 */
package com.mg.djy.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.mg.djy.fragment.qiandao.BaseDakaFragment;

import java.util.List;

/**
 * 打卡页面的fragment容器，第i页就是列表里的第i个fragment
 */
public class DakaPageAdapter extends FragmentPagerAdapter {
    private List<BaseDakaFragment> fragments;

    public DakaPageAdapter(FragmentManager fm, List<BaseDakaFragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments == null ? 0 : fragments.size();
    }
}
