/*
 * Supplies the three watch-list pages, each a WatchListAllFragment that filters the same playlist
 * by a type key chosen from the page position.
 */
package com.ralledor.maxis7567.filmjazab.main.profile.watch;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

public class ViewPagerAdapter extends FragmentStateAdapter {

    public ViewPagerAdapter(@NonNull Fragment fragment) {
        super(fragment);
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        Fragment fragment = null;
        // Position 0 is all, 1 is series and 2 is movies; this order must match the tab titles set
        // in WatchListFragment, and any other position falls back to all.
        switch (position) {
            case 0:
                fragment = WatchListAllFragment.newInstance("all");
                break;
            case 1:
                fragment = WatchListAllFragment.newInstance("series");
                break;
            case 2:
                fragment = WatchListAllFragment.newInstance("movies");
                break;
            default:
                fragment = WatchListAllFragment.newInstance("all");
                break;
        }
        return fragment;
    }

    @Override
    public int getItemCount() {
        // Fixed at three pages, matching the cases above.
        return 3;
    }
}
