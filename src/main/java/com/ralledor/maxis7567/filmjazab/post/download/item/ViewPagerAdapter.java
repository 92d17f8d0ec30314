/*
 * Feeds ViewPager2 one PostPlayableItemFragment per PlayableItems entry, all sharing the same
 * data, title and episode index but each with its own media files and type.
 */
package com.ralledor.maxis7567.filmjazab.post.download.item;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.util.List;

public class ViewPagerAdapter extends FragmentStateAdapter {
    List<PlayableItems> list;
    /**
     * This is the episode index fixed at construction, not the page index.
     */
    private int position;
    private String data, videoTitle;

    public ViewPagerAdapter(@NonNull FragmentActivity fragmentActivity, List<PlayableItems> list, String data, String videoTitle, int position) {
        super(fragmentActivity);
        this.list = list;
        this.data = data;
        this.videoTitle = videoTitle;
        this.position = position;
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        // The parameter position picks the page from list, while this.position is the stored
        // episode index passed unchanged to every fragment.
        return PostPlayableItemFragment.newInstance(this.data, this.list.get(position).getMediaFiles(), this.videoTitle, this.position, this.list.get(position).getType());
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
