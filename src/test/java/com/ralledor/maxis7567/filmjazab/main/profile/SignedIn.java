package com.ralledor.maxis7567.filmjazab.main.profile;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.galvono.maxis7567.mstools.DataBaseTokenID;
import com.ralledor.maxis7567.filmjazab.R;
import com.ralledor.maxis7567.filmjazab.WithBackend;
import com.ralledor.maxis7567.filmjazab.main.MainActivity;
import com.ralledor.maxis7567.filmjazab.services.Api;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import backend.Backend;

/**
 * Signs in as the backend's user and opens the main screen until it has read the profile.
 */
public abstract class SignedIn extends WithBackend {
    protected MainActivity main;

    // the profile is static: leave none behind for the next test
    @After
    public void forgetProfile() {
        MainActivity.profile = null;
    }

    protected MainActivity openMain() {
        Context app = RuntimeEnvironment.getApplication();
        if (!DataBaseTokenID.thereIsToken(app)) {
            Api.login(app, respond -> DataBaseTokenID.WriteTokenID(app, respond.get("token").getAsString()),
                    error -> { }, error -> { }, Backend.USER, Backend.PASSWORD);
            await(() -> DataBaseTokenID.thereIsToken(app));
        }
        MainActivity.profile = null;
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        await(() -> MainActivity.profile != null);
        return main;
    }

    /** Opens the profile tab, clicks its row `row` and returns the view of the page it opened. */
    protected View open(int row) {
        main.findViewById(R.id.main_bottom_nav_profile_btn).performClick();
        main.findViewById(row).performClick();
        await(() -> true);
        return main.getSupportFragmentManager().findFragmentById(R.id.main_framelayout).getView();
    }

    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
