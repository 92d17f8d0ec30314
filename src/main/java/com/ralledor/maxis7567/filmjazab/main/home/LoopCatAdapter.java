/*
 * Shows one row per LoopCat: the category title, a horizontal PostAdapter list of that category's
 * posts, and a "more" link. The link asks MainActivity to open the MORE_POST_TYPE page with
 * "articles" and the category's id. Click handling casts the context to MainActivity, so the
 * adapter must be created with that activity as its context.
 */
package com.ralledor.maxis7567.filmjazab.main.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ralledor.maxis7567.filmjazab.PostAdapter;
import com.ralledor.maxis7567.filmjazab.R;
import com.ralledor.maxis7567.filmjazab.main.MainActivity;
import com.ralledor.maxis7567.filmjazab.model.LoopCat;
import com.ralledor.maxis7567.filmjazab.tools.RtlLinearLayoutManager;

import java.util.List;

public class LoopCatAdapter extends RecyclerView.Adapter<LoopCatAdapter.ViewHolder> {
    private Context context;
    private List<LoopCat> list;

    public LoopCatAdapter(Context context, List<LoopCat> list) {
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_loop_cat, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull LoopCatAdapter.ViewHolder viewHolder, int i) {
        // bindItem rebuilds the whole row on each bind, so a recycled holder loses all traces of
        // the category it showed before.
        viewHolder.bindItem(list.get(i));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView title;
        private TextView more;
        private RecyclerView recyclerView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.item_loop_cat_title);
            more = itemView.findViewById(R.id.item_loop_cat_more);
            recyclerView = itemView.findViewById(R.id.item_loop_cat_rec);
        }

        void bindItem(LoopCat item) {
            title.setText(item.getTitle());
            // A new layout manager and adapter are set on every bind, because the holder may have
            // been showing another category's posts.
            recyclerView.setLayoutManager(new RtlLinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
            // The category's own post list is handed to PostAdapter directly.
            recyclerView.setAdapter(new PostAdapter(context, item.getPosts(), false));
            more.setOnClickListener(new View.OnClickListener() {
                // The item captured here is the one from this bind. Rebinding replaces the
                // listener, so a click always opens the category the row currently shows.
                @Override
                public void onClick(View view) {
                    ((MainActivity) context).transitionTo(MainActivity.Pages.MORE_POST_TYPE, "articles", item.getId());
                }
            });
        }
    }
}
