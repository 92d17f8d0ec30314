/*
 * Plain holder for one home-page category: an id, a title and its Post list, with a no-argument
 * constructor and setters so it can be filled field by field.
 */
package com.ralledor.maxis7567.filmjazab.model;

import java.util.List;

/**
 * One category row of the home page with its posts.
 */
public class LoopCat {
    private int id;
    private String title;
    /**
     * The setter stores the list as given, without copying it, and the field is null until
     * setPosts runs.
     */
    private List<Post> posts;

    public LoopCat() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<Post> getPosts() {
        return posts;
    }

    public void setPosts(List<Post> posts) {
        this.posts = posts;
    }
}
