package com.ralledor.maxis7567.filmjazab.main.search;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.common.reflect.TypeToken;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.galvono.maxis7567.mstools.RtlGridLayoutManager;
import com.ralledor.maxis7567.filmjazab.PostAdapter;
import com.ralledor.maxis7567.filmjazab.R;
import com.ralledor.maxis7567.filmjazab.dialogs.DialogError;
import com.ralledor.maxis7567.filmjazab.dialogs.DialogFilter;
import com.ralledor.maxis7567.filmjazab.dialogs.DialogLoading;
import com.ralledor.maxis7567.filmjazab.main.MainActivity;
import com.ralledor.maxis7567.filmjazab.model.Post;
import com.ralledor.maxis7567.filmjazab.model.Taxonomy;
import com.ralledor.maxis7567.filmjazab.services.Api;
import com.ralledor.maxis7567.filmjazab.services.volley.LocalError;
import com.ralledor.maxis7567.filmjazab.services.volley.RespondError;
import com.ralledor.maxis7567.filmjazab.services.volley.Response;
import com.ralledor.maxis7567.filmjazab.services.volley.ResponseError;

import java.util.ArrayList;
import java.util.List;

/**
 * Paged post grid, 30 per page, shaped by the "type" argument, the tab, the search box and the
 * filter. Create it through newInstance, because getData reads getArguments() without a null
 * check.
 */
public class SearchFragment extends Fragment {

    private Context context;
    private MainActivity activity;
    private View view;

    private DialogLoading loading;

    /**
     * Number of the last page requested; 0 means nothing is loaded yet. getData increments it
     * before sending, so the first request asks for page 1.
     */
    private int page = 0;
    private EditText searchInput;
    private PostAdapter adapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    private TextView allBtn,moviesBtn,seriesBtn;
    private RecyclerView recyclerView;

    /**
     * Tab choice: "all", "movies" or "series". Only the last two add a post_type parameter.
     */
    private String seperator = "all";
    // Counts the searches started, so that answers to an older one can be told apart.
    private int searchCount;

    private SearchFilter searchFilter = new SearchFilter();



    public SearchFragment() {
    }


    public static SearchFragment newInstance(String type) {
        SearchFragment fragment = new SearchFragment();
        Bundle args = new Bundle();
        args.putString("type",type);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The id is read only for the "article" and "collection" types.
     */
    public static SearchFragment newInstance(String type,int id) {
        SearchFragment fragment = new SearchFragment();
        Bundle args = new Bundle();
        args.putString("type",type);
        args.putInt("id",id);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getContext();
        // This cast ties the fragment to MainActivity; any other host throws ClassCastException.
        activity = (MainActivity)getActivity();
        loading = new DialogLoading(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_search, container, false);

        swipeRefreshLayout = view.findViewById(R.id.frag_search_refresh);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Back to page 1. The loading dialog stays hidden because the swipe indicator is
                // already showing.
                page = 0;
                adapter.clearList();
                getData();
            }
        });

        searchInput = view.findViewById(R.id.frag_search_q);

        recyclerView = view.findViewById(R.id.frag_search_rec);
        recyclerView.setLayoutManager(new RtlGridLayoutManager(context,3));
        // Called by the adapter when it needs the next page; getData advances page itself.
        adapter = new PostAdapter(context, new PostAdapter.IPagination() {
            @Override
            public void loadMore() {
                getData();
            }
        });

        recyclerView.setAdapter(adapter);

        allBtn = view.findViewById(R.id.frag_search_all);
        // Each tab highlights itself and restarts from page 1 with an empty list.
        allBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                allBtn.setTextColor(Color.parseColor("#6eb8ff"));
                moviesBtn.setTextColor(getResources().getColor(R.color.text_white));
                seriesBtn.setTextColor(getResources().getColor(R.color.text_white));
                seperator = "all";
                page = 0;
                adapter.clearList();
                getData();

            }
        });

        moviesBtn = view.findViewById(R.id.frag_search_movies);
        moviesBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                allBtn.setTextColor(getResources().getColor(R.color.text_white));
                moviesBtn.setTextColor(Color.parseColor("#6eb8ff"));
                seriesBtn.setTextColor(getResources().getColor(R.color.text_white));
                seperator = "movies";
                page = 0;
                adapter.clearList();
                getData();
            }
        });

        seriesBtn = view.findViewById(R.id.frag_search_series);
        seriesBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                allBtn.setTextColor(getResources().getColor(R.color.text_white));
                moviesBtn.setTextColor(getResources().getColor(R.color.text_white));
                seriesBtn.setTextColor(Color.parseColor("#6eb8ff"));
                seperator = "series";
                page = 0;
                adapter.clearList();
                getData();
            }
        });

        // Initial state is the "all" tab. A new view has an empty list, so page starts again at
        // 0 and this first load shows the loading dialog.
        allBtn.setTextColor(Color.parseColor("#6eb8ff"));
        moviesBtn.setTextColor(getResources().getColor(R.color.text_white));
        seriesBtn.setTextColor(getResources().getColor(R.color.text_white));
        seperator = "all";
        page = 0;
        getData();


        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Only the keyboard's search action starts a new query. Returning false leaves
                // other actions to their default handling.
                if(actionId == EditorInfo.IME_ACTION_SEARCH){
                    page = 0;
                    adapter.clearList();
                    getData();
                    return true;
                }
                return false;
            }
        });

        initFilter();

        return view;
    }

    private void initFilter() {
        view.findViewById(R.id.frag_search_filter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taxonomies are fetched once per process and then reused. If either list is
                // missing, both are fetched again.
                if(FilterStatics.genres == null || FilterStatics.countries == null){
                    getFilterData();
                }else {
                    showFilterDialog();
                }
            }
        });
    }

    private void getFilterData() {
        // Countries are fetched first and genres inside that callback, so the dialog opens only
        // after both have arrived. per_page=1000 asks for each list in a single request.
        loading.show();
        Api.getAllTaxonomy(context, new Response<JsonArray>() {
            @Override
            public void respond(JsonArray respond) {

                FilterStatics.countries = Api.gson.fromJson(respond,new TypeToken<List<Taxonomy>>(){}.getType());

                Api.getAllTaxonomy(context, new Response<JsonArray>() {
                    @Override
                    public void respond(JsonArray respond) {

                        FilterStatics.genres = Api.gson.fromJson(respond,new TypeToken<List<Taxonomy>>(){}.getType());

                        loading.dismiss();
                        showFilterDialog();
                    }
                }, new ResponseError<JsonObject>() {
                    @Override
                    public void error(RespondError<JsonObject> err) {

                        ((Activity)context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                loading.dismiss();
                                new DialogError(context, false, new DialogError.IDialogError() {
                                    @Override
                                    public void retry() {
                                        // A retry starts again from countries, even if countries
                                        // had already loaded.
                                        getFilterData();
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
                                        getFilterData();
                                    }
                                }).show();
                            }
                        });

                    }
                },"genres?per_page=1000");

            }
        }, new ResponseError<JsonObject>() {
            @Override
            public void error(RespondError<JsonObject> err) {

                ((Activity)context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loading.dismiss();
                        new DialogError(context, false, new DialogError.IDialogError() {
                            @Override
                            public void retry() {
                                getFilterData();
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
                                getFilterData();
                            }
                        }).show();
                    }
                });

            }
        },"countries?per_page=1000");
    }

    private void showFilterDialog() {
        // The dialog works on the current filter and reports back through apply or reset.
        DialogFilter dialog = new DialogFilter(context, searchFilter, new DialogFilter.ISearchFilter() {
            @Override
            public void apply(SearchFilter filter) {
                // Adopt the dialog's filter and reload from page 1.
                searchFilter = filter;
                page = 0;
                adapter.clearList();
                getData();
            }

            @Override
            public void reset() {
                // Restore SearchFilter's defaults, using fresh lists, then reload from page 1.
                searchFilter.sub = "همه";
                searchFilter.order = "جدید ترین ها";
                searchFilter.yearTo = 0;
                searchFilter.yearFrom = 0;
                searchFilter.countryId = new ArrayList<>();
                searchFilter.genreId = new ArrayList<>();
                page = 0;
                adapter.clearList();
                getData();
            }
        });
        dialog.show();

    }

    private void getData(){

        // The loading dialog covers only the first page, and only when no swipe refresh is
        // running. Later pages load without it.
        if((page == 0)&& (!swipeRefreshLayout.isRefreshing())){
            loading.show();
        }

        // Incremented before the query is built. The retry handlers decrement it so the same page
        // is requested again.
        page++;

        // Example: the second page in the movies tab, searching "x", gives
        // ?page=2&per_page=30&post_type=movies&search=x.
        String querey = "?page="+page+"&per_page=30";

        // The tab row is visible by default; the fixed-type screens below hide it.
        view.findViewById(R.id.frag_search_seperator_view).setVisibility(View.VISIBLE);

        // An unknown or missing type adds nothing, which gives an unrestricted search.
        switch (getArguments().getString("type","none")){
            case "article":
                querey = querey.concat("&articles="+getArguments().getInt("id"));
                view.findViewById(R.id.frag_search_seperator_view).setVisibility(View.GONE);
                break;
            // Collections show only the collection itself, so the search box and filter button are
            // hidden too.
            case "collection":
                view.findViewById(R.id.frag_search_filter).setVisibility(View.GONE);
                view.findViewById(R.id.frag_search_q).setVisibility(View.GONE);
                querey = querey.concat("&collection="+getArguments().getInt("id"));
                view.findViewById(R.id.frag_search_seperator_view).setVisibility(View.GONE);
                break;

            case "movies":
                querey = querey.concat("&post_type=movies");
                view.findViewById(R.id.frag_search_seperator_view).setVisibility(View.GONE);
                break;

            case "series":
                querey = querey.concat("&post_type=series");
                view.findViewById(R.id.frag_search_seperator_view).setVisibility(View.GONE);
                break;

        }

        switch (seperator){
            case "movies":
                querey = querey.concat("&post_type=movies");
                break;

            case "series":
                querey = querey.concat("&post_type=series");
                break;
        }

        // Search text is trimmed, encoded and is sent only when non-empty.
        if(searchInput.getText().toString().trim().length() > 0){
            querey = querey.concat("&search="+Uri.encode(searchInput.getText().toString().trim()));
        }

        if(searchFilter.genreId.size() > 0){
            for (int i=0;i<searchFilter.genreId.size();i++){
                // Indexed array parameters, numbered from 0 in list order, e.g.
                // genres[0]=5&genres[1]=9.
                querey = querey.concat("&genres["+i+"]="+searchFilter.genreId.get(i));
            }
        }
        if(searchFilter.countryId.size() > 0){
            for (int i=0;i<searchFilter.countryId.size();i++){
                querey = querey.concat("&countries["+i+"]="+searchFilter.countryId.get(i));
            }
        }

        // The labels map to dubble[0]. The default label and any unmatched label add nothing.
        if(!searchFilter.sub.equals("همه")){
            switch (searchFilter.sub){
                case "دوبله فارسی":
                    querey = querey.concat("&dubble[0]=dub");
                    break;
                case "زیرنویس فارسی":
                    querey = querey.concat("&dubble[0]=sub");

                    break;
            }
        }

        // 0 means no bound at that end.
        if(searchFilter.yearFrom != 0){
            querey = querey.concat("&minyear="+searchFilter.yearFrom);
        }

        if(searchFilter.yearTo != 0){
            querey = querey.concat("&maxyear="+searchFilter.yearTo);
        }


        // The default label sends no order and leaves ordering to the server; unmatched labels
        // also send none.
        if(!searchFilter.order.equals("جدید ترین ها")){
            switch (searchFilter.order){
                case "IMDB":
                    querey = querey.concat("&order=imdb");
                    break;

                case "به ترتیب سال (صعودی)":
                    querey = querey.concat("&order=yearold");
                    break;

                case "به ترتیب سال (نزولی)":
                    querey = querey.concat("&order=yearnew");
                    break;

            }
        }



        // A first page starts a new search; a late page of an older one is then dropped.
        if (page == 1) searchCount++;
        final int sentSearch = searchCount;
        Api.search(context, new Response<JsonArray>() {
            @Override
            public void respond(JsonArray respond) {
                if (sentSearch != searchCount) return;

                // Results are appended. Clearing is done by the callers that start over.
                adapter.addList(Api.gson.fromJson(respond, new TypeToken<List<Post>>() {
                }.getType()));

                // Only the first page showed the loading dialog.
                if(page == 1){
                    loading.dismiss();
                }
                // Ends a swipe refresh if one was running.
                swipeRefreshLayout.setRefreshing(false);

            }
        }, new ResponseError<JsonObject>() {
            @Override
            public void error(RespondError<JsonObject> err) {

                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        loading.dismiss();
                        swipeRefreshLayout.setRefreshing(false);
                        new DialogError(context, false, new DialogError.IDialogError() {
                            @Override
                            public void retry() {
                                // Undo the increment so the failed page is requested again.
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

                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        loading.dismiss();
                        swipeRefreshLayout.setRefreshing(false);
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
        },querey);
    }

}
