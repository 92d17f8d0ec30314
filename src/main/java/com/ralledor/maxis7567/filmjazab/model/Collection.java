package com.ralledor.maxis7567.filmjazab.model;

/**
 * A collection of posts, shown with two of its images.
 */
public class Collection {
    private int id;
    private String name;
    private String image1;
    private String image2;
    private int count;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImage1() {
        return image1;
    }

    public String getImage2() {
        return image2;
    }

    public int getCount() {
        return count;
    }
}
