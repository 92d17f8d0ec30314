/*
 * Shows Season entries as RecyclerView rows with a picture and a title, and reports taps back
 * through IOnSelect. Each row is inflated from item_episode and filled by ViewHolder.bindItem. Its
 * click handler passes the row's adapter position to the callback given to the constructor. The
 * list is read directly and never copied, so the caller keeps ownership of it.
 */
package com.ralledor.maxis7567.filmjazab.post.download.episods;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ralledor.maxis7567.filmjazab.R;
import com.ralledor.maxis7567.filmjazab.model.Season;
import com.ralledor.maxis7567.filmjazab.tools.Picasso;

import java.util.List;

public class Adapter extends RecyclerView.Adapter<Adapter.ViewHolder> {
    private Context context;
    private List<Season> list;
    private IOnSelect iOnSelect;

    /**
     * Callback the owner supplies; pos is the tapped row's index in the list, the same index
     * onBindViewHolder used to fetch its Season.
     */
    public interface IOnSelect {
        void selectedData(int pos);
    }

    public Adapter(Context context, List<Season> list, IOnSelect iOnSelect) {
        this.context = context;
        this.list = list;
        this.iOnSelect = iOnSelect;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        return new ViewHolder(inflater.inflate(R.layout.item_episode, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Season model = list.get(position);
        holder.bindItem(model);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView pic;
        private TextView title;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            pic = itemView.findViewById(R.id.item_seasons_image);
            title = itemView.findViewById(R.id.item_seasons_title);
        }

        void bindItem(Season item) {
            // A picture is loaded only for a non-empty URL; an empty string leaves the ImageView
            // untouched.
            if (item.getPic().length() > 0) {
                Picasso.load(item.getPic(), pic);
            }
            title.setText(item.getTitle());
            // The listener is set again on every bind and reads the position when the click
            // happens, not when the row was bound.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    iOnSelect.selectedData(getAbsoluteAdapterPosition());
                }
            });
        }
    }
}
