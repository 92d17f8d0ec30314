/*
 * Shows a post's details in a full-screen dialog, first filled from the Post passed in: image,
 * title, season and episode for series, production line with the IMDB rate, up to three genres,
 * and the subtitle and dub badges. With a stored token, it fetches the post again through
 * Api.getPostData, redraws the genre and production lines from the reply, and wires the bookmark,
 * like and dislike buttons so their icons follow the server's answers. Without a token, those
 * three buttons only show a login toast. Tapping around the content or the close button dismisses
 * the dialog, and the eye button opens SinglePostActivity and then dismisses. Every toast casts
 * the context to Activity, so the dialog must be built with an Activity.
 */
package com.ralledor.maxis7567.filmjazab.dialogs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

import com.google.gson.JsonObject;
import com.galvono.maxis7567.mstools.DataBaseTokenID;
import com.ralledor.maxis7567.filmjazab.R;
import com.ralledor.maxis7567.filmjazab.main.MainActivity;
import com.ralledor.maxis7567.filmjazab.model.Post;
import com.ralledor.maxis7567.filmjazab.post.SinglePostActivity;
import com.ralledor.maxis7567.filmjazab.services.Api;
import com.ralledor.maxis7567.filmjazab.services.volley.LocalError;
import com.ralledor.maxis7567.filmjazab.services.volley.RespondError;
import com.ralledor.maxis7567.filmjazab.services.volley.Response;
import com.ralledor.maxis7567.filmjazab.services.volley.ResponseError;
import com.ralledor.maxis7567.filmjazab.tools.Picasso;
import com.onurkaganaldemir.ktoastlib.KToast;

/**
 * isBookmark is the only state kept outside the view tree. It is read by the bookmark click
 * handler and written only by that request's success callback.
 */
public class DialogPostDetail extends AppCompatDialog {

    /**
     * Root of the inflated layout; each lookup in the callbacks below goes through it, so they all
     * act on this dialog's own views.
     */
    private View view;
    private final WindowManager windowManager;
    private boolean isBookmark;

    @Override
    public void show() {
        // The window is adjusted after super.show(): its background becomes transparent and it
        // fills the screen, so the root view that dismisses on tap covers everything around the
        // content.
        super.show();
        Window window = getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public DialogPostDetail(Context context, Post post){
        super(context);
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        view = LayoutInflater.from(context).inflate(R.layout.dialog_post_detail, null);

        setContentView(view);

        // A tap anywhere on the root outside the content panel closes the dialog.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        view.findViewById(R.id.dialog_post_detail_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        // Consumes clicks on the content so they don't reach the dismissing root view
        view.findViewById(R.id.dialog_post_detail_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        Picasso.load(post.getImage(),(ImageView) view.findViewById(R.id.dialog_post_detail_image),R.drawable.img_movienight);

        ((TextView)view.findViewById(R.id.dialog_post_detail_name)).setText(post.getTitle());

        // Only the type "series" shows the season and episode row, built as a prefix word, the
        // season number, a second word and the episode number, for example season 2 and episode 5.
        // Any other type hides the row.
        if (post.getType().equals("series")){
            ((TextView)view.findViewById(R.id.dialog_post_detail_episode)).setText("فصل "+post.getSeason()+" قسمت "+post.getEpisode());
        } else {
            view.findViewById(R.id.dialog_post_detail_episode).setVisibility(View.GONE);
        }

        ((TextView)view.findViewById(R.id.dialog_post_detail_year)).setText("تولید "+post.getYear()+" "+post.getCountry()+"  IMDB "+post.getImdbRate());

        // First pass from the Post passed in: at most three genre names, joined with "-".
        // For example, four genres give only the first three. When logged in, the fetched version
        // replaces it.
        String genres = "ژانر: ";
        if (post.getGenres()!=null) {
            // length is the smaller of the list size and 3, so two genres give two names and five
            // give three.
            int length = post.getGenres().size()<3?post.getGenres().size():3;
            for (int i = 0; i<length;i++){
                genres = genres.concat(post.getGenres().get(i).getName());
                if (i+1!=length) genres = genres.concat("-");
            }
        }
        ((TextView)view.findViewById(R.id.dialog_post_detail_genres)).setText(genres);

        // The subtitle and dub badges are visible unless the post's flag is false, in which case
        // they are removed from the layout with GONE.
        if (!post.isSubed()){
            view.findViewById(R.id.dialog_post_detail_subed).setVisibility(View.GONE);
        }
        if (!post.isDubed()){
            view.findViewById(R.id.dialog_post_detail_dubed).setVisibility(View.GONE);
        }

        // These two views are kept in locals because the response and error callbacks toggle them
        // later.
        View linearView = view.findViewById(R.id.dialog_post_detail_linear_view);
        View loading = view.findViewById(R.id.dialog_post_detail_loading);

        // With a token, the details row stays hidden behind the loading view until getPostData
        // responds. An error takes the loading view away, keeps the row hidden and says so.
        if (DataBaseTokenID.thereIsToken(context)){
            linearView.setVisibility(View.GONE);
            loading.setVisibility(View.VISIBLE);

            // The fetch is keyed by the id of the Post passed in, which is the last argument
            // below.
            Api.getPostData(context, new Response<JsonObject>() {
                @Override
                public void respond(JsonObject response) {

                    loading.setVisibility(View.GONE);
                    linearView.setVisibility(View.VISIBLE);

                    // This parsed Post shadows the constructor parameter, so the bookmark, like
                    // and dislike handlers created below use the fetched post's id. The eye
                    // button, set up after this block, still uses the original one.
                    final Post post = Api.gson.fromJson(response,Post.class);

                    String genres = "ژانر: ";
                    int length = 3;
                    if (post.getGenres()!=null) {
                        length = post.getGenres().size()<3?post.getGenres().size():3;
                        for (int i = 0; i<length;i++){
                            genres = genres.concat(post.getGenres().get(i).getName());
                            if (i+1!=length) genres = genres.concat("-");
                        }
                    }

                    String year = "تولید: "+post.getYear()+" ";
                    // Up to three country names are appended, each followed by a space. For
                    // example, year 2019 with countries A and B gives the prefix, then "2019 A B
                    // ", and then the IMDB part is added when the text is set.
                    if (post.getCountries()!=null) {
                        length = post.getCountries().size()<3?post.getCountries().size():3;
                        for (int i = 0; i<length;i++){
                            year = year.concat(post.getCountries().get(i).getName()+" ");
                        }
                    }

                    ((TextView)view.findViewById(R.id.dialog_post_detail_genres)).setText(genres);
                    ((TextView)view.findViewById(R.id.dialog_post_detail_year)).setText(year+"  IMDB "+post.getImdbRate());

                    final ImageView bookmarkBtn = view.findViewById(R.id.dialog_post_detail_add_watch_list);
                    // Bookmark state comes from the raw reply field is_bookmark, not from the
                    // parsed Post, so the reply must carry it as a boolean.
                    isBookmark = response.get("is_bookmark").getAsBoolean();

                    if (isBookmark) bookmarkBtn.setImageResource(R.drawable.ic_bookmark);
                    else bookmarkBtn.setImageResource(R.drawable.ic_bookmark_o);

                    // The icon flips at once. isBookmark changes only in the success callback, and
                    // the icon is then redrawn from it; a failure redraws it from the old value.
                    bookmarkBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // add is 1 when the post is not yet bookmarked and 0 when it is; the
                            // same tap both flips the icon and picks which request to send.
                            int add;
                            if (isBookmark) {
                                bookmarkBtn.setImageResource(R.drawable.ic_bookmark_o);
                                add = 0;
                            } else {
                                bookmarkBtn.setImageResource(R.drawable.ic_bookmark);
                                add = 1;
                            }

                            // The request body is {"post": id, "add": 1 or 0}, with 1 asking to
                            // add the post and 0 asking to remove it.
                            JsonObject request = new JsonObject();
                            request.addProperty("post",post.getId());
                            request.addProperty("add",add);
                            final int finalAdd = add;
                            Api.addToWatchList(context, new Response<JsonObject>() {
                                @Override
                                public void respond(JsonObject response) {

                                    // The new state is taken from finalAdd, the value that was
                                    // sent, not from anything in the reply. Two quick taps before
                                    // the first reply both read the old isBookmark and so send the
                                    // same add value.
                                    if (finalAdd == 1) {
                                        isBookmark = true;
                                        KToast.successToast((Activity) context,"به علاقعمندی ها اضافه شد",Gravity.BOTTOM,2000,123414);
                                    } else{
                                        isBookmark = false;
                                        KToast.successToast((Activity) context,"از علاقعمندی ها حذف شد",Gravity.BOTTOM,2000,123414);
                                    }

                                    if (isBookmark) bookmarkBtn.setImageResource(R.drawable.ic_bookmark);
                                    else bookmarkBtn.setImageResource(R.drawable.ic_bookmark_o);

                                }
                            }, new ResponseError<JsonObject>() {
                                @Override
                                public void error(RespondError<JsonObject> error) {
                                    bookmarkBtn.setImageResource(isBookmark ? R.drawable.ic_bookmark : R.drawable.ic_bookmark_o);
                                    KToast.warningToast((Activity) context,"خطا در اتصال به سرور",Gravity.BOTTOM,2000,12323);
                                }
                            }, new LocalError() {
                                @Override
                                public void error(String error) {
                                    bookmarkBtn.setImageResource(isBookmark ? R.drawable.ic_bookmark : R.drawable.ic_bookmark_o);
                                    KToast.warningToast((Activity) context,"خطا در اتصال به سرور",Gravity.BOTTOM,2000,12323);
                                }
                            },request);

                        }
                    });

                    final ImageView dislike = view.findViewById(R.id.dialog_post_detail_dislike);
                    final ImageView like = view.findViewById(R.id.dialog_post_detail_like);
                    // type_like must be present in the reply. JSON null means no vote, so both
                    // icons are outlines. "like" or "dislike" fills one icon and clears the other,
                    // and any other string leaves both as the layout set them.
                    if (!response.get("type_like").isJsonNull()){
                        switch (response.get("type_like").getAsString()){
                            case "like":
                                like.setImageResource(R.drawable.ic_like);
                                dislike.setImageResource(R.drawable.ic_dislike_o);
                                break;
                            case "dislike":
                                dislike.setImageResource(R.drawable.ic_dislike);
                                like.setImageResource(R.drawable.ic_like_o);
                                break;
                        }
                    } else {
                        dislike.setImageResource(R.drawable.ic_dislike_o);
                        like.setImageResource(R.drawable.ic_like_o);
                    }

                    like.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Sends a like (true) for the fetched post. A reply with success 0
                            // shows the like outline, and any other value shows it filled. Dislike
                            // is cleared either way, since the two are shown as exclusive.
                            Api.likePost(context, new Response<JsonObject>() {
                                @Override
                                public void respond(JsonObject response) {

                                    dislike.setImageResource(R.drawable.ic_dislike_o);

                                    if (response.get("success").getAsInt() == 0){
                                        like.setImageResource(R.drawable.ic_like_o);
                                    } else {
                                        like.setImageResource(R.drawable.ic_like);
                                    }

                                }
                            }, new ResponseError<JsonObject>() {
                                // Failures only show a toast. No icon was changed before the
                                // request, so nothing needs restoring, unlike the bookmark button.
                                @Override
                                public void error(RespondError<JsonObject> error) {
                                    KToast.warningToast((Activity) context,"خطا در اتصال به سرور",Gravity.BOTTOM,2000,12323);
                                }
                            }, new LocalError() {
                                @Override
                                public void error(String error) {
                                    KToast.warningToast((Activity) context,"خطا در اتصال به سرور",Gravity.BOTTOM,2000,12323);
                                }
                            },post.getId(),true);
                        }
                    });

                    dislike.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Mirror of the like handler with false. The dislike icon follows the
                            // reply's success value and the like icon is always reset to its
                            // outline.
                            Api.likePost(context, new Response<JsonObject>() {
                                @Override
                                public void respond(JsonObject response) {

                                    if (response.get("success").getAsInt() == 0){
                                        dislike.setImageResource(R.drawable.ic_dislike_o);
                                    } else {
                                        dislike.setImageResource(R.drawable.ic_dislike);
                                    }
                                    like.setImageResource(R.drawable.ic_like_o);
                                }
                            }, new ResponseError<JsonObject>() {
                                @Override
                                public void error(RespondError<JsonObject> error) {
                                    KToast.warningToast((Activity) context,"خطا در اتصال به سرور",Gravity.BOTTOM,2000,12323);
                                }
                            }, new LocalError() {
                                @Override
                                public void error(String error) {
                                    KToast.warningToast((Activity) context,"خطا در اتصال به سرور",Gravity.BOTTOM,2000,12323);
                                }
                            },post.getId(),false);
                        }
                    });

                }
            }, new ResponseError<JsonObject>() {
                @Override
                public void error(RespondError<JsonObject> error) {
                    // The server error and local error paths do the same thing here, so a failed
                    // fetch looks identical to the user whatever its cause.
                    loading.setVisibility(View.GONE);
                    KToast.warningToast((Activity) context,"خطا در اتصال به سرور",Gravity.BOTTOM,2000,12323);
                }
            }, new LocalError() {
                @Override
                public void error(String error) {
                    loading.setVisibility(View.GONE);
                    KToast.warningToast((Activity) context,"خطا در اتصال به سرور",Gravity.BOTTOM,2000,12323);
                }
            },post.getId());

        } else {

            // Without a token, no request is sent and no icon changes. Each of the three action
            // buttons only asks the user to sign in.
            view.findViewById(R.id.dialog_post_detail_like).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    KToast.infoToast((Activity) context,"ابتدا وارد حساب کاربری شوید.",Gravity.BOTTOM,2000);
                }
            });
            view.findViewById(R.id.dialog_post_detail_dislike).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    KToast.infoToast((Activity) context,"ابتدا وارد حساب کاربری شوید.",Gravity.BOTTOM,2000);
                }
            });
            view.findViewById(R.id.dialog_post_detail_add_watch_list).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    KToast.infoToast((Activity) context,"ابتدا وارد حساب کاربری شوید.",Gravity.BOTTOM,2000);
                }
            });

        }

        // The eye button works in both cases, logged in or not, and always uses the Post passed to
        // the constructor.
        view.findViewById(R.id.dialog_post_detail_eye).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, SinglePostActivity.class);
                intent.putExtra("id",post.getId());
                // The vip extra is added only when MainActivity.profile is set; otherwise the
                // intent carries no vip entry and SinglePostActivity gets whatever default it
                // reads.
                if (MainActivity.profile!=null){
                    intent.putExtra("vip",MainActivity.profile.isVip());
                }
                context.startActivity(intent);
                // The dialog closes after the activity is started, so it is gone when the user
                // comes back.
                dismiss();
            }
        });
    }
}
