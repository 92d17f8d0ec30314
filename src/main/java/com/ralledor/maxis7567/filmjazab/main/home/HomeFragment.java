/*
 * Builds the home screen from one Api.getHomeData response. It shows a carousel of special posts
 * that advances on a timer, horizontal rows of special posts, new posts, actors and collections,
 * and a list of per-category rows. "More" buttons on the screen navigate through MainActivity. The
 * data is fetched when the view is created and on each swipe refresh. setUpData then rebuilds
 * every section from the response, and a failure offers a retry. The handler and countDownTimer
 * are shared between setUpData, which starts the carousel timer, and onDestroyView, which stops
 * it.
 */
package com.ralledor.maxis7567.filmjazab.main.home;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager2.widget.ViewPager2;

import com.google.common.reflect.TypeToken;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.galvono.maxis7567.mstools.DisplayMetricsUtils;
import com.ralledor.maxis7567.filmjazab.ActorAdapter;
import com.ralledor.maxis7567.filmjazab.CollectionAdapter;
import com.ralledor.maxis7567.filmjazab.PostAdapter;
import com.ralledor.maxis7567.filmjazab.R;
import com.ralledor.maxis7567.filmjazab.dialogs.DialogError;
import com.ralledor.maxis7567.filmjazab.dialogs.DialogLoading;
import com.ralledor.maxis7567.filmjazab.main.MainActivity;
import com.ralledor.maxis7567.filmjazab.main.home.carousel.PagerAdapter;
import com.ralledor.maxis7567.filmjazab.model.Actor;
import com.ralledor.maxis7567.filmjazab.model.Collection;
import com.ralledor.maxis7567.filmjazab.model.LoopCat;
import com.ralledor.maxis7567.filmjazab.model.Post;
import com.ralledor.maxis7567.filmjazab.services.Api;
import com.ralledor.maxis7567.filmjazab.services.volley.LocalError;
import com.ralledor.maxis7567.filmjazab.services.volley.RespondError;
import com.ralledor.maxis7567.filmjazab.services.volley.Response;
import com.ralledor.maxis7567.filmjazab.services.volley.ResponseError;
import com.ralledor.maxis7567.filmjazab.tools.RtlLinearLayoutManager;
import com.zhpan.indicator.IndicatorView;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends Fragment {
    private View view;
    private DialogLoading loading;
    private SwipeRefreshLayout swipeRefreshLayout;
    private Context context;
    /**
     * Cast in onCreate, so the host must be a MainActivity. It feeds the carousel adapter and
     * every navigation call.
     */
    private MainActivity activity;
    /**
     * At most one live carousel timer is held here. Each delayed start replaces it, and
     * onDestroyView cancels it.
     */
    private CountDownTimer countDownTimer;
    // Holds the slider's delayed start, so that it can go with the view.
    private final Handler handler = new Handler();

    public static HomeFragment newInstance() {
        HomeFragment fragment = new HomeFragment();
        Bundle args = new Bundle();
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
        // One loading dialog is made per view, and every getData call on that view shows and
        // dismisses this same dialog.
        loading = new DialogLoading(context);
        view = inflater.inflate(R.layout.fragment_home, container, false);
        swipeRefreshLayout = view.findViewById(R.id.frag_home_refresh);
        // A pull-to-refresh runs the same fetch as the first load. Because the spinner is already
        // showing, the check in getData skips the modal dialog.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getData();
            }
        });
        getData();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The slider's pending start and its timer stop with the view they move. A new view loads
        // the data again and starts its own.
        handler.removeCallbacksAndMessages(null);
        if (countDownTimer != null) countDownTimer.cancel();
    }

    private void getData() {
        // Only one progress indicator is shown at a time. On first load the spinner is idle, so
        // the dialog appears. On a swipe the spinner is already turning, so the dialog stays
        // hidden.
        if(!swipeRefreshLayout.isRefreshing()) {
            loading.show();
        }
        Api.getHomeData(context, new Response<JsonObject>() {
            @Override
            public void respond(JsonObject data) {
                // setUpData runs before the indicators are cleared, so the new content is in place
                // when the dialog closes.
                setUpData(data);
                loading.dismiss();
                // Clears the swipe spinner, as the error paths do.
                swipeRefreshLayout.setRefreshing(false);
            }
        }, new ResponseError<JsonObject>() {
            // Error callbacks touch the dialog and the refresh spinner, so their work is posted to
            // the UI thread.
            @Override
            public void error(RespondError<JsonObject> error) {
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loading.dismiss();
                        // Both indicators are cleared before the retry dialog appears. Because the
                        // spinner is off, a retry goes through the modal loading dialog.
                        swipeRefreshLayout.setRefreshing(false);
                        new DialogError(context, false, new DialogError.IDialogError() {
                            @Override
                            public void retry() {
                                getData();
                            }
                        }).show();
                    }
                });
            }
        }, new LocalError() {
            // A local failure gets the same handling as a server error: both indicators are
            // cleared and a retry is offered.
            @Override
            public void error(String error) {
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loading.dismiss();
                        swipeRefreshLayout.setRefreshing(false);
                        new DialogError(context, false, new DialogError.IDialogError() {
                            @Override
                            public void retry() {
                                getData();
                            }
                        }).show();
                    }
                });

            }
        });
    }


    /**
     * Each call installs new adapters for every section, so a refresh replaces all content. The
     * response must hold the arrays "special", "new", "actors", "collection" and "loop_cat". Any
     * refresh also schedules another delayed timer start.
     */
    private void setUpData(JsonObject data) {
        //viewpager
        List<Post> slider = Api.gson.fromJson(data.get("special").getAsJsonArray(), new TypeToken<List<Post>>() {
        }.getType());
        ViewPager2 viewPager = view.findViewById(R.id.frag_home_viewpager);
        // The carousel adapter is given the activity, not the plain context.
        viewPager.setAdapter(new PagerAdapter(activity, slider));
        IndicatorView indicatorView = view.findViewById(R.id.frag_home_indicator_view);
        DisplayMetricsUtils displayMetricsUtils = new DisplayMetricsUtils(context);
        // One value is used for both width and height, so each indicator mark is as wide as it is
        // tall.
        float width = displayMetricsUtils.convertDIPToPixels(8);
        indicatorView.setSliderWidth(width);
        indicatorView.setSliderHeight(width);

        indicatorView.setupWithViewPager(viewPager);
        // The timer starts only after a 5000 ms delay posted on the handler. Because of that,
        // onDestroyView can remove a start that has not run yet, and the first page change comes
        // no sooner than 5 s after the data appears.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // One timer per fragment: a refresh or a new view cancels the old one and starts
                // one for the pager and slider list now shown. Its length of Integer.MAX_VALUE ms
                // (about 24.8 days) with a 5000 ms tick makes it run for as long as the screen lives.
                if (countDownTimer != null)
                    countDownTimer.cancel();
                countDownTimer = new CountDownTimer(Integer.MAX_VALUE, 5000) {
                        public void onTick(long millisUntilFinished) {
                            // The carousel wraps around. With 4 slides, index 3 jumps back to 0
                            // with animation, and any other index moves on by one, for example 1
                            // to 2.
                            if (viewPager.getCurrentItem() == slider.size() - 1) {
                                viewPager.setCurrentItem(0, true);
                            } else {
                                viewPager.setCurrentItem(
                                        viewPager.getCurrentItem() + 1, true);
                            }
                        }

                        // Nothing is done at the end, because the timer is cancelled on refresh or
                        // on view destruction long before its length runs out.
                        public void onFinish() {

                        }
                    }.start();
            }
        }, 5000);


        //vip movies
        List<Post> list = Api.gson.fromJson(data.get("special").getAsJsonArray(), new TypeToken<List<Post>>() {
        }.getType());
        // The special row reads the same "special" array as the carousel, but parses it again into
        // its own list.
        RecyclerView vipMoviesRec = view.findViewById(R.id.frag_home_vip_rec);
        vipMoviesRec.setLayoutManager(new RtlLinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        vipMoviesRec.setAdapter(new PostAdapter(context, list, false));

        //new movies
        List<Post> listNew = Api.gson.fromJson(data.get("new").getAsJsonArray(), new TypeToken<List<Post>>() {
        }.getType());
        // The new-posts row is built the same way from the "new" array.
        RecyclerView newMoviesRec = view.findViewById(R.id.frag_home_new_rec);
        newMoviesRec.setLayoutManager(new RtlLinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        newMoviesRec.setAdapter(new PostAdapter(context, listNew, false));

        //actors
        List<Actor> actorList = Api.gson.fromJson(data.get("actors").getAsJsonArray(), new TypeToken<List<Actor>>() {
        }.getType());
        // The actors row comes from the "actors" array and uses ActorAdapter.
        RecyclerView actorsRec = view.findViewById(R.id.frag_home_actors_rec);
        actorsRec.setLayoutManager(new RtlLinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        actorsRec.setAdapter(new ActorAdapter(context, actorList, false));

        //collections
        List<Collection> collectionList = Api.gson.fromJson(data.get("collection").getAsJsonArray(), new TypeToken<List<Collection>>() {
        }.getType());
        // The collections row comes from the "collection" array and uses CollectionAdapter.
        RecyclerView collectionsRec = view.findViewById(R.id.frag_home_collections_rec);
        collectionsRec.setLayoutManager(new RtlLinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        collectionsRec.setAdapter(new CollectionAdapter(context, collectionList, false));

        //loop cat
        List<LoopCat> loopCatList = new ArrayList<>();
        // Each element of "loop_cat" is an object with "posts", "title" and "id". LoopCat is
        // filled field by field from these, not parsed as a whole.
        JsonArray loopCatArray = data.get("loop_cat").getAsJsonArray();
        for (int i = 0; i < loopCatArray.size(); i++) {
            LoopCat loopCat=new LoopCat();
            // The posts of one category are parsed into typed Post objects with a TypeToken, as in
            // the other rows.
            loopCat.setPosts(Api.gson.fromJson(loopCatArray.get(i).getAsJsonObject().get("posts"),new TypeToken<List<Post>>(){}.getType()));
            loopCat.setTitle(loopCatArray.get(i).getAsJsonObject().get("title").getAsString());
            // This id is what LoopCatAdapter's "more" link passes on to MainActivity.
            loopCat.setId(loopCatArray.get(i).getAsJsonObject().get("id").getAsInt());
            loopCatList.add(loopCat);
        }
        RecyclerView loopCatRec = view.findViewById(R.id.frag_home_loop_cat_rec);
        // Each item of this list is a whole category row with its own horizontal post list, as
        // built by LoopCatAdapter.
        loopCatRec.setLayoutManager(new RtlLinearLayoutManager(context));
        loopCatRec.setAdapter(new LoopCatAdapter(context, loopCatList));

        //more
        view.findViewById(R.id.frag_home_special_movies_btn).setOnClickListener(new View.OnClickListener() {
            // The special and new buttons open the same MORE_POST page, and only the key string
            // tells it which list to load.
            @Override
            public void onClick(View view) {
                activity.transitionTo(MainActivity.Pages.MORE_POST, "list-all-special");
            }
        });

        view.findViewById(R.id.frag_home_new_movies_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.transitionTo(MainActivity.Pages.MORE_POST, "list-all-new");
            }
        });

        // The actors and collections list pages are opened with no key.
        view.findViewById(R.id.frag_home_actors_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.transitionTo(MainActivity.Pages.LIST_ACTORS);
            }
        });

        view.findViewById(R.id.frag_home_collection_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.transitionTo(MainActivity.Pages.LIST_COLLECTIONS);
            }
        });
    }
}
