/*
 * Fetches collections page by page through Api.getCollections, passing the page number and the
 * trimmed search text, and appends each page to a CollectionAdapter in a two-column grid. The page
 * counter is the shared state: getData increments it before each request, refresh and search reset
 * it to 0 and clear the adapter, and retry decrements it so the same page is requested again. The
 * blocking loading dialog appears only for page 1 outside a pull to refresh. A failure shows a
 * non-cancelable DialogError.
 */
package com.ralledor.maxis7567.filmjazab.collections;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.common.reflect.TypeToken;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ralledor.maxis7567.filmjazab.CollectionAdapter;
import com.ralledor.maxis7567.filmjazab.R;
import com.ralledor.maxis7567.filmjazab.dialogs.DialogError;
import com.ralledor.maxis7567.filmjazab.dialogs.DialogLoading;
import com.ralledor.maxis7567.filmjazab.main.MainActivity;
import com.ralledor.maxis7567.filmjazab.model.Collection;
import com.ralledor.maxis7567.filmjazab.services.Api;
import com.ralledor.maxis7567.filmjazab.services.volley.LocalError;
import com.ralledor.maxis7567.filmjazab.services.volley.RespondError;
import com.ralledor.maxis7567.filmjazab.services.volley.Response;
import com.ralledor.maxis7567.filmjazab.services.volley.ResponseError;

import java.util.List;

/**
 * Paged two-column grid of collections with pull to refresh and a search box. The adapter asks for
 * each further page through IPagination.
 */
public class ListCollectionsFragment extends Fragment {

    private View view;
    /**
     * Captured in onCreate. The error callbacks cast it to Activity to reach the UI thread.
     */
    private Context context;
    private MainActivity activity;
    private RecyclerView recyclerView;
    private CollectionAdapter adapter;
    /**
     * Created in onCreateView, so getData can only run once the view exists.
     */
    private DialogLoading loading;
    private SwipeRefreshLayout swipeRefreshLayout;
    private EditText searchInput;
    /**
     * Number of the last page requested; 0 before any request, so the first call asks for page 1.
     */
    private int page=0;


    public ListCollectionsFragment() {
    }

    /**
     * The arguments bundle stays empty; the fragment takes no parameters.
     */
    public static ListCollectionsFragment newInstance() {
        ListCollectionsFragment fragment = new ListCollectionsFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getContext();
        // The rows open a collection through MainActivity, so it must be the host.
        activity = (MainActivity) getActivity();
        getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_list_collections, container, false);
        loading=new DialogLoading(context);

        swipeRefreshLayout=view.findViewById(R.id.frag_collection_refresh);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Back to page 1 with an empty list; the swipe indicator replaces the dialog.
                page=0;
                // Clearing before the request means the first answer fills an empty list instead
                // of appending below the old rows.
                adapter.clearList();
                getData();
            }
        });

        searchInput=view.findViewById(R.id.frag_collection_search);
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // The keyboard's search action starts the list again for the typed text.
                if(actionId == EditorInfo.IME_ACTION_SEARCH){
                    page=0;
                    adapter.clearList();
                    getData();
                    return true;
                }
                return false;
            }
        });

        recyclerView=view.findViewById(R.id.frag_collections_rec);
        recyclerView.setLayoutManager(new GridLayoutManager(context,2));
        // The adapter calls loadMore when it wants more rows; getData then asks for page + 1 with
        // the current search text.
        adapter=new CollectionAdapter(context, new CollectionAdapter.IPagination() {
            @Override
            public void loadMore() {
                getData();
            }
        });
        recyclerView.setAdapter(adapter);
        // Initial load: page is 0 and no swipe is running, so this request shows the loading
        // dialog.
        getData();
        return view;
    }

    /**
     * Only the first page shows the blocking loading dialog, and not during a pull to refresh.
     */
    private void getData() {
        // Example: the first call, or a keyboard search, has page 0 and no swipe, so the dialog
        // shows; a pull to refresh also has page 0 but is refreshing, so only the swipe indicator
        // shows.
        if (page==0 && !swipeRefreshLayout.isRefreshing()){
            loading.show();
        }
        // Incremented before the request, so the callbacks see the page that was just asked for.
        page++;
        // Page and search text are read when the request is built. For example, after pages 1 and
        // 2 have arrived, the next loadMore sends page 3 with the same text.
        Api.getCollections(context, new Response<JsonArray>() {
            @Override
            public void respond(JsonArray data) {
                // Parses the JSON array straight into Collection objects with the shared Gson
                // instance, using a type token for the generic list.
                List<Collection> collections=Api.gson.fromJson(
                        data,
                        new TypeToken<List<Collection>>() {}.getType()
                );
                // Appended, so pages build up in the order their answers arrive.
                adapter.addList(collections);
                swipeRefreshLayout.setRefreshing(false);
                // Only a page-1 request can have shown the dialog, so later pages leave it alone.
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
                        // The error dialog takes the loading dialog's place and also ends any
                        // refresh indicator.
                        loading.dismiss();
                        swipeRefreshLayout.setRefreshing(false);
                        // A new error dialog opens per failure. Retry undoes the increment, so
                        // getData asks for the same page: a failed page 3 drops back to 2 and is
                        // requested as 3 again.
                        new DialogError(context, false, new DialogError.IDialogError() {
                            @Override
                            public void retry() {
                                // Ask for the failed page again.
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
                        swipeRefreshLayout.setRefreshing(false);
                        new DialogError(context, false, new DialogError.IDialogError() {
                            @Override
                            public void retry() {
                                // Same recovery as for a server error: step back one page and
                                // request it again.
                                page--;
                                getData();
                            }
                        }).show();
                    }
                });
            }
        },page,searchInput.getText().toString().trim());
    }

}
