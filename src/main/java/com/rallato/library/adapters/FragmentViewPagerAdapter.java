/*
 * Serves a fixed set of fragments and their tab titles to a ViewPager. The constructor copies both
 * lists into its own ArrayLists, so later changes to the caller's lists do not change the pages.
 */
package com.rallato.library.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class FragmentViewPagerAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragments = new ArrayList<>();
    private List<String> titles = new ArrayList<>();

    public FragmentViewPagerAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
        super(fm);
        // A null argument leaves the matching copy empty, which means no pages or blank titles.
        if (fragments != null) {
            this.fragments.clear();
            this.fragments.addAll(fragments);
        }
        if (titles != null) {
            this.titles.clear();
            this.titles.addAll(titles);
        }
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // An empty title list gives every page a blank title. A non-empty list is read by
        // position, so it needs an entry for each page index.
        if (titles != null && titles.size() > 0) {
            return titles.get(position);
        } else {
            return "";
        }
    }
}
