package com.ralledor.maxis7567.filmjazab.model;

import com.google.gson.annotations.SerializedName;

/**
 * One payment of the user; price is a string of digits.
 */
public class Transaction {
    @SerializedName("ref_id")
    private String refID;
    private String date;
    private String price;
    private String status;

    public String getRefID() {
        return refID;
    }

    public String getDate() {
        return date;
    }

    public String getPrice() {
        return price;
    }

    public String getStatus() {
        return status;
    }
}
