/*
 * Displays an actor's biography, which is passed in as an HTML string. newInstance stores the text
 * under the "bio" argument key, onCreate reads it back, and onCreateView renders it into a
 * TextView.
 */
package com.ralledor.maxis7567.filmjazab.actors.actor;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ralledor.maxis7567.filmjazab.R;

public class ActorBioFragment extends Fragment {

    private View view;
    private String bio;

    public ActorBioFragment() {
    }

    public static ActorBioFragment newInstance(String bio) {
        ActorBioFragment fragment = new ActorBioFragment();
        Bundle args = new Bundle();
        // Keeping the text in the arguments bundle lets the fragment get it back when the system
        // recreates it.
        args.putString("bio",bio);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // bio stays null when the fragment was created without arguments.
        if (getArguments() != null) {
            bio=getArguments().getString("bio");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_actor_bio, container, false);
        TextView textView=view.findViewById(R.id.frag_actor_bio);
        // The bio is parsed as HTML, so its tags show up as styled text.
        textView.setText(Html.fromHtml(bio));
        return view;
    }


}
