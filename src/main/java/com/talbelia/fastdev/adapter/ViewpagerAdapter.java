package com.talbelia.fastdev.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.List;

/**
 * Pager over a fixed list of fragments, one page each, without titles.
 */
public class ViewpagerAdapter extends TabFragmentPagerAdapter {

    public ViewpagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm, fragments);
    }
}
