/*
 * Lets the user edit first name, last name, display name and phone. The fields are prefilled from
 * MainActivity.profile, and the save button runs validate() before save(). save shows a loading
 * dialog, sends the four values as a JSON object through Api.editProfile, and closes the dialog on
 * success. On a server error or a local error it shows a DialogError whose retry calls save()
 * again.
 */
package com.ralledor.maxis7567.filmjazab.main.profile.edit;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;
import com.galvono.maxis7567.mstools.Validation;
import com.ralledor.maxis7567.filmjazab.R;
import com.ralledor.maxis7567.filmjazab.dialogs.DialogError;
import com.ralledor.maxis7567.filmjazab.dialogs.DialogLoading;
import com.ralledor.maxis7567.filmjazab.main.MainActivity;
import com.ralledor.maxis7567.filmjazab.model.Profile;
import com.ralledor.maxis7567.filmjazab.services.Api;
import com.ralledor.maxis7567.filmjazab.services.volley.LocalError;
import com.ralledor.maxis7567.filmjazab.services.volley.RespondError;
import com.ralledor.maxis7567.filmjazab.services.volley.Response;
import com.ralledor.maxis7567.filmjazab.services.volley.ResponseError;
import com.onurkaganaldemir.ktoastlib.KToast;

public class EditProfileFragment extends Fragment {
    private MainActivity activity;
    private Context context;
    private View view;
    /**
     * Kept as fields because save() and validate() read them after onCreateView has returned.
     */
    private EditText name, lName, displayName, phone;

    public static EditProfileFragment newInstance() {
        EditProfileFragment fragment = new EditProfileFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = (MainActivity) getActivity();
        context = getContext();
        getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_edit_profile, container, false);
        // As on the profile screen, MainActivity.profile must be non-null here, since its getters
        // fill the fields directly.
        Profile profile = MainActivity.profile;

        name = view.findViewById(R.id.frag_profile_edit_name);
        lName = view.findViewById(R.id.frag_profile_edit_last_name);
        displayName = view.findViewById(R.id.frag_profile_edit_display_name);
        phone = view.findViewById(R.id.frag_profile_edit_phone);

        name.setText(profile.getfName());
        lName.setText(profile.getlName());
        displayName.setText(profile.getDisplayName());
        phone.setText(profile.getPhone());

        view.findViewById(R.id.frag_profile_edit_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validate()) {
                    save();
                }
            }
        });

        return view;
    }

    private void save() {
        // Each call creates its own loading dialog, and only that call's callbacks dismiss it, so
        // a retry shows and closes a fresh one.
        DialogLoading loading = new DialogLoading(context);
        loading.show();
        JsonObject data = new JsonObject();

        // Values are read from the fields when save runs, so a retry sends whatever the fields
        // hold at that moment, not a copy taken on the first attempt.
        data.addProperty("first_name", name.getText().toString());
        data.addProperty("last_name", lName.getText().toString());
        data.addProperty("display_name", displayName.getText().toString());
        data.addProperty("phone", phone.getText().toString());

        Api.editProfile(context, new Response<JsonObject>() {
            @Override
            public void respond(JsonObject response) {
                // The success path only closes the loading dialog.
                loading.dismiss();
            }
        }, new ResponseError<JsonObject>() {
            @Override
            public void error(RespondError<JsonObject> error) {
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loading.dismiss();
                        // Retry re-runs the whole save, which shows a new loading dialog and sends
                        // the request again.
                        DialogError err = new DialogError(context, false, new DialogError.IDialogError() {
                            @Override
                            public void retry() {
                                save();
                            }
                        });
                        err.show();
                    }
                });
            }
        }, new LocalError() {
            // Failures reported as a plain string are handled exactly like server errors: close
            // the loading dialog and offer a retry.
            @Override
            public void error(String error) {
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loading.dismiss();
                        DialogError err = new DialogError(context, false, new DialogError.IDialogError() {
                            @Override
                            public void retry() {
                                save();
                            }
                        });
                        err.show();
                    }
                });
            }
        }, data);
    }

    /**
     * Checks run in order and stop at the first failure, so each tap shows at most one warning
     * toast. For example, a two-letter first name fails the first check even if the phone is also
     * rejected.
     */
    private boolean validate() {
        if (name.length() < 3) {
            KToast.warningToast(activity, "نام باید بشتر از ۳ کاراکتر باشد", Gravity.BOTTOM, 2000, 12323);
            return false;
        }

        if (lName.length() < 3) {
            KToast.warningToast(activity, "نام خانوادگی باید بشتر از ۳ کاراکتر باشد", Gravity.BOTTOM, 2000, 12323);
            return false;
        }

        if (displayName.length() < 3) {
            KToast.warningToast(activity, "نام نمایشی خانوادگی باید بشتر از ۳ کاراکتر باشد", Gravity.BOTTOM, 2000, 12323);
            return false;
        }

        // A true result from Validation.checkPhoneNumber is treated as a failure here and blocks
        // the save.
        if (Validation.checkPhoneNumber(phone.getText().toString())) {
            KToast.warningToast(activity, "شماره موبایل نادرست است", Gravity.BOTTOM, 2000, 12323);
            return false;
        }

        return true;
    }
}
