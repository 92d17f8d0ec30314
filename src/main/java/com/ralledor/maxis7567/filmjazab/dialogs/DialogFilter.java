/*
 * Edits a search filter in a dialog. It copies the incoming genre and country ids into its own
 * lists and shows order, dub/sub and years in two spinners and a range slider. On apply it builds
 * a new SearchFilter from those controls. Genre and country choices go through a second
 * multi-choice AlertDialog, which rewrites the copied list and its summary text. Apply and reset
 * each dismiss before calling back; close only dismisses.
 */
package com.ralledor.maxis7567.filmjazab.dialogs;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialog;

import com.google.android.material.slider.RangeSlider;
import com.ralledor.maxis7567.filmjazab.R;
import com.ralledor.maxis7567.filmjazab.main.search.FilterStatics;
import com.ralledor.maxis7567.filmjazab.main.search.SearchFilter;
import com.ralledor.maxis7567.filmjazab.model.Taxonomy;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Search filter: genres and countries (several of each, from FilterStatics), order, dub/sub and a
 * year range. The given filter is only read; apply hands back a new one, reset asks the caller to
 * restore the defaults.
 */
public class DialogFilter extends AppCompatDialog {

    // The labels SearchFragment matches; the first of each is SearchFilter's default.
    private static final String[] ORDERS = {"جدید ترین ها", "IMDB", "به ترتیب سال (صعودی)", "به ترتیب سال (نزولی)"};
    /**
     * Spinner labels for the dub/sub choice; the chosen label is written back as is into
     * SearchFilter.sub.
     */
    private static final String[] SUBS = {"همه", "دوبله فارسی", "زیرنویس فارسی"};

    /**
     * Working copies of the caller's ids. The choose dialogs edit them, and apply hands these same
     * list objects to the new filter.
     */
    private final List<Integer> genreId;
    private final List<Integer> countryId;

    @Override
    public void show() {
        super.show();
        Window window = getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public DialogFilter(Context context, SearchFilter searchFilter, final ISearchFilter iSearchFilter) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_filter, null);
        setContentView(view);

        // Copied rather than shared, so closing the dialog without apply leaves searchFilter's
        // lists unchanged.
        genreId = new ArrayList<>(searchFilter.genreId);
        countryId = new ArrayList<>(searchFilter.countryId);

        final TextView genres = view.findViewById(R.id.dialog_filter_genres);
        showNames(genres, FilterStatics.genres, genreId);
        genres.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                choose("ژانر", FilterStatics.genres, genreId, genres);
            }
        });

        final TextView countries = view.findViewById(R.id.dialog_filter_country);
        showNames(countries, FilterStatics.countries, countryId);
        countries.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                choose("کشور", FilterStatics.countries, countryId, countries);
            }
        });

        final Spinner order = view.findViewById(R.id.dialog_filter_order);
        order.setAdapter(labels(context, ORDERS));
        // The stored order is looked up by its text, so it has to match an ORDERS entry exactly to
        // be preselected; sub works the same way against SUBS.
        order.setSelection(Arrays.asList(ORDERS).indexOf(searchFilter.order));

        final Spinner sub = view.findViewById(R.id.dialog_filter_sub);
        sub.setAdapter(labels(context, SUBS));
        sub.setSelection(Arrays.asList(SUBS).indexOf(searchFilter.sub));

        // The slider starts at the whole range; a year of 0 (no bound) keeps that end.
        final RangeSlider years = view.findViewById(R.id.dialog_filter_range_slider);
        // With both years 0 the slider keeps its layout defaults. With yearFrom 2010 and yearTo 0
        // it gets 2010 up to its own maximum.
        if (searchFilter.yearFrom != 0 || searchFilter.yearTo != 0) {
            years.setValues(searchFilter.yearFrom == 0 ? years.getValueFrom() : (float) searchFilter.yearFrom,
                    searchFilter.yearTo == 0 ? years.getValueTo() : (float) searchFilter.yearTo);
        }

        view.findViewById(R.id.dialog_filter_apply).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchFilter filter = new SearchFilter();
                // Handed over without another copy, so the new filter owns the lists edited here.
                filter.genreId = genreId;
                filter.countryId = countryId;
                filter.order = (String) order.getSelectedItem();
                filter.sub = (String) sub.getSelectedItem();
                // A thumb left at its end of the range means no bound (0).
                List<Float> values = years.getValues();
                // Example: on a slider from 1950 to 2024, thumbs at 1950 and 2000.4 give yearFrom
                // 0 and yearTo 2000, which reopens as 1950 to 2000.
                filter.yearFrom = values.get(0) > years.getValueFrom() ? Math.round(values.get(0)) : 0;
                filter.yearTo = values.get(1) < years.getValueTo() ? Math.round(values.get(1)) : 0;
                // Closes first, then hands the new filter to the caller.
                dismiss();
                iSearchFilter.apply(filter);
            }
        });

        view.findViewById(R.id.dialog_filter_reset).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                iSearchFilter.reset();
            }
        });

        view.findViewById(R.id.dialog_filter_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Spinner adapter over fixed labels, using the platform's simple item and dropdown row
     * layouts.
     */
    private static ArrayAdapter<String> labels(Context context, String[] labels) {
        ArrayAdapter<String> adapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, labels);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        return adapter;
    }

    /**
     * Multi-choice list of the items; OK replaces the chosen ids, in the items' order.
     */
    private void choose(String title, final List<Taxonomy> items, final List<Integer> chosen, final TextView target) {
        // names and checked run parallel to items, index for index; checked starts from the ids
        // already chosen.
        String[] names = new String[items.size()];
        final boolean[] checked = new boolean[items.size()];
        for (int i = 0; i < items.size(); i++) {
            names[i] = items.get(i).getName();
            checked[i] = chosen.contains(items.get(i).getId());
        }
        new AlertDialog.Builder(getContext())
                .setTitle(title)
                .setMultiChoiceItems(names, checked, new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                        // Only the local array changes while the list is open, so Cancel throws
                        // away the ticks.
                        checked[which] = isChecked;
                    }
                })
                .setPositiveButton("تایید", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Rebuilt in the order of items, so ids that no item carries are dropped.
                        // Example: chosen [7, 3], items ordered 3, 5, 7, and 5 newly ticked gives
                        // [3, 5, 7].
                        chosen.clear();
                        for (int i = 0; i < items.size(); i++) {
                            if (checked[i]) chosen.add(items.get(i).getId());
                        }
                        showNames(target, items, chosen);
                    }
                })
                .setNegativeButton("انصراف", null)
                .show();
    }

    // The chosen names joined; none chosen leaves the hint ("all").
    private void showNames(TextView target, List<Taxonomy> items, List<Integer> chosen) {
        // Goes through items rather than chosen, so names appear in item order and unmatched ids
        // show nothing.
        List<String> names = new ArrayList<>();
        for (Taxonomy item : items) {
            if (chosen.contains(item.getId())) names.add(item.getName());
        }
        // Joined with the Arabic comma the Persian labels use.
        target.setText(TextUtils.join("، ", names));
    }

    /**
     * Caller's callbacks: apply receives the new filter, and reset carries no data.
     */
    public interface ISearchFilter {
        void apply(SearchFilter filter);

        void reset();
    }
}
