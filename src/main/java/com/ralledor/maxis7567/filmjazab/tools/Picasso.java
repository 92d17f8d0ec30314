package com.ralledor.maxis7567.filmjazab.tools;

import android.widget.ImageView;

import com.squareup.picasso.RequestCreator;

/**
 * Short calls for loading an image URL into an ImageView with the Picasso library. The boolean
 * of the list rows (posts, collections, actors) asks to scale the image down to the view's size,
 * cropped to fill it.
 */
public class Picasso {

    /**
     * Built on first use from the app's Context. Picasso.get() would take it from the library's
     * PicassoProvider, which only a merged manifest declares (not this build's, nor Robolectric's).
     */
    private static com.squareup.picasso.Picasso picasso;

    public static void load(String url, ImageView imageView) {
        load(url, imageView, 0, false);
    }

    public static void load(String url, ImageView imageView, boolean fit) {
        load(url, imageView, 0, fit);
    }

    public static void load(String url, ImageView imageView, int placeholder) {
        load(url, imageView, placeholder, false);
    }

    /**
     * A placeholder of 0 means none; it also shows when the URL is null, empty or fails.
     */
    public static void load(String url, ImageView imageView, int placeholder, boolean fit) {
        // Picasso refuses an empty path, and a null one only shows the placeholder.
        if (url != null && url.isEmpty()) url = null;
        if (picasso == null) {
            picasso = new com.squareup.picasso.Picasso.Builder(imageView.getContext().getApplicationContext()).build();
        }
        RequestCreator request = picasso.load(url);
        if (placeholder != 0) request.placeholder(placeholder).error(placeholder);
        if (fit) request.fit().centerCrop();
        request.into(imageView);
    }
}
