/*
 * Serves pages from a fragment list kept by reference, with titles looked up by the same index.
 * getCount sets how many positions the pager asks getItem for. The titles array may be absent or
 * shorter than the list, and those pages get null titles.
 */
package com.talbelia.fastdev.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.List;

/**
 * Pager of fixed fragments with optional tab titles; titles[i] belongs to fragments.get(i).
 */
@SuppressWarnings("deprecation")
public class TabFragmentPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {
    private final List<Fragment> fragments;
    private final String[] titles;

    public TabFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        // Passing null titles makes every getPageTitle return null.
        this(fm, fragments, null);
    }

    public TabFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragments, String[] titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // The pager only asks for positions below getCount, so a null list never reaches this
        // call.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages instead of failing.
        return fragments == null ? 0 : fragments.size();
    }

    /**
     * Null when no titles were given or there are fewer titles than pages.
     */
    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        if (titles == null || position < 0 || position >= titles.length) {
            return null;
        }
        return titles[position];
    }
}
