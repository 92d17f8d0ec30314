/*
 * Pairs one title with two lists of Downloadable entries, subs and dubs. Gson binds "title"
 * through @SerializedName, while subs and dubs take their JSON keys from the field names.
 */
package com.ralledor.maxis7567.filmjazab.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SeriesLinks {
    @SerializedName("title")
    private String title;
    /**
     * The constructor and setters store the lists as given, with no null checks.
     */
    private List<Downloadable> subs;
    private List<Downloadable> dubs;

    public SeriesLinks(String title, List<Downloadable> subs, List<Downloadable> dubs) {
        this.title = title;
        this.subs = subs;
        this.dubs = dubs;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<Downloadable> getSubs() {
        return subs;
    }

    public void setSubs(List<Downloadable> subs) {
        this.subs = subs;
    }

    public List<Downloadable> getDubs() {
        return dubs;
    }

    public void setDubs(List<Downloadable> dubs) {
        this.dubs = dubs;
    }
}
