/*
 * Fetches the user's playlist with Api.getPlayList and shows it as a three-column grid, optionally
 * filtered to movies or series by the type given at creation. newInstance stores the type in the
 * arguments, and onCreateView wires pull-to-refresh and starts a load. getData shows progress, and
 * on success setUpView parses, filters and installs a new PostAdapter. Either kind of failure
 * clears the indicators and offers a retry dialog that reruns getData. Every page requests the
 * full playlist and filters it locally.
 */
package com.ralledor.maxis7567.filmjazab.main.profile.watch;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.common.reflect.TypeToken;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ralledor.maxis7567.filmjazab.PostAdapter;
import com.ralledor.maxis7567.filmjazab.R;
import com.ralledor.maxis7567.filmjazab.dialogs.DialogError;
import com.ralledor.maxis7567.filmjazab.dialogs.DialogLoading;
import com.ralledor.maxis7567.filmjazab.model.Post;
import com.ralledor.maxis7567.filmjazab.services.Api;
import com.ralledor.maxis7567.filmjazab.services.volley.LocalError;
import com.ralledor.maxis7567.filmjazab.services.volley.RespondError;
import com.ralledor.maxis7567.filmjazab.services.volley.Response;
import com.ralledor.maxis7567.filmjazab.services.volley.ResponseError;

import java.util.ArrayList;
import java.util.List;

public class WatchListAllFragment extends Fragment {
    private Context context;
    private View view;
    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * The type is a key read by setUpView: "movies" and "series" filter, anything else shows all
     * posts. Kept in the arguments bundle so it survives the fragment being recreated.
     */
    public static WatchListAllFragment newInstance(String type) {
        WatchListAllFragment fragment = new WatchListAllFragment();
        Bundle args = new Bundle();
        args.putString("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cached for later calls, including request callbacks and the error dialogs.
        context = getContext();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_watchlist_all, container, false);
        swipeRefreshLayout = view.findViewById(R.id.frag_watchlist_all_refresh);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getData();
            }
        });
        // The initial load runs each time the view is created.
        getData();
        return view;
    }

    private void getData() {
        // A fresh dialog per call, shown only when the pull gesture's spinner is not already
        // showing progress.
        final DialogLoading loading = new DialogLoading(context);
        if (!swipeRefreshLayout.isRefreshing()) {
            loading.show();
        }
        Api.getPlayList(context, new Response<JsonArray>() {
            @Override
            public void respond(JsonArray jsonArray) {
                // Parsing and filtering finish before the indicators are cleared.
                setUpView(jsonArray);
                swipeRefreshLayout.setRefreshing(false);
                loading.dismiss();
            }
        }, new ResponseError<JsonObject>() {
            @Override
            public void error(RespondError<JsonObject> error) {
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loading.dismiss();
                        swipeRefreshLayout.setRefreshing(false);
                        // Retry reruns getData, which creates and shows its own loading dialog.
                        DialogError dialogError = new DialogError(context, false, new DialogError.IDialogError() {
                            @Override
                            public void retry() {
                                getData();
                            }
                        });
                        dialogError.show();
                    }
                });
            }
        }, new LocalError() {
            @Override
            public void error(String error) {
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loading.dismiss();
                        swipeRefreshLayout.setRefreshing(false);
                        DialogError dialogError = new DialogError(context, false, new DialogError.IDialogError() {
                            @Override
                            public void retry() {
                                getData();
                            }
                        });
                        dialogError.show();
                    }
                });
            }
        });
    }

    /**
     * Parses the array into posts with Gson, keeps only those matching this page's type, and
     * installs them in the grid.
     */
    private void setUpView(JsonArray jsonArray) {
        List<Post> list = Api.gson.fromJson(jsonArray, new TypeToken<List<Post>>() {
        }.getType());
        // A missing key reads as "all". The switch has no default, so "all" or any unknown type
        // leaves the parsed list unfiltered.
        switch (getArguments().getString("type", "all")) {
            case "movies":
                List<Post> listMovies = new ArrayList<>();
                int i = 0;
                // Keeps posts whose type equals "movies" exactly (case-sensitive). Example: types
                // [movies, series, movies] copy indexes 0 and 2, giving two posts in their
                // original order.
                while (i < list.size()) {
                    if (list.get(i).getType().equals("movies")) {
                        listMovies.add(list.get(i));
                    }
                    i++;
                }
                list = listMovies;
                break;
            case "series":
                List<Post> listSeries = new ArrayList<>();
                int x = 0;
                while (x < list.size()) {
                    // Same filter as above with the exact key "series".
                    if (list.get(x).getType().equals("series")) {
                        listSeries.add(list.get(x));
                    }
                    x++;
                }
                list = listSeries;
                break;
        }
        RecyclerView recyclerView = view.findViewById(R.id.frag_post_vertical);
        // Three columns per row.
        recyclerView.setLayoutManager(new GridLayoutManager(context, 3));
        // A new adapter on each load replaces any previous one.
        recyclerView.setAdapter(new PostAdapter(context,
                list, true, true));
    }
}
