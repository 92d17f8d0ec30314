/*
 * Shows the given notifications as a vertical list in a dialog as wide as the window. An anonymous
 * RecyclerView adapter binds each Notification's title, content and date into an item_notification
 * row, and the close button dismisses the dialog.
 */
package com.ralledor.maxis7567.filmjazab.dialogs;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralledor.maxis7567.filmjazab.R;
import com.ralledor.maxis7567.filmjazab.model.Notification;

import java.util.List;

/**
 * Lists the user's notifications, one row each with title, text and date, in the given order.
 */
public class DialogNotification extends AppCompatDialog {

    @Override
    public void show() {
        // The window is adjusted after super.show(): its background is made transparent, its width
        // fills the screen and its height wraps the content.
        super.show();
        Window window = getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * The list is not copied here; the adapter reads it on every bind and count.
     */
    public DialogNotification(Context context, final List<Notification> list) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_notification, null);
        setContentView(view);

        view.findViewById(R.id.dialog_notification_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        RecyclerView rec = view.findViewById(R.id.dialog_notification_rec);
        rec.setLayoutManager(new LinearLayoutManager(context));
        // Anonymous adapter with a single view type. Each row is inflated from item_notification
        // into the RecyclerView as parent.
        rec.setAdapter(new RecyclerView.Adapter<ViewHolder>() {
            @NonNull
            @Override
            public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_notification, parent, false));
            }

            @Override
            public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
                Notification item = list.get(position);
                holder.title.setText(item.getTitle());
                holder.content.setText(item.getContent());
                holder.date.setText(item.getDate());
            }

            @Override
            public int getItemCount() {
                // An empty list shows no rows, only the rest of the dialog.
                return list.size();
            }
        });
    }

    /**
     * Holds the three text views found once per row view, so binding does no lookups.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView title, content, date;

        ViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.item_notification_title);
            content = view.findViewById(R.id.item_notification_content);
            date = view.findViewById(R.id.item_notification_date);
        }
    }
}
