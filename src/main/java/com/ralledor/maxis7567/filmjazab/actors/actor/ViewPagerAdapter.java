/*
 * Supplies the pages of an actor's profile pager: a bio page first, then a post list for series
 * and one for movies. Either list is left out when it is empty. getItemCount and createFragment
 * apply the same emptiness rules, so each position gets the page kind its tab label expects.
 */
package com.ralledor.maxis7567.filmjazab.actors.actor;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.ralledor.maxis7567.filmjazab.PostVerticalFragment;
import com.ralledor.maxis7567.filmjazab.model.Post;

import java.util.List;

public class ViewPagerAdapter extends FragmentStateAdapter {

    /**
     * The lists are stored as given and read each time a page is counted or created.
     */
    private List<Post> movies;
    private List<Post> series;
    private String bio;

    public ViewPagerAdapter(FragmentActivity fragmentActivity, String bio
            ,List<Post> movies, List<Post> series) {
        super(fragmentActivity);
        this.movies=movies;
        this.series=series;
        this.bio=bio;
    }

    @Override
    public Fragment createFragment(int position) {
        // For example, with no movies and four series there are two pages, bio and series. With
        // both lists present there are three: bio, series, movies.
        if (position==0){
            return ActorBioFragment.newInstance(bio);
        }else {
            if (movies.isEmpty()){
                return PostVerticalFragment.newInstance(series);
            }else {
                if (series.isEmpty()){
                    return PostVerticalFragment.newInstance(movies);
                }else {
                    switch (position){
                        case 1:
                            return PostVerticalFragment.newInstance(series);
                        case 2:
                            return PostVerticalFragment.newInstance(movies);
                        default:
                            return ActorBioFragment.newInstance(bio);
                    }
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        // Starts from three pages (bio, series, movies) and drops one for each empty list, so the
        // count is 1 to 3; for example, having no series leaves 2.
        int count=3;
        if (movies.isEmpty()){
            count--;
        }
        if (series.isEmpty()){
            count--;
        }
        return count;
    }
}
