/*
 * Shows a fixed list of posts, handed in through newInstance, in a three-column grid. The list
 * travels in the arguments bundle under the "posts" key and is read back and given to a new
 * PostAdapter each time the view is built.
 */
package com.ralledor.maxis7567.filmjazab;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralledor.maxis7567.filmjazab.model.Post;

import java.util.ArrayList;
import java.util.List;

/**
 * A three-column grid of given posts (an actor's movies or series tab).
 */
public class PostVerticalFragment extends Fragment {

    /**
     * Empty constructor for the framework, which recreates fragments by reflection; create
     * instances through newInstance so the arguments bundle is filled.
     */
    public PostVerticalFragment() {
    }

    public static PostVerticalFragment newInstance(List<Post> posts) {
        PostVerticalFragment fragment = new PostVerticalFragment();
        Bundle args = new Bundle();
        // Post is Serializable, so the list survives the fragment being recreated.
        args.putSerializable("posts", new ArrayList<>(posts));
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_post_vertical, container, false);
        RecyclerView recyclerView = view.findViewById(R.id.frag_post_vertical);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        // Reads back the list stored by newInstance through an unchecked cast; a fragment built
        // without newInstance has no arguments to read here.
        recyclerView.setAdapter(new PostAdapter(getContext(), (List<Post>) getArguments().getSerializable("posts"), true));
        return view;
    }
}
