/*
 * Shows actors in a three-column grid, loaded one page at a time. getData increments the page
 * counter and asks Api.getActorsList for that page. Each result is parsed into Actor objects and
 * appended to the ActorAdapter, and the adapter can ask for the next page through
 * IPagination.loadMore. The loading dialog appears only for the first page. On either kind of
 * error, the loader is dismissed on the UI thread and an error dialog offers a retry. The retry
 * moves the page counter back before fetching, so the same page is requested again.
 */
package com.ralledor.maxis7567.filmjazab.actors;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.common.reflect.TypeToken;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ralledor.maxis7567.filmjazab.ActorAdapter;
import com.ralledor.maxis7567.filmjazab.R;
import com.ralledor.maxis7567.filmjazab.dialogs.DialogError;
import com.ralledor.maxis7567.filmjazab.dialogs.DialogLoading;
import com.ralledor.maxis7567.filmjazab.main.MainActivity;
import com.ralledor.maxis7567.filmjazab.model.Actor;
import com.ralledor.maxis7567.filmjazab.services.Api;
import com.ralledor.maxis7567.filmjazab.services.volley.LocalError;
import com.ralledor.maxis7567.filmjazab.services.volley.RespondError;
import com.ralledor.maxis7567.filmjazab.services.volley.Response;
import com.ralledor.maxis7567.filmjazab.services.volley.ResponseError;

import java.util.List;

public class ListActorsFragment extends Fragment {

    private View view;
    /**
     * Captured in onCreate and cast to Activity in the error callbacks to reach runOnUiThread.
     */
    private Context context;
    /**
     * Cast in onCreate, so hosting this fragment in any activity other than MainActivity throws
     * ClassCastException.
     */
    private MainActivity activity;
    private RecyclerView recyclerView;
    private ActorAdapter adapter;
    private DialogLoading loading;
    /**
     * Last page requested; 0 means nothing has been requested yet.
     */
    private int page=0;


    public ListActorsFragment() {
    }

    public static ListActorsFragment newInstance() {
        ListActorsFragment fragment = new ListActorsFragment();
        Bundle args = new Bundle();
        // Attaches an empty arguments bundle.
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getContext();
        activity = (MainActivity) getActivity();
        getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_list_actors, container, false);
        // The dialog and adapter are built here, before the first getData call, because getData
        // and its callbacks use both.
        loading=new DialogLoading(context);
        recyclerView=view.findViewById(R.id.frag_list_actors_rec);
        recyclerView.setLayoutManager(new GridLayoutManager(context,3));
        // Each loadMore call from the adapter runs getData, which requests the next page number.
        adapter=new ActorAdapter(context, new ActorAdapter.IPagination() {
            @Override
            public void loadMore() {
                getData();
            }
        });
        recyclerView.setAdapter(adapter);
        getData();
        return view;
    }

    private void getData() {
        // Only the first page gets the loading dialog; later pages load into the grid without it.
        if (page==0){
            loading.show();
        }
        // Incremented before the request and passed as its page argument, so the first call asks
        // for page 1, the next for page 2, and so on.
        page++;
        Api.getActorsList(context, new Response<JsonArray>() {
            @Override
            public void respond(JsonArray data) {
                List<Actor> actors=Api.gson.fromJson(
                        data,
                        new TypeToken<List<Actor>>() {}.getType()
                );
                // New actors are appended, so earlier pages stay in the grid.
                adapter.addList(actors);
                // page is read when the response arrives, not when the request was sent; a value
                // of 1 means the first load has finished and its loader can be closed.
                if (page==1){
                    loading.dismiss();
                }
            }
        }, new ResponseError<JsonObject>() {
            @Override
            public void error(RespondError<JsonObject> error) {
                ((Activity)context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loading.dismiss();
                        new DialogError(context, false, new DialogError.IDialogError() {
                            @Override
                            public void retry() {
                                // Undoes the increment from the failed request, so getData's own
                                // increment asks for the same page again; for example, if page 3
                                // fails, page becomes 2 here and then 3 in getData.
                                page--;
                                getData();
                            }
                        }).show();
                    }
                });
            }
        }, new LocalError() {
            @Override
            public void error(String message) {
                ((Activity)context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loading.dismiss();
                        new DialogError(context, false, new DialogError.IDialogError() {
                            @Override
                            public void retry() {
                                page--;
                                getData();
                            }
                        }).show();
                    }
                });
            }
        },page);
    }



}
