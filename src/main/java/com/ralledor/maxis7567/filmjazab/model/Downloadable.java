package com.ralledor.maxis7567.filmjazab.model;

/**
 * One file of an episode: a title naming the quality and its link.
 */
public class Downloadable {
    private String title;
    private String link;

    public String getTitle() {
        return title;
    }

    public String getLink() {
        return link;
    }
}
