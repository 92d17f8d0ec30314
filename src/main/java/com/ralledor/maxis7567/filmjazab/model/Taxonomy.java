package com.ralledor.maxis7567.filmjazab.model;

import java.io.Serializable;

/**
 * A named item: category (article), genre or country.
 */
public class Taxonomy implements Serializable {
    private int id;
    private String name;
    // categories only
    private String image;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }
}
