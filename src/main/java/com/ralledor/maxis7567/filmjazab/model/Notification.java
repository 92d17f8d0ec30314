package com.ralledor.maxis7567.filmjazab.model;

/**
 * A message from the server to the user.
 */
public class Notification {
    private String title;
    private String content;
    private String date;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getDate() {
        return date;
    }
}
