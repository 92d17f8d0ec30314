/*
 * Shows a loading dialog, fetches the package list and, once it arrives, fills frag_packages_rec
 * with an Adapter whose click calls buy with the package id. The list request and the purchase
 * share one error path: showError dismisses that call's loading dialog and opens a DialogError
 * whose retry repeats the same call. Each call creates its own DialogLoading, so a retry shows a
 * fresh one. The context stored in onCreate is used by every later step, and view must already be
 * set by onCreateView before getData's answer looks inside it.
 */
package com.ralledor.maxis7567.filmjazab.main.profile.packages;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.onurkaganaldemir.ktoastlib.KToast;
import com.ralledor.maxis7567.filmjazab.R;
import com.ralledor.maxis7567.filmjazab.dialogs.DialogError;
import com.ralledor.maxis7567.filmjazab.dialogs.DialogLoading;
import com.ralledor.maxis7567.filmjazab.services.Api;
import com.ralledor.maxis7567.filmjazab.services.volley.LocalError;
import com.ralledor.maxis7567.filmjazab.services.volley.RespondError;
import com.ralledor.maxis7567.filmjazab.services.volley.Response;
import com.ralledor.maxis7567.filmjazab.services.volley.ResponseError;

/**
 * Lists the subscription packages from Api.getPackages. Choosing one asks Api.buyPackage, the
 * payment service, and shows its message; the subscription itself is never changed here.
 */
public class PackagesFragment extends Fragment {
    /**
     * Set in onCreate and used for the dialogs, the adapter and the layout manager, and cast to
     * Activity for toasts and runOnUiThread.
     */
    private Context context;
    /**
     * The root inflated in onCreateView; the success path of getData finds the RecyclerView in it.
     */
    private View view;

    /**
     * The arguments bundle stays empty, and nothing in the fragment reads it.
     */
    public static PackagesFragment newInstance() {
        PackagesFragment fragment = new PackagesFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The error paths cast it to Activity, so this fragment must be hosted by an Activity.
        context = getContext();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_packages, container, false);
        view.findViewById(R.id.packages_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back navigation is left to the host activity.
                getActivity().onBackPressed();
            }
        });
        // The list is requested each time the view is created, so coming back to the fragment
        // reloads it.
        getData();
        return view;
    }

    private void getData() {
        // This is final so the anonymous callbacks below can dismiss this same dialog.
        final DialogLoading loading = new DialogLoading(context);
        loading.show();
        Api.getPackages(context, new Response<JsonArray>() {
            @Override
            public void respond(JsonArray jsonArray) {
                // The RecyclerView gets its layout manager and adapter only here, after the answer
                // arrives, so it shows nothing until then.
                RecyclerView rec = view.findViewById(R.id.frag_packages_rec);
                rec.setLayoutManager(new LinearLayoutManager(context));
                rec.setAdapter(new Adapter(context, jsonArray, new Adapter.IPackage() {
                    @Override
                    public void choose(int id) {
                        buy(id);
                    }
                }));
                // The dialog is dismissed only after the adapter is in place.
                loading.dismiss();
            }
        }, new ResponseError<JsonObject>() {
            @Override
            public void error(RespondError<JsonObject> error) {
                // A server error with a JSON body and a local failure are handled alike, and
                // neither shows its details to the user.
                showError(loading, new DialogError.IDialogError() {
                    @Override
                    public void retry() {
                        getData();
                    }
                });
            }
        }, new LocalError() {
            @Override
            public void error(String error) {
                showError(loading, new DialogError.IDialogError() {
                    @Override
                    public void retry() {
                        getData();
                    }
                });
            }
        });
    }

    /**
     * Posts a purchase for one package id; on success the server's text is shown as a toast.
     */
    private void buy(int id) {
        final DialogLoading loading = new DialogLoading(context);
        loading.show();
        Api.buyPackage(context, new Response<JsonObject>() {
            @Override
            public void respond(JsonObject respond) {
                loading.dismiss();
                // The answer must carry a string "message", and the toast needs an Activity, hence
                // the cast.
                KToast.infoToast((Activity) context, respond.get("message").getAsString(), Gravity.BOTTOM, 2000);
            }
        }, new ResponseError<JsonObject>() {
            @Override
            public void error(RespondError<JsonObject> error) {
                showError(loading, new DialogError.IDialogError() {
                    @Override
                    public void retry() {
                        // The retry captures the same id, so it resends the identical purchase
                        // request.
                        buy(id);
                    }
                });
            }
        }, new LocalError() {
            @Override
            public void error(String error) {
                showError(loading, new DialogError.IDialogError() {
                    @Override
                    public void retry() {
                        buy(id);
                    }
                });
            }
        }, id);
    }

    /**
     * Because Api delivers callbacks on the main thread, runOnUiThread runs the body at once. The
     * loading dialog is dismissed before the error dialog opens, so the two never stack.
     */
    private void showError(DialogLoading loading, DialogError.IDialogError retry) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loading.dismiss();
                new DialogError(context, false, retry).show();
            }
        });
    }
}
