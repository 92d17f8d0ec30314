/*
 * Describes one season: Gson fills seasonName from the JSON key "nameseason", and list holds that
 * season's SeriesLinks entries under the key "list".
 */
package com.ralledor.maxis7567.filmjazab.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SeriesSeason {
    @SerializedName("nameseason")
    private String seasonName;
    private List<SeriesLinks> list;

    public SeriesSeason(String seasonName, List<SeriesLinks> list) {
        this.seasonName = seasonName;
        this.list = list;
    }

    public String getSeasonName() {
        return seasonName;
    }

    public void setSeasonName(String seasonName) {
        this.seasonName = seasonName;
    }

    public List<SeriesLinks> getList() {
        return list;
    }

    public void setList(List<SeriesLinks> list) {
        this.list = list;
    }
}
