/*
 * Lists posts in a RecyclerView, where each row shows an image, a title and a season/episode
 * label. A long press opens DialogPostDetail, and a tap opens SinglePostActivity with the post id
 * and a vip extra. In watch-list mode each row also shows a delete button that sends the post id
 * to Api.addToWatchList with add set to 0, and removes the row once the server answers
 * successfully. Paging works like the other adapters: the paging constructor starts empty with the
 * vertical layout and calls loadMore when the last row is bound.
 */
package com.ralledor.maxis7567.filmjazab;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.ralledor.maxis7567.filmjazab.dialogs.DialogPostDetail;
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

import java.util.ArrayList;
import java.util.List;

public class PostAdapter extends RecyclerView.Adapter<PostAdapter.ViewHolder> {
    private Context context;
    private List<Post> list;
    private IPagination iPagination;
    private boolean isVertical = false;
    /**
     * Set to true only by setVip. After that the stored vip value is passed on taps instead of the
     * profile's value.
     */
    private boolean singlePost = false;
    /**
     * Only the four-argument constructor turns on watch-list mode, which adds the delete button to
     * each row.
     */
    private boolean watchList = false;
    private boolean vip;

    public PostAdapter(Context context, IPagination iPagination) {
        this.context = context;
        list = new ArrayList<>();
        this.iPagination = iPagination;
        isVertical = true;
    }

    public PostAdapter(Context context, List<Post> list, boolean isVertical) {
        this.context = context;
        this.list = list;
        this.isVertical = isVertical;
    }

    /**
     * Like the three-argument constructor, this keeps the caller's list object itself and has no
     * pagination callback.
     */
    public PostAdapter(Context context, List<Post> list, boolean isVertical, boolean watchList) {
        this.context = context;
        this.list = list;
        this.isVertical = isVertical;
        this.watchList = watchList;
    }

    public void setVip(boolean vip) {
        singlePost = true;
        this.vip = vip;
    }

    public void addList(List<Post> list) {
        this.list.addAll(list);
        // The range starts at the old size. For example, 12 rows plus 6 new posts give positions
        // 12..17. This must run after addAll.
        notifyItemRangeInserted(this.list.size() - list.size(), list.size());
    }

    public void clearList() {
        // A new list replaces the old one, so a list shared with the caller is not emptied. Every
        // row is invalidated at once.
        list = new ArrayList<>();
        notifyDataSetChanged();
    }

    public interface IPagination {
        void loadMore();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (isVertical)
            return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_post_vertical, parent, false));
        else
            return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_post_horizantal, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.bindItem(list.get(position));
        // check for pagination
        if (iPagination != null && position == list.size() - 1) {
            iPagination.loadMore();
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        //region Elements
        private ImageView image, delete;
        private TextView title, episod;
        //endregion

        public ViewHolder(View view) {
            super(view);
            image = view.findViewById(R.id.item_mediapost_image);
            title = view.findViewById(R.id.item_mediapost_title);
            episod = view.findViewById(R.id.item_mediapost_episod);
            delete = view.findViewById(R.id.item_mediapost_delete);
        }

        void bindItem(Post item) {
            Picasso.load(item.getImage(), image, true);
            title.setText(item.getTitle());
            // Season 0 means the post has no episode label. INVISIBLE keeps the label's space, so
            // the row height stays the same either way.
            if (item.getSeason() == 0) episod.setVisibility(View.INVISIBLE);
            else {
                episod.setText("فصل " + item.getSeason() + " قسمت " + item.getEpisode());
                episod.setVisibility(View.VISIBLE);
            }
            // delete is null when the inflated layout has no delete view. Both branches set its
            // visibility because holders are reused between watch-list and ordinary rows.
            if (watchList && delete != null) {
                delete.setVisibility(View.VISIBLE);
                delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        JsonObject jsonObject = new JsonObject();
                        jsonObject.addProperty("post", item.getId());
                        // The request body carries only the post id and add set to 0. The local
                        // list changes only inside the success callback.
                        jsonObject.addProperty("add", 0);
                        Api.addToWatchList(context, new Response<JsonObject>() {
                            @Override
                            public void respond(JsonObject list) {
                                // The row is found by its post when the response arrives, as rows
                                // may shift or be recycled while the request is pending. A second
                                // tap's answer finds the post already gone.
                                int position = PostAdapter.this.list.indexOf(item);
                                if (position == -1) return;
                                PostAdapter.this.list.remove(position);
                                PostAdapter.this.notifyItemRemoved(position);
                                // The toast calls cast the context to Activity, so the adapter
                                // must be created with an Activity context.
                                KToast.successToast((Activity) context, "از لیست پخش حذف شد", Gravity.BOTTOM, 2000, 278);
                            }
                        }, new ResponseError<JsonObject>() {
                            @Override
                            public void error(RespondError<JsonObject> error) {
                                // Errors reported by the server and local request failures show
                                // the same warning, and the row stays in the list.
                                KToast.warningToast((Activity) context, "خطا در اتصال به سرور", Gravity.BOTTOM, 2000, 278);
                            }
                        }, new LocalError() {
                            @Override
                            public void error(String error) {
                                KToast.warningToast((Activity) context, "خطا در اتصال به سرور", Gravity.BOTTOM, 2000, 278);
                            }
                        }, jsonObject);
                    }
                });
            } else {
                if (delete != null) delete.setVisibility(View.GONE);
            }
            //region Jumps
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    new DialogPostDetail(context, item).show();
                    // Returning true consumes the long press, so the click listener does not also
                    // open the post.
                    return true;
                }
            });
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, SinglePostActivity.class);
                    intent.putExtra("id", item.getId());
                    // When neither setVip nor a profile applies, SinglePostActivity receives no
                    // vip extra.
                    if (singlePost) intent.putExtra("vip", vip);
                    else if (MainActivity.profile != null) intent.putExtra("vip", MainActivity.profile.isVip());
                    context.startActivity(intent);
                }
            });
            //endregion
        }
    }
}
