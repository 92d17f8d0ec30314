/*
 * Shows a list of transactions in a RecyclerView, one row per entry, with each row's reference id,
 * date, formatted price and a status colored by outcome. The adapter inflates the row layout and
 * hands the Transaction at each position to its holder. The holder does all the formatting and
 * coloring.
 */
package com.ralledor.maxis7567.filmjazab.main.profile.transactions;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galvono.maxis7567.mstools.PriceConvertor;
import com.ralledor.maxis7567.filmjazab.R;
import com.ralledor.maxis7567.filmjazab.model.Transaction;

import java.util.List;

public class Adapter extends RecyclerView.Adapter<Adapter.ViewHolder> {
    /**
     * Source of both the item count and the data bound at each position; the constructor keeps the
     * passed list itself.
     */
    private List<Transaction> list;
    /**
     * Used both to inflate rows and, from the inner holder, to resolve colors; the holder is
     * non-static so it can reach this field.
     */
    private Context context;

    public Adapter(Context context, List<Transaction> list) {
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public Adapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_transaction, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Adapter.ViewHolder holder, int position) {
        holder.bindItem(list.get(position));

    }

    @Override
    public int getItemCount() {
        return this.list.size();
    }

    /**
     * Looks up the four text views once per inflated row, so rebinding on scroll only sets text
     * and color.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView refid;
        private TextView date;
        private TextView price;
        private TextView status;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            refid = itemView.findViewById(R.id.item_transaction_refid);
            date = itemView.findViewById(R.id.item_transaction_date);
            price = itemView.findViewById(R.id.item_transaction_price);
            status = itemView.findViewById(R.id.item_transaction_status);
        }

        public void bindItem(Transaction transaction) {
            refid.setText(transaction.getRefID());
            date.setText(transaction.getDate());
            // Price must be a decimal integer string, or Long.parseLong throws
            // NumberFormatException; the number is formatted by PriceConvertor and followed by the
            // currency word.
            price.setText(PriceConvertor.Convert(Long.parseLong(transaction.getPrice())) + " تومان");
            status.setText(transaction.getStatus());
            // Only an exact match of the success status text turns the label green; any other
            // status is red. Both branches set a color because a recycled holder would otherwise
            // keep the previous row's color.
            if (transaction.getStatus().equals("تراکنش موفق")) {
                status.setTextColor(context.getResources().getColor(com.onurkaganaldemir.ktoastlib.R.color.green));
            } else {
                status.setTextColor(context.getResources().getColor(com.onurkaganaldemir.ktoastlib.R.color.red));

            }
        }
    }
}
