/*
 * Shows the main taxonomies in a two-column grid. Each time the view is created, a loading dialog
 * opens and Api.getAllTaxonomy is asked for the data. On success, the JSON array is parsed into
 * Taxonomy objects and given to a CatAdapter. Both kinds of failure close the loading dialog and
 * show a DialogError whose retry starts the whole fetch again.
 */
package com.ralledor.maxis7567.filmjazab.main.categories;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.common.reflect.TypeToken;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.galvono.maxis7567.mstools.RtlGridLayoutManager;
import com.ralledor.maxis7567.filmjazab.R;
import com.ralledor.maxis7567.filmjazab.dialogs.DialogError;
import com.ralledor.maxis7567.filmjazab.dialogs.DialogLoading;
import com.ralledor.maxis7567.filmjazab.model.Taxonomy;
import com.ralledor.maxis7567.filmjazab.services.Api;
import com.ralledor.maxis7567.filmjazab.services.volley.LocalError;
import com.ralledor.maxis7567.filmjazab.services.volley.RespondError;
import com.ralledor.maxis7567.filmjazab.services.volley.Response;
import com.ralledor.maxis7567.filmjazab.services.volley.ResponseError;

import java.util.List;

public class CategoriesFragment extends Fragment {
    private View view;
    private Context context;

    public static CategoriesFragment newInstance() {
        CategoriesFragment fragment = new CategoriesFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The callbacks in getData cast this context to Activity, so the fragment must be hosted
        // by an Activity.
        context = getContext();
        getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_categories, container, false);
        // The fetch runs each time a view is built, so a recreated view sends a new request rather
        // than reusing old results.
        getData();
        return view;
    }

    private void getData() {
        DialogLoading loading = new DialogLoading(context);
        loading.show();
        Api.getAllTaxonomy(context, new Response<JsonArray>() {
            @Override
            public void respond(JsonArray array) {
                // The RecyclerView is looked up through the view field as it is when the response
                // arrives, not when the request was sent.
                RecyclerView rec = view.findViewById(R.id.frag_categories_rec);
                rec.setLayoutManager(new RtlGridLayoutManager(context, 2));
                // Guava's TypeToken supplies the generic List<Taxonomy> type, which Gson needs to
                // build typed elements instead of raw maps.
                rec.setAdapter(new CatAdapter(context, Api.gson.fromJson(array, new TypeToken<List<Taxonomy>>() {
                }.getType())));
                loading.dismiss();
            }
        }, new ResponseError<JsonObject>() {
            @Override
            public void error(RespondError<JsonObject> error) {
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loading.dismiss();
                        new DialogError(context, false, new DialogError.IDialogError() {
                            @Override
                            public void retry() {
                                // A retry calls getData again, which opens a fresh loading dialog
                                // and sends a new request. It reuses nothing from the failed
                                // attempt.
                                getData();
                            }
                        }).show();
                    }
                });

            }
        }, new LocalError() {
            // A LocalError carries only a message string, but it is handled exactly like a server
            // error.
            @Override
            public void error(String error) {
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loading.dismiss();
                        new DialogError(context, false, new DialogError.IDialogError() {
                            @Override
                            public void retry() {
                                getData();
                            }
                        }).show();
                    }
                });

            }
        }, "articles?is_main=1&per_page=1000");
    }
}
