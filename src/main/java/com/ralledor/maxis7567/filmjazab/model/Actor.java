package com.ralledor.maxis7567.filmjazab.model;

/**
 * An actor as the lists show it.
 */
public class Actor {
    private int id;
    private String name;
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
