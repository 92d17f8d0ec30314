/*
 * Shows collections in a RecyclerView, where each row has two cover images, a name and an item
 * count. Tapping a row asks the hosting MainActivity to switch to the SEARCH_CATEGORIES page with
 * the "collection" key and the collection's id. Paging works as in the other adapters: the paging
 * constructor starts empty with the vertical layout, calls loadMore when the last row is bound,
 * and the caller appends pages with addList. clearList resets the adapter for a fresh search.
 */
package com.ralledor.maxis7567.filmjazab;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralledor.maxis7567.filmjazab.main.MainActivity;
import com.ralledor.maxis7567.filmjazab.model.Collection;
import com.ralledor.maxis7567.filmjazab.tools.Picasso;

import java.util.ArrayList;
import java.util.List;

public class CollectionAdapter extends RecyclerView.Adapter<CollectionAdapter.ViewHolder> {
    private Context context;
    private List<Collection> list;
    private IPagination iPagination;
    private boolean isVertical = false;

    public CollectionAdapter(Context context, IPagination iPagination) {
        this.context = context;
        list = new ArrayList<>();
        this.iPagination = iPagination;
        isVertical = true;
    }

    public CollectionAdapter(Context context, List<Collection> list, boolean isVertical) {
        this.context = context;
        this.list = list;
        this.isVertical = isVertical;
    }

    public void clearList() {
        // Swaps in a new list instead of clearing the old one, so a list passed to the second
        // constructor is left intact. notifyDataSetChanged is used because every position is
        // invalidated at once.
        list = new ArrayList<>();
        notifyDataSetChanged();
    }

    public void addList(List<Collection> list) {
        this.list.addAll(list);
        // The start index is the old size. For example, 15 rows plus 5 new ones give the range
        // 15..19.
        notifyItemRangeInserted(this.list.size() - list.size(), list.size());
    }

    public interface IPagination {
        void loadMore();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (isVertical)
            return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_collection_vertical, parent, false));
        else
            return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_collection, parent, false));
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
        private ImageView image1, image2;
        private TextView name, count;
        //endregion

        public ViewHolder(View view) {
            super(view);
            image1 = view.findViewById(R.id.item_collection_image1);
            image2 = view.findViewById(R.id.item_collection_image2);
            name = view.findViewById(R.id.item_collection_name);
            count = view.findViewById(R.id.item_collection_count);
        }

        void bindItem(Collection item) {
            Picasso.load(item.getImage1(), image1, true);
            Picasso.load(item.getImage2(), image2, true);
            name.setText(item.getName());
            count.setText("تعداد: " + item.getCount());
            //region Jumps
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((MainActivity) context).transitionTo(MainActivity.Pages.SEARCH_CATEGORIES, "collection", item.getId());
                }
            });
            //endregion
        }
    }
}
