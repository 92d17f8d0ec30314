/*
 * Hosts the main screen: a drawer, a toolbar and a bottom tab bar around one fragment container,
 * and it drives startup. Startup runs checkVersion, which either forces an APK update or goes on
 * to load the profile (when a token is stored), then notifications, before the home tab is shown.
 * Tab pages go through transitionBottomNav, which replaces the container's fragment and recolours
 * the tab icons. Other pages go through transitionTo, which stacks a fragment on the back stack
 * and slides the tab bar away. Both record the shown page in currentPage and tag fragments with
 * its Pages name, which onBackPressed reads back, while the static profile, null when logged out,
 * gates account pages.
 */
package com.ralledor.maxis7567.filmjazab.main;

import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.navigation.NavigationView;
import com.google.common.reflect.TypeToken;
import com.google.gson.JsonObject;
import com.galvono.maxis7567.mstools.DataBaseTokenID;
import com.galvono.maxis7567.mstools.DisplayMetricsUtils;
import com.ralledor.maxis7567.filmjazab.BuildConfig;
import com.ralledor.maxis7567.filmjazab.R;
import com.ralledor.maxis7567.filmjazab.actors.ListActorsFragment;
import com.ralledor.maxis7567.filmjazab.auth.LoginActivity;
import com.ralledor.maxis7567.filmjazab.collections.ListCollectionsFragment;
import com.ralledor.maxis7567.filmjazab.dialogs.DialogError;
import com.ralledor.maxis7567.filmjazab.dialogs.DialogLoading;
import com.ralledor.maxis7567.filmjazab.dialogs.DialogNotification;
import com.ralledor.maxis7567.filmjazab.dialogs.DialogUpdate;
import com.ralledor.maxis7567.filmjazab.main.categories.CategoriesFragment;
import com.ralledor.maxis7567.filmjazab.main.home.HomeFragment;
import com.ralledor.maxis7567.filmjazab.main.profile.ProfileFragment;
import com.ralledor.maxis7567.filmjazab.main.profile.edit.EditProfileFragment;
import com.ralledor.maxis7567.filmjazab.main.profile.packages.PackagesFragment;
import com.ralledor.maxis7567.filmjazab.main.profile.transactions.TransactionsFragment;
import com.ralledor.maxis7567.filmjazab.main.profile.watch.WatchListFragment;
import com.ralledor.maxis7567.filmjazab.main.search.SearchFragment;
import com.ralledor.maxis7567.filmjazab.model.Notification;
import com.ralledor.maxis7567.filmjazab.model.Profile;
import com.ralledor.maxis7567.filmjazab.more.MorePostsFragment;
import com.ralledor.maxis7567.filmjazab.services.Api;
import com.ralledor.maxis7567.filmjazab.services.volley.LocalError;
import com.ralledor.maxis7567.filmjazab.services.volley.RespondError;
import com.ralledor.maxis7567.filmjazab.services.volley.Response;
import com.ralledor.maxis7567.filmjazab.services.volley.ResponseError;
import com.ralledor.maxis7567.filmjazab.support.GoftinoActivity;
import com.onurkaganaldemir.ktoastlib.KToast;

import java.util.List;

public class MainActivity extends AppCompatActivity {

    private DrawerLayout drawer;
    private NavigationView navMenu;
    /**
     * One spinner for startup: checkVersion shows it, and it is dismissed by the profile step's
     * outcome or by any error dialog path.
     */
    private DialogLoading loading;

    private FragmentManager fragmentManager;
    /**
     * Created once in initBottomNav and reused on every switch to the home or profile tab, whereas
     * movies, series and watch list get a new fragment each time.
     */
    private HomeFragment homeFragment;
    private ProfileFragment profileFragment;
    /**
     * Starts as MOVIES although nothing is shown yet, so the first transitionBottomNav(HOME)
     * passes its same-page check; both transition methods update it and onBackPressed resyncs it
     * from the fragment tag.
     */
    private Pages currentPage = Pages.MOVIES;
    /**
     * Static, so it outlives this activity instance; null means no logged-in profile, and the
     * subscription, profile and watch-list handlers check it before opening their pages.
     */
    public static Profile profile;

    private View bottomNavView;
    private ImageView homeIc, movieIc, seriesIc, watchListIc, profileIc;
    private TextView homeTxt, movieTxt, seriesTxt, watchListTxt, profileTxt;

    /**
     * The frame layout that every fragment transaction in this class targets.
     */
    private int containerId;
    /**
     * Tracks whether the tab bar is on screen; the show and hide animations move it by a relative
     * amount, so this flag keeps either from moving it twice in the same direction.
     */
    private boolean isBottomNavShow = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built before checkVersion, which shows it as its first step.
        loading = new DialogLoading(this);
        setContentView(R.layout.activity_main);

        fragmentManager = getSupportFragmentManager();
        containerId = R.id.main_framelayout;
        // Runs before the init methods below; its callbacks call findViewById and
        // transitionBottomNav, which rely on the views and fragments those methods set up.
        checkVersion();
        initToolbar();
        initDrawer();
        initBottomNav();
    }

    /**
     * Asks the server for the current and least supported version codes and compares them with
     * BuildConfig.VERSION_CODE. Either error path dismisses the loading dialog and shows an error
     * dialog whose retry runs the whole check again.
     */
    private void checkVersion() {
        loading.show();
        Api.checkVersion(this, new Response<JsonObject>() {
            @Override
            public void respond(final JsonObject respond) {

                // Both values arrive as strings and go through Integer.parseInt, so a missing key
                // or non-numeric value throws here.
                final int apiVersion = Integer.parseInt(respond.get("current_version").getAsString());
                final int least_Version = Integer.parseInt(respond.get("least_version").getAsString());

                // Forced case, e.g. least_version 12 with a build of 10: only the update dialog is
                // shown, with true passed, and getProfile is never called, so startup goes no
                // further and the loading dialog stays up.
                if (least_Version > BuildConfig.VERSION_CODE) {
                    new DialogUpdate(MainActivity.this, true, new DialogUpdate.IUpdate() {
                        @Override
                        public void update() {
                            // The dialog's update action downloads the APK named by url_apk;
                            // cancel does nothing.
                            MainActivity.this.update(respond.get("url_apk").getAsString());
                        }

                        @Override
                        public void cancel() {

                        }
                    }).show();
                } else {

                    // Any build at or above least_version continues with the profile, whether or
                    // not a newer version exists.
                    getProfile();
                    // Optional case, e.g. current_version 12, least_version 8, build 10: the
                    // drawer's update entry is revealed and a dialog with false passed is shown,
                    // while the profile request started above goes on.
                    if (apiVersion > BuildConfig.VERSION_CODE) {
                        final View viewUpdate = findViewById(R.id.nav_menu_update);
                        viewUpdate.setVisibility(View.VISIBLE);
                        viewUpdate.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The drawer entry offers the same download later, after the
                                // optional dialog has been dismissed.
                                update(respond.get("url_apk").getAsString());
                            }
                        });

                        new DialogUpdate(MainActivity.this, false, new DialogUpdate.IUpdate() {
                            @Override
                            public void update() {
                                MainActivity.this.update(respond.get("url_apk").getAsString());
                            }

                            @Override
                            public void cancel() {

                            }
                        }).show();
                    }
                }
            }
        }, new ResponseError<JsonObject>() {
            @Override
            public void error(RespondError<JsonObject> respond) {
                // Posted to the UI thread since it dismisses and shows dialogs.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loading.dismiss();
                        new DialogError(MainActivity.this, false, new DialogError.IDialogError() {
                            @Override
                            public void retry() {
                                checkVersion();
                            }
                        }).show();
                    }
                });

            }
        }, new LocalError() {
            @Override
            public void error(String er) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loading.dismiss();
                        new DialogError(MainActivity.this, false, new DialogError.IDialogError() {
                            @Override
                            public void retry() {
                                checkVersion();
                            }
                        }).show();
                    }
                });

            }
        });
    }

    /**
     * Downloads the APK through the system DownloadManager into the public Downloads folder, shows
     * a non-cancelable progress dialog, and polls the download from a background thread until it
     * succeeds, fails or disappears.
     */
    private void update(String url) {

        // The file name is guessed from the URL and its extension, with no Content-Disposition
        // given.
        String filename = URLUtil.guessFileName(url, null, MimeTypeMap.getFileExtensionFromUrl(url));

        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));

        request.allowScanningByMediaScanner();
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);

        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, filename);
        request.setDescription("Downloading file...");


        final DownloadManager manager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);

        final ProgressDialog progressBarDialog = new ProgressDialog(this);
        progressBarDialog.setTitle("بارگیری ...");
        progressBarDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressBarDialog.setProgress(0);
        // Not cancelable, so the dialog closes only from the polling thread's failure or success
        // branches.
        progressBarDialog.setCancelable(false);
        progressBarDialog.show();

        // The returned id is the only handle the polling thread uses to find this download.
        final long id = manager.enqueue(request);

        // Each pass of the loop opens a fresh cursor filtered to this id and closes it before the
        // pass ends or the thread returns.
        new Thread(() -> {

            boolean downloading = true;

            while (downloading) {
                final DownloadManager.Query query = new DownloadManager.Query();
                query.setFilterById(id);
                final Cursor cursor = manager.query(query);

                // No row means the download was cancelled from its notification. Then, or when it
                // fails, the polling ends and the dialog closes.
                if (!cursor.moveToFirst() || cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_FAILED) {
                    cursor.close();
                    runOnUiThread(() -> {
                        progressBarDialog.dismiss();
                        KToast.warningToast(MainActivity.this, "بارگیری انجام نشد", Gravity.BOTTOM, 2000, 12323);
                    });
                    return;
                }
                final int bytesDownloaded = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                final int bytesTotal = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                // On success the loop ends after this pass; the UI runnable closes this activity
                // and opens the package installer on the downloaded file's content URI, granting
                // read permission so the installer can open it. A missing installer is only
                // logged.
                if (cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL) {
                    downloading = false;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressBarDialog.dismiss();
                            MainActivity.this.finish();
                            Intent install = new Intent(Intent.ACTION_VIEW);
                            install.setDataAndType(manager.getUriForDownloadedFile(id),
                                    "application/vnd.android.package-archive");
                            install.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            try {
                                startActivity(install);
                            } catch (ActivityNotFoundException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }

                // Long arithmetic keeps the percentage exact: 30,000,000 bytes times 100 is
                // 3,000,000,000, beyond int's 2,147,483,647, so 100L matters; 30,000,000 of
                // 60,000,000 gives 50.
                final int dl_progress = (int) ((bytesDownloaded * 100L) / bytesTotal);

                // dl_progress is final so the lambda can capture it; the dialog itself is only
                // touched on the UI thread.
                runOnUiThread(() -> progressBarDialog.setProgress(dl_progress));
                cursor.close();
            }

        }).start();

    }

    /**
     * Loads the logged-in profile when a token is stored, otherwise goes straight to the home tab
     * with profile left null. On success it shows home, fills the static profile, opens the page
     * named by the intent's page extra if present, and only then fetches notifications; both error
     * paths offer a retry of getProfile.
     */
    private void getProfile() {
        if (DataBaseTokenID.thereIsToken(this)) {
            Api.getProfile(this, new Response<JsonObject>() {
                @Override
                public void respond(JsonObject respond) {
                    loading.dismiss();
                    // Home is shown before the extra page is opened, so a stacked page from the
                    // extra lands over home.
                    transitionBottomNav(Pages.HOME);
                    // Parsed from the response's data object into the static field the click
                    // handlers check.
                    profile = Api.gson.fromJson(respond.get("data").getAsJsonObject(), Profile.class);
                    if (getIntent().getSerializableExtra("page") != null) {
                        // The extra must hold a Pages value; transitionTo then pushes it as if it
                        // had been chosen from the menu.
                        transitionTo((Pages) getIntent().getSerializableExtra("page"));
                    }
                    getNotifications();
                }
            }, new ResponseError<JsonObject>() {
                @Override
                public void error(RespondError<JsonObject> respond) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loading.dismiss();
                            new DialogError(MainActivity.this, false, new DialogError.IDialogError() {
                                @Override
                                public void retry() {
                                    getProfile();
                                }
                            }).show();
                        }
                    });

                }
            }, new LocalError() {
                @Override
                public void error(String er) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loading.dismiss();
                            new DialogError(MainActivity.this, false, new DialogError.IDialogError() {
                                @Override
                                public void retry() {
                                    getProfile();
                                }
                            }).show();
                        }
                    });
                }
            });
        } else {
            // No token: no request is made and notifications are not fetched.
            loading.dismiss();
            transitionBottomNav(Pages.HOME);
        }

    }

    /**
     * Fetches notifications and sets up the toolbar envelope: hidden for an empty list, otherwise
     * shown and opening a dialog with the list when clicked. Both error callbacks do nothing, so
     * on failure the envelope keeps whatever state it already has.
     */
    private void getNotifications() {

        final ImageView envelope = findViewById(R.id.main_toolbar_envelope);

        Api.getNotifications(this, new Response<JsonObject>() {
            @Override
            public void respond(JsonObject respond) {

                // The TypeToken subclass carries the generic List<Notification> type to Gson,
                // which a plain class literal cannot express.
                final List<Notification> list = Api.gson.fromJson(respond.get("data").getAsJsonArray(), new TypeToken<List<Notification>>() {
                }.getType());

                if (list.isEmpty())
                    envelope.setVisibility(View.GONE);
                else {
                    envelope.setVisibility(View.VISIBLE);

                    // Icon choice, e.g. unread_count 3 gives the dotted envelope and 0 the plain
                    // one.
                    if (respond.get("unread_count").getAsInt() == 0)
                        envelope.setImageResource(R.drawable.ic_envelope);
                    else
                        envelope.setImageResource(R.drawable.ic_envelope_dot);

                    // The listener captures this response's list, so the dialog shows what this
                    // request returned.
                    envelope.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            new DialogNotification(MainActivity.this, list).show();
                        }
                    });
                }

            }
        }, new ResponseError<JsonObject>() {
            @Override
            public void error(RespondError<JsonObject> respond) {

            }
        }, new LocalError() {
            @Override
            public void error(String er) {

            }
        });


    }

    /**
     * The drawer button uses drawer and navMenu, which initDrawer assigns afterwards; this works
     * because clicks can only arrive once onCreate has finished.
     */
    private void initToolbar() {

        // toggle drawer
        findViewById(R.id.main_toolbar_menu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawer.openDrawer(navMenu);
            }
        });

        // SearchFragment
        findViewById(R.id.main_toolbar_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Search opens as a stacked page through transitionTo, which also hides the tab
                // bar.
                transitionTo(Pages.SEARCH);
            }
        });

    }

    /**
     * Looks up the drawer and its menu, sizes the menu, and wires each entry; each entry wired
     * here closes the drawer after acting. Entries open an external link, switch tabs, push a
     * stacked page, or start the support activity.
     */
    private void initDrawer() {

        // open and close
        drawer = findViewById(R.id.main_drawer);

        // get nav menu view
        navMenu = findViewById(R.id.main_nav_view);

        // set size
        navMenu.getLayoutParams().width = 60 * getResources().getDisplayMetrics().widthPixels / 100;

        // setOnClickListener telegram
        findViewById(R.id.nav_menu_telegram).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://t.me/example_channel"));
                startActivity(browserIntent);
                drawer.closeDrawers();
            }
        });

        // setOnClickListener insta
        findViewById(R.id.nav_menu_insta).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.instagram.com/example_channel"));
                startActivity(browserIntent);
                drawer.closeDrawers();
            }
        });

        // setOnClickListener home
        findViewById(R.id.nav_menu_home).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                transitionBottomNav(Pages.HOME);
                drawer.closeDrawers();
            }
        });

        // setOnClickListener vip
        findViewById(R.id.nav_menu_vip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Subscription needs a profile; without one only a toast is shown and no login
                // screen opens, unlike the profile and watch-list tabs.
                if (profile != null)
                    transitionTo(Pages.SUBSCRIPTION);
                else
                    KToast.infoToast(MainActivity.this, "ابتدا وارد شوید", Gravity.BOTTOM, 2000);
                drawer.closeDrawers();
            }
        });

        // setOnClickListener movies
        findViewById(R.id.nav_menu_movies).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                transitionBottomNav(Pages.MOVIES);
                drawer.closeDrawers();
            }
        });

        // setOnClickListener series
        findViewById(R.id.nav_menu_series).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                transitionBottomNav(Pages.SERIES);
                drawer.closeDrawers();
            }
        });

        // setOnClickListener cat
        findViewById(R.id.nav_menu_cat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                transitionTo(Pages.CATEGORIES);
                drawer.closeDrawers();
            }
        });

        // setOnClickListener blog
        findViewById(R.id.nav_menu_blog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.example.com"));
                startActivity(browserIntent);
                drawer.closeDrawers();
            }
        });

        // setOnClickListener animation
        findViewById(R.id.nav_menu_animations).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Positional params, a String then an int, which transitionTo casts for
                // SEARCH_CATEGORIES.
                transitionTo(Pages.SEARCH_CATEGORIES, "article", 2771);
                drawer.closeDrawers();
            }
        });

        // setOnClickListener turkey
        findViewById(R.id.nav_menu_turkey).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // MORE_POST_TYPE likewise takes a String and an int; the three entries here differ
                // only in the int.
                transitionTo(Pages.MORE_POST_TYPE, "articles", 10);
                drawer.closeDrawers();
            }
        });

        // setOnClickListener korean
        findViewById(R.id.nav_menu_korean).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                transitionTo(Pages.MORE_POST_TYPE, "articles", 8);
                drawer.closeDrawers();
            }
        });

        // setOnClickListener indian
        findViewById(R.id.nav_menu_indian).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                transitionTo(Pages.MORE_POST_TYPE, "articles", 9);
                drawer.closeDrawers();
            }
        });

        // setOnClickListener support
        findViewById(R.id.nav_menu_support).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Support is a separate activity rather than a fragment, so currentPage and the
                // tab bar are unchanged.
                startActivity(new Intent(MainActivity.this, GoftinoActivity.class));
                drawer.closeDrawers();
            }
        });

    }

    /**
     * Wires the five tab buttons, caches the icon and label views that transitionBottomNav
     * recolours, and creates the reused home and profile fragments. It must run before any
     * transitionBottomNav call, which dereferences these fields.
     */
    private void initBottomNav() {

        // get view
        bottomNavView = findViewById(R.id.main_bottom_nav_view);

        // setOnClickListener home
        findViewById(R.id.main_bottom_nav_home_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                transitionBottomNav(Pages.HOME);
            }
        });

        // setOnClickListener movie
        findViewById(R.id.main_bottom_nav_movies_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                transitionBottomNav(Pages.MOVIES);
            }
        });

        // setOnClickListener series
        findViewById(R.id.main_bottom_nav_series_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                transitionBottomNav(Pages.SERIES);
            }
        });

        // setOnClickListener profile
        findViewById(R.id.main_bottom_nav_profile_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a profile a toast is shown and LoginActivity opened, and the current tab
                // stays selected.
                if (profile == null) {
                    KToast.infoToast(MainActivity.this, "ابتدا وارد شوید", Gravity.BOTTOM, 2000);
                    startActivity(new Intent(MainActivity.this, LoginActivity.class));
                } else
                    transitionBottomNav(Pages.PROFILE);
            }
        });

        // setOnClickListener watch list
        findViewById(R.id.main_bottom_nav_watch_list_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (profile == null) {
                    KToast.infoToast(MainActivity.this, "ابتدا وارد شوید", Gravity.BOTTOM, 2000);
                    startActivity(new Intent(MainActivity.this, LoginActivity.class));
                } else
                    transitionBottomNav(Pages.WATCH_LIST);
            }
        });

        // get views
        homeIc = findViewById(R.id.main_bottom_nav_home_ic);
        movieIc = findViewById(R.id.main_bottom_nav_movie_ic);
        seriesIc = findViewById(R.id.main_bottom_nav_series_ic);
        watchListIc = findViewById(R.id.main_bottom_nav_watch_list_ic);
        profileIc = findViewById(R.id.main_bottom_nav_profile_ic);
        homeTxt = findViewById(R.id.main_bottom_nav_home_txt);
        movieTxt = findViewById(R.id.main_bottom_nav_movie_txt);
        seriesTxt = findViewById(R.id.main_bottom_nav_series_txt);
        watchListTxt = findViewById(R.id.main_bottom_nav_watch_list_txt);
        profileTxt = findViewById(R.id.main_bottom_nav_profile_txt);

        // get fragments
        homeFragment = HomeFragment.newInstance();
        profileFragment = ProfileFragment.newInstance();

    }

    /**
     * Switches the container to a tab page; asking for the page already current does nothing.
     * Otherwise the old tab's icon and label turn white, the new one is tinted primary, and the
     * fragment is swapped with replace and commitNow, so it is in place before currentPage changes
     * and the tab bar is shown.
     */
    public void transitionBottomNav(Pages page) {

        if (!currentPage.equals(page)) {

            final FragmentTransaction transaction = fragmentManager.beginTransaction();

            switch (currentPage) {
                case HOME:
                    homeIc.setColorFilter(ContextCompat.getColor(this, R.color.text_white));
                    homeTxt.setTextColor(ContextCompat.getColor(this, R.color.text_white));
                    break;
                case MOVIES:
                    movieIc.setColorFilter(ContextCompat.getColor(this, R.color.text_white));
                    movieTxt.setTextColor(ContextCompat.getColor(this, R.color.text_white));
                    break;
                case SERIES:
                    seriesIc.setColorFilter(ContextCompat.getColor(this, R.color.text_white));
                    seriesTxt.setTextColor(ContextCompat.getColor(this, R.color.text_white));
                    break;
                case WATCH_LIST:
                    watchListIc.setColorFilter(ContextCompat.getColor(this, R.color.text_white));
                    watchListTxt.setTextColor(ContextCompat.getColor(this, R.color.text_white));
                    break;
                case PROFILE:
                    profileIc.setColorFilter(ContextCompat.getColor(this, R.color.text_white));
                    profileTxt.setTextColor(ContextCompat.getColor(this, R.color.text_white));
                    break;
            }
            switch (page) {
                case HOME:
                    homeIc.setColorFilter(ContextCompat.getColor(this, R.color.primary));
                    homeTxt.setTextColor(ContextCompat.getColor(this, R.color.primary));
                    // Fragments are tagged with the page name; onBackPressed turns that tag back
                    // into a Pages value.
                    transaction.replace(containerId, homeFragment, page.toString()).commitNow();
                    break;
                case MOVIES:
                    movieIc.setColorFilter(ContextCompat.getColor(this, R.color.primary));
                    movieTxt.setTextColor(ContextCompat.getColor(this, R.color.primary));
                    // Movies and series share SearchFragment, told apart by the string passed in.
                    transaction.replace(containerId, SearchFragment.newInstance("movies"), page.toString())
                            .commitNow();
                    break;
                case SERIES:
                    seriesIc.setColorFilter(ContextCompat.getColor(this, R.color.primary));
                    seriesTxt.setTextColor(ContextCompat.getColor(this, R.color.primary));
                    transaction.replace(containerId, SearchFragment.newInstance("series"), page.toString())
                            .commitNow();
                    break;
                case WATCH_LIST:
                    watchListIc.setColorFilter(ContextCompat.getColor(this, R.color.primary));
                    watchListTxt.setTextColor(ContextCompat.getColor(this, R.color.primary));
                    transaction.replace(containerId, WatchListFragment.newInstance(), page.toString())
                            .commitNow();
                    break;
                case PROFILE:
                    profileIc.setColorFilter(ContextCompat.getColor(this, R.color.primary));
                    profileTxt.setTextColor(ContextCompat.getColor(this, R.color.primary));
                    transaction.replace(containerId, profileFragment, page.toString()).commitNow();
                    break;

            }

            currentPage = page;

            // Does nothing if the bar is already visible.
            showBottomNav();
        }

    }

    /**
     * Pushes a non-tab page with add and addToBackStack, so Back pops it and reveals the page
     * below. params are positional: SEARCH_CATEGORIES and MORE_POST_TYPE need a String then an
     * int, MORE_POST a String; a missing or wrongly typed value throws on the index or cast.
     */
    public void transitionTo(Pages page, Object... params) {
        final FragmentTransaction transaction = fragmentManager.beginTransaction();

        // Handled before the same-page check, so it is pushed even when already current, e.g.
        // tapping two of the drawer entries that use it in a row stacks both.
        if (Pages.MORE_POST_TYPE == page)
            transaction
                    .add(containerId, MorePostsFragment.newInstance((String) params[0], (int) params[1]), page.toString())
                    .addToBackStack(page.toString())
                    .commit();

        // For other pages, asking for the current one does nothing. Pages without a case below,
        // including the tab pages, commit no transaction but still hide the tab bar and become
        // currentPage.
        if (currentPage != page) {
            switch (page) {
                case EDIT_PROFILE:
                    transaction
                            .add(containerId, EditProfileFragment.newInstance(), page.toString())
                            .addToBackStack(page.toString())
                            .commit();
                    break;
                case TRANSACTIONS:
                    transaction
                            .add(containerId, TransactionsFragment.newInstance(), page.toString())
                            .addToBackStack(page.toString())
                            .commit();
                    break;
                case SUBSCRIPTION:
                    transaction
                            .add(containerId, PackagesFragment.newInstance(), page.toString())
                            .addToBackStack(page.toString())
                            .commit();
                    break;
                case MORE_POST:
                    transaction
                            .add(containerId, MorePostsFragment.newInstance((String) params[0]), page.toString())
                            .addToBackStack(page.toString())
                            .commit();
                    break;
                case LIST_ACTORS:
                    transaction
                            .add(containerId, ListActorsFragment.newInstance(), page.toString())
                            .addToBackStack(page.toString())
                            .commit();
                    break;
                case LIST_COLLECTIONS:
                    transaction
                            .add(containerId, ListCollectionsFragment.newInstance(), page.toString())
                            .addToBackStack(page.toString())
                            .commit();
                    break;
                case SEARCH:
                    transaction
                            .add(containerId, SearchFragment.newInstance("search"), page.toString())
                            .addToBackStack(page.toString())
                            .commit();
                    break;
                case SEARCH_CATEGORIES:
                    transaction
                            .add(containerId, SearchFragment.newInstance((String) params[0], (int) params[1]), page.toString())
                            .addToBackStack(page.toString())
                            .commit();
                    break;
                case CATEGORIES:
                    transaction
                            .add(containerId, CategoriesFragment.newInstance(), page.toString())
                            .addToBackStack(page.toString())
                            .commit();
                    break;
            }

            // Runs for every page pushed here, so the tab bar stays away while a stacked page is
            // shown.
            hideBottomNav();

            currentPage = page;
        }
    }

    /**
     * Slides the bar up by its height plus 20 dp converted to pixels; the move is relative, e.g. a
     * 150 px bar with a 60 px conversion moves 210 px up, undoing hideBottomNav's 210 px down.
     */
    private void showBottomNav() {
        if (!isBottomNavShow) {
            bottomNavView.animate().translationYBy(-(bottomNavView.getHeight() + new DisplayMetricsUtils(this).convertDIPToPixels(20))).setDuration(500);
            isBottomNavShow = true;
        }
    }

    /**
     * Package-private, so other classes in this package can hide the bar too; it moves down by the
     * same amount showBottomNav moves it up, over 500 ms.
     */
    void hideBottomNav() {
        if (isBottomNavShow) {
            bottomNavView.animate().translationYBy(bottomNavView.getHeight() + new DisplayMetricsUtils(this).convertDIPToPixels(20)).setDuration(500);
            isBottomNavShow = false;
        }
    }

    /**
     * Back first closes an open drawer. On the movies, series or profile tab it returns to home
     * instead of leaving; elsewhere it defers to the default behaviour, which pops the fragment
     * back stack or finishes the activity.
     */
    @Override
    public void onBackPressed() {

        if (drawer.isDrawerOpen(navMenu)) {
            drawer.closeDrawers();
            return;
        }

        switch (currentPage) {
            case MOVIES:
            case SERIES:
            case PROFILE:
                transitionBottomNav(Pages.HOME);
                break;
            default:
                super.onBackPressed();
        }

        // The fragment now in the container is resumed by hand, and currentPage is rebuilt from
        // its tag, which works because fragments are tagged with a Pages name.
        fragmentManager.findFragmentById(containerId).onResume();
        currentPage = Pages.valueOf(fragmentManager.findFragmentById(containerId).getTag());

        // The tab bar comes back for home, profile, movies and series; for other pages it is left
        // as it is.
        switch (currentPage) {
            case HOME:
            case PROFILE:
            case MOVIES:
            case SERIES:
                showBottomNav();
                break;
        }

    }

    /**
     * Names double as fragment tags and back-stack names, so renaming a constant changes the tags
     * onBackPressed parses with valueOf.
     */
    public enum Pages {
        SEARCH, HOME, MOVIES, SERIES, PROFILE, EDIT_PROFILE, SUBSCRIPTION, WATCH_LIST, TRANSACTIONS, MORE_POST, LIST_COLLECTIONS, MORE_POST_TYPE, SEARCH_CATEGORIES, CATEGORIES, LIST_ACTORS,
    }

}
