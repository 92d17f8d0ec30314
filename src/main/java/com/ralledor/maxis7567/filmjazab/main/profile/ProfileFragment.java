/*
 * Builds the profile screen from the static MainActivity.profile. It shows the username, then
 * either a subscribe button for non-VIP users or an active-until line with the expiry date for VIP
 * users. The edit, transactions and subscription buttons call MainActivity.transitionTo with a
 * page. The exit button clears the saved token and the shared profile, starts LoginActivity and
 * finishes the host activity.
 */
package com.ralledor.maxis7567.filmjazab.main.profile;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.galvono.maxis7567.mstools.DataBaseTokenID;
import com.ralledor.maxis7567.filmjazab.R;
import com.ralledor.maxis7567.filmjazab.auth.LoginActivity;
import com.ralledor.maxis7567.filmjazab.main.MainActivity;
import com.ralledor.maxis7567.filmjazab.model.Profile;

public class ProfileFragment extends Fragment {
    private MainActivity activity;
    private Context context;
    private View view;

    public static ProfileFragment newInstance() {
        ProfileFragment fragment = new ProfileFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getContext();
        // The cast requires this fragment to be hosted in MainActivity; the click handlers later
        // call transitionTo and finish on it.
        activity = (MainActivity) getActivity();
        getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reads the profile shared through MainActivity's static field; it must be set before this
        // view is created, because its getters are used directly below.
        Profile profile = MainActivity.profile;

        view = inflater.inflate(R.layout.fragment_profile, container, false);

        ((TextView) view.findViewById(R.id.frag_profile_username)).setText(profile.getUsername());

        // Non-VIP users get a working subscriptions button. VIP users get the expiry text instead,
        // and the button is set to GONE so it takes no space.
        if (!profile.isVip()) {
            view.findViewById(R.id.frag_profile_subscriptions).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.transitionTo(MainActivity.Pages.SUBSCRIPTION);
                }
            });
        } else {
            ((TextView) view.findViewById(R.id.frag_profile_subscription)).setText("وضعیت اشتراک : فعال تا " + profile.getExpireDate());
            view.findViewById(R.id.frag_profile_subscriptions).setVisibility(View.GONE);
        }

        view.findViewById(R.id.frag_profile_edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.transitionTo(MainActivity.Pages.EDIT_PROFILE);
            }
        });

        view.findViewById(R.id.frag_profile_transactions).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.transitionTo(MainActivity.Pages.TRANSACTIONS);
            }
        });

        view.findViewById(R.id.frag_profile_exit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The saved token is reset and the static profile nulled before LoginActivity
                // starts, so screens that check MainActivity.profile, such as the carousel's
                // detail button, then see a signed-out state; finishing the activity removes the
                // main screen.
                DataBaseTokenID.ResetTokenID(context);
                MainActivity.profile = null;
                startActivity(new Intent(context, LoginActivity.class));
                activity.finish();
            }
        });

        return view;
    }
}
