/*
 * Supplies fragments from the fragments list to a pager by position, and reports a count of zero
 * while that list is null.
 */
package com.lanterel.hifun.ui.message.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 消息通讯录
 */
public class ContactFragmentAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragments;

    @Override
    public Fragment getItem(int position) {
        // The position is used directly as an index into the fragments list.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments != null ? fragments.size() : 0;
    }

    protected ContactFragmentAdapter() {
        super(null);
    }
}
