/*
 * Turns a Gson JsonArray of package objects into RecyclerView rows. onCreateViewHolder inflates
 * item_package, and onBindViewHolder hands the object at each position to ViewHolder.bindItem,
 * which fills the title and both prices and attaches the click. The array is held by reference, so
 * getItemCount always reports its current size. Nothing here calls a notify method.
 */
package com.ralledor.maxis7567.filmjazab.main.profile.packages;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galvono.maxis7567.mstools.PriceConvertor;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ralledor.maxis7567.filmjazab.R;

/**
 * One row per package object of the server's list; a click hands the package id to IPackage.
 */
public class Adapter extends RecyclerView.Adapter<Adapter.ViewHolder> {
    private Context context;
    private JsonArray list;
    private IPackage iPackage;

    /**
     * The owner supplies this callback; PackagesFragment uses it to start a purchase with the
     * chosen id.
     */
    public interface IPackage {
        void choose(int id);
    }

    public Adapter(Context context, JsonArray list, IPackage iPackage) {
        this.context = context;
        this.list = list;
        this.iPackage = iPackage;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_package, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Each element must be a JSON object, because getAsJsonObject throws on any other element
        // type.
        holder.bindItem(list.get(position).getAsJsonObject());
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView title, price, sellPrice;
        private View view;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.item_package_title);
            price = itemView.findViewById(R.id.item_package_price);
            sellPrice = itemView.findViewById(R.id.item_package_sellprice);
            view = itemView.findViewById(R.id.item_package_view);
        }

        void bindItem(JsonObject item) {
            // The keys title, price, sell_price and id must all be present: for a missing key, get
            // returns null and the getAs call after it throws while binding.
            title.setText(item.get("title").getAsString());
            // Both amounts are read as long and passed through PriceConvertor.Convert before the
            // currency word is appended.
            price.setText(PriceConvertor.Convert(item.get("price").getAsLong()) + " تومان");
            sellPrice.setText(PriceConvertor.Convert(item.get("sell_price").getAsLong()) + " تومان");
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each bind replaces the listener, and the id is read at click time from the
                    // item captured then, so a recycled holder reports the package it was last
                    // bound to.
                    iPackage.choose(item.get("id").getAsInt());
                }
            });
        }
    }
}
