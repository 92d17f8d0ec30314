/*
 * Hosts the watch-list screen: a ViewPager2 of three filtered playlist pages, with a TabLayout
 * whose tabs follow the pages. onCreate caches the context and activity. onCreateView inflates the
 * layout, and setUpView joins the pager, its adapter and the tabs. This screen loads no data
 * itself; each page fetches its own.
 */
package com.ralledor.maxis7567.filmjazab.main.profile.watch;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.ralledor.maxis7567.filmjazab.R;

public class WatchListFragment extends Fragment {
    private View view;
    private Context context;
    private FragmentActivity activity;
    private SwipeRefreshLayout swipeRefreshLayout;

    public static WatchListFragment newInstance() {
        WatchListFragment fragment = new WatchListFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The context and activity are cached once when the fragment is created.
        context = getContext();
        activity = getActivity();
        getArguments();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_watch_list, container, false);
        // Must run after view is assigned, since setUpView finds the pager and tabs through it.
        setUpView();
        return view;
    }

    private void setUpView() {
        // Built from this fragment, so the page fragments belong to its child fragment manager and
        // go with it.
        ViewPagerAdapter viewPagerAdapter = new ViewPagerAdapter(this);
        ViewPager2 viewPager2 = view.findViewById(R.id.frag_watch_viewpager);
        // The adapter must be set before the mediator is attached, since attach reads the pager's
        // adapter to build the tabs.
        viewPager2.setAdapter(viewPagerAdapter);
        TabLayout tabLayout = view.findViewById(R.id.frag_watch_tablayout);
        // Once attached, the mediator keeps tab selection and page swipes in step and calls
        // onConfigureTab for each page to title its tab.
        new TabLayoutMediator(tabLayout, viewPager2, new TabLayoutMediator.TabConfigurationStrategy() {
            @Override
            public void onConfigureTab(@NonNull TabLayout.Tab tab, int position) {
                // Titles follow ViewPagerAdapter's position order (all, series, movies); a
                // position beyond 2 would leave its tab without text.
                switch (position) {
                    case 0:
                        tab.setText("همه");
                        break;
                    case 1:
                        tab.setText("سریال ها");
                        break;
                    case 2:
                        tab.setText("فیلم ها");
                        break;
                    default:
                        break;
                }
            }
        }).attach();
    }

}
