package com.ralledor.maxis7567.filmjazab.model;

/**
 * A season or an episode row: title, picture and episode count.
 */
public class Season {
    private String title;
    private String pic;
    private int count;

    public Season(String title, String pic, int count) {
        this.title = title;
        this.pic = pic;
        this.count = count;
    }

    public String getTitle() {
        return title;
    }

    public String getPic() {
        return pic;
    }

    public int getCount() {
        return count;
    }
}
