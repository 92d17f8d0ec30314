/*
 * Shows a three-column grid of posts that grows page by page, fetched either from a "url" argument
 * or by type with an "articles" count. onCreateView picks the mode from the arguments and builds a
 * PostAdapter whose loadMore callback calls getUrlData or getTypeData. Both share the page
 * counter: each call increments it before requesting, and a retry after an error decrements it
 * first so the same page is fetched again. Pull-to-refresh resets page to 0 and clears the adapter
 * before the first page is fetched again.
 */
package com.ralledor.maxis7567.filmjazab.more;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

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
import com.ralledor.maxis7567.filmjazab.main.MainActivity;
import com.ralledor.maxis7567.filmjazab.model.Post;
import com.ralledor.maxis7567.filmjazab.services.Api;
import com.ralledor.maxis7567.filmjazab.services.volley.LocalError;
import com.ralledor.maxis7567.filmjazab.services.volley.RespondError;
import com.ralledor.maxis7567.filmjazab.services.volley.Response;
import com.ralledor.maxis7567.filmjazab.services.volley.ResponseError;

import java.util.List;

public class MorePostsFragment extends Fragment {

    private MainActivity activity;
    private Context context;
    private View view;
    private RecyclerView recyclerView;
    private PostAdapter adapter;
    private DialogLoading loading;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * 0 means nothing has been requested yet; because each fetch increments before calling the
     * Api, the first request is page 1.
     */
    private int page = 0;
    /**
     * Set only in the typed branch of onCreateView and passed to Api.getMorePostWithType.
     */
    private String type;

    public static MorePostsFragment newInstance(String url) {
        MorePostsFragment fragment = new MorePostsFragment();
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * The int is stored under the key given as type, but the fragment only reads the key
     * "articles", so typed loading starts only when type is "articles".
     */
    public static MorePostsFragment newInstance(String type, int articles) {
        MorePostsFragment fragment = new MorePostsFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(type, articles);
        fragment.setArguments(bundle);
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_more_posts, container, false);

        loading = new DialogLoading(context);

        swipeRefreshLayout = view.findViewById(R.id.frag_more_post_refresh);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting page to 0 makes the next fetch request page 1 again, and clearing the
                // adapter stops old rows from staying above the fresh ones.
                page = 0;
                adapter.clearList();
                if (getArguments().getString("url") != null)
                    getUrlData();
                if (getArguments().getInt("articles", 0) != 0)
                    getTypeData();
            }
        });

        recyclerView = view.findViewById(R.id.frag_more_post_rec);
        // The grid has a span count of 3, so posts are laid out three per row.
        recyclerView.setLayoutManager(new GridLayoutManager(context, 3));

        // URL mode is chosen when a "url" string argument is present.
        if (getArguments().getString("url") != null) {
            adapter = new PostAdapter(context, new PostAdapter.IPagination() {
                @Override
                public void loadMore() {
                    getUrlData();
                }
            });
            recyclerView.setAdapter(adapter);
            getUrlData();
        }

        // Typed mode runs when the "articles" int is non-zero; a value of 0 counts the same as a
        // missing argument.
        if (getArguments().getInt("articles", 0) != 0) {
            type = "articles";
            adapter = new PostAdapter(context, new PostAdapter.IPagination() {
                @Override
                public void loadMore() {
                    getTypeData();
                }
            });
            recyclerView.setAdapter(adapter);
            getTypeData();
        }

        return view;
    }

    private void getTypeData() {
        // The blocking loading dialog appears only for the first page and not during a
        // pull-to-refresh, since the swipe spinner already shows progress; for example, a refresh
        // has set page to 0 and isRefreshing is true, so no dialog is shown.
        if (page == 0 && !swipeRefreshLayout.isRefreshing()) loading.show();
        // The increment comes before the request so the Api receives the page being loaded, for
        // example 0 becomes 1 on the first call.
        page++;
        Api.getMorePostWithType(context, new Response<JsonArray>() {
            @Override
            public void respond(JsonArray data) {
                // Gson needs only the resulting Type, so this Guava TypeToken works too.
                adapter.addList(Api.gson.fromJson(data, new TypeToken<List<Post>>() {}.getType()));
                swipeRefreshLayout.setRefreshing(false);
                // The dialog can only have been shown before page 1, so only that response
                // dismisses it.
                if (page == 1) loading.dismiss();
            }
        }, new ResponseError<JsonObject>() {
            @Override
            public void error(RespondError<JsonObject> respondError) {
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loading.dismiss();
                        swipeRefreshLayout.setRefreshing(false);
                        new DialogError(context, false, new DialogError.IDialogError() {
                            @Override
                            public void retry() {
                                // Undoes the increment of the failed call; for example, if page 3
                                // failed, page goes back to 2 and getTypeData raises it to 3
                                // again.
                                page--;
                                getTypeData();
                            }
                        }).show();
                    }
                });
            }
        }, new LocalError() {
            @Override
            public void error(String msgError) {
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loading.dismiss();
                        swipeRefreshLayout.setRefreshing(false);
                        new DialogError(context, false, new DialogError.IDialogError() {
                            @Override
                            public void retry() {
                                page--;
                                getTypeData();
                            }
                        }).show();
                    }
                });
            }
        }, type, getArguments().getInt("articles", 0), page);
    }

    private void getUrlData() {
        // Follows the same page, loading and retry rules as getTypeData, but passes the "url"
        // argument to Api.getMorePostWithUrl.
        if (page == 0 && !swipeRefreshLayout.isRefreshing()) loading.show();
        page++;
        Api.getMorePostWithUrl(context, new Response<JsonArray>() {
            @Override
            public void respond(JsonArray data) {
                adapter.addList(Api.gson.fromJson(data, new TypeToken<List<Post>>() {}.getType()));
                swipeRefreshLayout.setRefreshing(false);
                if (page == 1) loading.dismiss();
            }
        }, new ResponseError<JsonObject>() {
            @Override
            public void error(RespondError<JsonObject> respondError) {
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loading.dismiss();
                        swipeRefreshLayout.setRefreshing(false);
                        new DialogError(context, false, new DialogError.IDialogError() {
                            @Override
                            public void retry() {
                                // Steps page back so the retried call asks for the page that
                                // failed instead of skipping it.
                                page--;
                                getUrlData();
                            }
                        }).show();
                    }
                });
            }
        }, new LocalError() {
            @Override
            public void error(String msgError) {
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loading.dismiss();
                        swipeRefreshLayout.setRefreshing(false);
                        new DialogError(context, false, new DialogError.IDialogError() {
                            @Override
                            public void retry() {
                                page--;
                                getUrlData();
                            }
                        }).show();
                    }
                });
            }
        }, getArguments().getString("url"), page);
    }
}
