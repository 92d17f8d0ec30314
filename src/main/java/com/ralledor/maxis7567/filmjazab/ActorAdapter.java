/*
 * Feeds actors into a RecyclerView, where each row shows a photo and a name and a tap opens
 * SingleActorActivity with the actor's id. The paging constructor starts from an empty list,
 * always uses the vertical layout, and calls loadMore whenever the last row is bound, so the
 * caller can append the next page through addList. The other constructor shows a list it is given,
 * in the orientation it is given, with no paging. The "vip" extra comes from setVip if it was
 * called, otherwise from the profile held by MainActivity.
 */
package com.ralledor.maxis7567.filmjazab;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralledor.maxis7567.filmjazab.actors.actor.SingleActorActivity;
import com.ralledor.maxis7567.filmjazab.main.MainActivity;
import com.ralledor.maxis7567.filmjazab.model.Actor;
import com.ralledor.maxis7567.filmjazab.tools.Picasso;

import java.util.ArrayList;
import java.util.List;

public class ActorAdapter extends RecyclerView.Adapter<ActorAdapter.ViewHolder> {
    private Context context;
    private List<Actor> list;
    private IPagination iPagination;
    private boolean isVertical = false;
    /**
     * Set to true only by setVip. After that the stored vip value replaces the profile lookup on
     * every tap.
     */
    private boolean singlePost = false;
    private boolean vip;

    public ActorAdapter(Context context, IPagination iPagination) {
        this.context = context;
        list = new ArrayList<>();
        this.iPagination = iPagination;
        isVertical = true;
    }

    /**
     * Keeps the caller's list object itself, and addList appends into that same list.
     */
    public ActorAdapter(Context context, List<Actor> list, boolean isVertical) {
        this.context = context;
        this.list = list;
        this.isVertical = isVertical;
    }

    public void setVip(boolean vip) {
        singlePost = true;
        this.vip = vip;
    }

    public void addList(List<Actor> list) {
        this.list.addAll(list);
        // This must run after addAll. For example, with 20 rows and 10 new ones the size becomes
        // 30, so the inserted range starts at 20 and has 10 items.
        notifyItemRangeInserted(this.list.size() - list.size(), list.size());
    }

    public interface IPagination {
        void loadMore();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (isVertical)
            return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_actor_vertical, parent, false));
        else
            return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_actor, parent, false));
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
        private ImageView image;
        private TextView name;
        //endregion

        public ViewHolder(View view) {
            super(view);
            image = view.findViewById(R.id.item_actor_image);
            name = view.findViewById(R.id.item_actor_name);
        }

        void bindItem(Actor item) {
            Picasso.load(item.getImage(), image, R.drawable.img_user_placholder, true);
            name.setText(item.getName());
            //region Jumps
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, SingleActorActivity.class).putExtra("id", item.getId());
                    // If setVip was never called and there is no profile, the intent carries no
                    // vip extra at all.
                    if (singlePost) intent.putExtra("vip", vip);
                    else if (MainActivity.profile != null) intent.putExtra("vip", MainActivity.profile.isVip());
                    context.startActivity(intent);
                }
            });
            //endregion
        }
    }
}
