/*
 * Binds Season objects to RecyclerView rows that show a picture, a title and an episode count. A
 * tap on a row is reported to the caller through IOnSelect as that row's position, and the caller
 * decides what selection means.
 */
package com.ralledor.maxis7567.filmjazab.post.download.seasons;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralledor.maxis7567.filmjazab.R;
import com.ralledor.maxis7567.filmjazab.model.Season;
import com.ralledor.maxis7567.filmjazab.tools.Picasso;

import java.util.List;

public class Adapter extends RecyclerView.Adapter<Adapter.ViewHolder> {
    private Context context;
    private List<Season> list;
    private IOnSelect iOnSelect;

    public Adapter(Context context, List<Season> list, IOnSelect iOnSelect) {
        this.context = context;
        this.list = list;
        this.iOnSelect = iOnSelect;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_seasons, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.bindItem(list.get(position));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Holds the three row views, looked up once per inflated row and reused on every rebind.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView pic;
        private TextView title, count;

        public ViewHolder(View view) {
            super(view);
            pic = view.findViewById(R.id.item_seasons_image);
            title = view.findViewById(R.id.item_seasons_title);
            count = view.findViewById(R.id.item_seasons_count);
        }

        void bindItem(Season season) {
            // An empty picture path skips the image load entirely; calling length() on a null path
            // would throw.
            if (season.getPic().length() > 0)
                Picasso.load(season.getPic(), pic);
            title.setText(season.getTitle());
            count.setText("تعداد قسمت ها: " + season.getCount());
            // The listener is replaced on each bind. The position is read at click time, so it
            // reflects the row's current place in the adapter, or NO_POSITION (-1) if the row is
            // no longer bound.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    iOnSelect.selectedData(getAbsoluteAdapterPosition());
                }
            });
        }
    }

    /**
     * pos is an index into the adapter's list, which callers use as the season index.
     */
    public interface IOnSelect {
        public void selectedData(int pos);
    }
}
