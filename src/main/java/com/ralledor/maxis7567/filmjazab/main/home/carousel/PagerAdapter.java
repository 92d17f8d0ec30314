/*
 * Feeds a ViewPager2 carousel: page position N maps to the Post at index N of the supplied list,
 * and createFragment wraps that post in a CarouselFragment through newInstance.
 */
package com.ralledor.maxis7567.filmjazab.main.home.carousel;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.ralledor.maxis7567.filmjazab.model.Post;

import java.util.List;

public class PagerAdapter extends FragmentStateAdapter {
    /**
     * Held by reference, so getItemCount reads the list's current size each time it is called.
     */
    private List<Post> contents;

    public PagerAdapter(FragmentActivity fragmentActivity, List<Post> contents) {
        super(fragmentActivity);
        this.contents = contents;
    }

    @Override
    public Fragment createFragment(int position) {
        return CarouselFragment.newInstance(contents.get(position));
    }

    @Override
    public int getItemCount() {
        return contents.size();
    }
}
