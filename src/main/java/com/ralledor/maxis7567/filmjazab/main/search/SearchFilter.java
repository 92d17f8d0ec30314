package com.ralledor.maxis7567.filmjazab.main.search;

import java.util.ArrayList;
import java.util.List;

/**
 * Zero years and default labels add no query parameter.
 */
public class SearchFilter {
    public List<Integer> genreId = new ArrayList<>();
    public List<Integer> countryId = new ArrayList<>();
    public String order = "جدید ترین ها";
    public String sub = "همه";
    public int yearFrom = 0;
    public int yearTo = 0;
}
