package com.apps.liveonlineradio;

import android.content.Context;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

/**
 * Loads a url into an ImageView off the UI thread; while loading and on failure the view keeps
 * what it shows.
 */
public class ImageLoader {

    public ImageLoader(Context context) {
    }

    public void SetImageInImageView(String url, ImageView view) {
        // A null or blank url sends no request, and the view keeps whatever it already shows.
        if (url == null || url.trim().length() == 0)
            return;
        Picasso.get().load(url).noPlaceholder().into(view);
    }
}
