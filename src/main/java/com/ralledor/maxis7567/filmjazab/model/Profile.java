/*
 * Gson target for the signed-in user's profile JSON. @SerializedName maps the snake_case keys
 * expire_date, first_name, last_name and display_name onto camel-case fields, and the class has
 * getters only.
 */
package com.ralledor.maxis7567.filmjazab.model;

import com.google.gson.annotations.SerializedName;

/**
 * The signed-in user.
 */
public class Profile {
    private String username;
    private boolean vip;
    /**
     * Kept as the server's string; no date parsing happens here.
     */
    @SerializedName("expire_date")
    private String expireDate;
    @SerializedName("first_name")
    private String fName;
    @SerializedName("last_name")
    private String lName;
    @SerializedName("display_name")
    private String displayName;
    private String phone;

    public String getUsername() {
        return username;
    }

    public boolean isVip() {
        return vip;
    }

    public String getExpireDate() {
        return expireDate;
    }

    public String getfName() {
        return fName;
    }

    public String getlName() {
        return lName;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getPhone() {
        return phone;
    }
}
