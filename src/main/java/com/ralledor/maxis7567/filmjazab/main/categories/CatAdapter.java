/*
 * Binds each Taxonomy in the given list to an item_category tile, loading its image through the
 * app's Picasso helper and setting its name. The tile's click handler casts the context to
 * MainActivity and calls transitionTo with SEARCH_CATEGORIES, "article" and the item's id.
 */
package com.ralledor.maxis7567.filmjazab.main.categories;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralledor.maxis7567.filmjazab.R;
import com.ralledor.maxis7567.filmjazab.main.MainActivity;
import com.ralledor.maxis7567.filmjazab.model.Taxonomy;
import com.ralledor.maxis7567.filmjazab.tools.Picasso;

import java.util.List;

/**
 * Category tiles; a tap opens the category's posts in MainActivity.
 */
public class CatAdapter extends RecyclerView.Adapter<CatAdapter.ViewHolder> {
    /**
     * Has to be a MainActivity, since every tile's click casts it.
     */
    private Context context;
    /**
     * Held by reference and read on each bind and count.
     */
    private List<Taxonomy> list;

    public CatAdapter(Context context, List<Taxonomy> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_category, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The holder does the binding, including replacing the click listener for the new item.
        holder.bindItem(list.get(position));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView image;
        private TextView name;

        public ViewHolder(View view) {
            super(view);
            image = view.findViewById(R.id.item_cat_image);
            name = view.findViewById(R.id.item_cat_name);
        }

        void bindItem(Taxonomy item) {
            Picasso.load(item.getImage(), image, true);
            name.setText(item.getName());
            // A fresh listener on each bind, so a recycled tile opens the item it now shows.
            itemView.setOnClickListener(new View.OnClickListener() {
                // same page as the drawer's animation entry
                @Override
                public void onClick(View v) {
                    ((MainActivity) context).transitionTo(MainActivity.Pages.SEARCH_CATEGORIES, "article", item.getId());
                }
            });
        }
    }
}
