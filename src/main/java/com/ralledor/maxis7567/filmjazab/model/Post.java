/*
 * Gson target for a post's JSON. Each field is read from the key of the same name, except imdbRate
 * and previewLink, which @SerializedName maps from snake_case keys. There are only getters, so
 * values come from parsing alone.
 */
package com.ralledor.maxis7567.filmjazab.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * A film or series as the server lists it; Serializable for the carousel's arguments.
 */
public class Post implements Serializable {
    private int id;
    private String title;
    private String image;
    /**
     * SinglePostActivity compares this with "series" to choose between the seasons page and a
     * single download list, so it must be present when the download button is used.
     */
    private String type;
    private int season;
    private int episode;
    private String year;
    private String country;
    /**
     * Kept as the server's string; SinglePostActivity prints it after "IMDB ".
     */
    @SerializedName("imdb_rate")
    private String imdbRate;
    /**
     * Both lists are null when their key is absent, which is why SinglePostActivity checks genres
     * for null before joining the names.
     */
    private List<Taxonomy> genres;
    private List<Taxonomy> countries;
    private boolean subed;
    private boolean dubed;
    /**
     * SinglePostActivity plays this link as the preview.
     */
    @SerializedName("preview_link")
    private String previewLink;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    public String getType() {
        return type;
    }

    public int getSeason() {
        return season;
    }

    public int getEpisode() {
        return episode;
    }

    public String getYear() {
        return year;
    }

    public String getCountry() {
        return country;
    }

    public String getImdbRate() {
        return imdbRate;
    }

    public List<Taxonomy> getGenres() {
        return genres;
    }

    public List<Taxonomy> getCountries() {
        return countries;
    }

    public boolean isSubed() {
        return subed;
    }

    public boolean isDubed() {
        return dubed;
    }

    public String getPreviewLink() {
        return previewLink;
    }
}
