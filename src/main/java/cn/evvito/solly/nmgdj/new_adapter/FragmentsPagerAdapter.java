/*
 * Feeds a ViewPager from a caller-supplied fragment list, where page n is list element n.
 */
package cn.evvito.solly.nmgdj.new_adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * Pages over a fixed list of fragments, in list order.
 */
public class FragmentsPagerAdapter extends FragmentPagerAdapter {
    /**
     * The list is stored by reference, so later changes by the caller change what getItem and
     * getCount return.
     */
    private ArrayList<Fragment> fragments;

    public FragmentsPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only when no fragment for the position already exists in
        // the FragmentManager.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
