package com.ralledor.maxis7567.filmjazab.main.search;

import com.ralledor.maxis7567.filmjazab.model.Taxonomy;

import java.util.List;

/**
 * Process-wide cache of filter choices; null means not yet fetched.
 */
public class FilterStatics {
    public static List<Taxonomy> genres = null;
    public static List<Taxonomy> countries = null;
}
