/*
 * Fetches the user's transactions through Api.getTransactions and lists them with the transactions
 * Adapter, with pull-to-refresh and a retry dialog on failure. onCreate caches the context, and
 * onCreateView inflates the layout, wires the refresh gesture and starts the first load. The first
 * load, the refresh gesture and retry all go through getData. On success a new adapter with the
 * parsed list replaces the old one. On either kind of failure the progress indicators are cleared
 * and an error dialog appears.
 */
package com.ralledor.maxis7567.filmjazab.main.profile.transactions;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.common.reflect.TypeToken;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ralledor.maxis7567.filmjazab.R;
import com.ralledor.maxis7567.filmjazab.dialogs.DialogError;
import com.ralledor.maxis7567.filmjazab.dialogs.DialogLoading;
import com.ralledor.maxis7567.filmjazab.model.Transaction;
import com.ralledor.maxis7567.filmjazab.services.Api;
import com.ralledor.maxis7567.filmjazab.services.volley.LocalError;
import com.ralledor.maxis7567.filmjazab.services.volley.RespondError;
import com.ralledor.maxis7567.filmjazab.services.volley.Response;
import com.ralledor.maxis7567.filmjazab.services.volley.ResponseError;

import java.util.List;

public class TransactionsFragment extends Fragment {
    /**
     * Root view kept so the success callback can find the RecyclerView after onCreateView has
     * returned.
     */
    private View view;
    private Context context;
    /**
     * Its refreshing state tells getData whether the current load was started by the pull gesture.
     */
    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * The arguments bundle is empty; this screen takes no options.
     */
    public static TransactionsFragment newInstance() {
        TransactionsFragment fragment = new TransactionsFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cached here and used by every later call, including callbacks that arrive after the
        // request finishes.
        this.context = getContext();
        getArguments();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_transactions, container, false);
        swipeRefreshLayout = view.findViewById(R.id.frag_transaction_refresh);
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
        // A fresh dialog per call, so each request dismisses only its own dialog.
        final DialogLoading loading = new DialogLoading(context);
        // During a pull-to-refresh the swipe spinner already shows progress, so the dialog appears
        // only for the first load and retries; dismiss is still called on it either way.
        if (!swipeRefreshLayout.isRefreshing()) {
            loading.show();
        }
        Api.getTransactions(context, new Response<JsonArray>() {
            @Override
            public void respond(JsonArray jsonArray) {
                // The layout manager and adapter are set on every success, so a refresh swaps in a
                // whole new adapter instead of updating the old list.
                RecyclerView rec = view.findViewById(R.id.frag_transaction_rec);
                rec.setLayoutManager(new LinearLayoutManager(context));
                // Gson needs the TypeToken's generic Type to build List<Transaction>; a plain
                // class literal would lose the element type.
                rec.setAdapter(new Adapter(context,
                        Api.gson.fromJson(jsonArray,
                                new TypeToken<List<Transaction>>() {
                                }.getType())));
                // Clears both indicators, whichever one this load started.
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
                        // Retry calls getData again, which starts a new request with its own
                        // loading dialog.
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
}
