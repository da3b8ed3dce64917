// Stand-in for Google Mobile Ads SDK (not served here): a plain house native ad naming the app itself.
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

public class NativeAd {
    private final String headline;
    private final List<Image> images = new ArrayList<>();
    private Image icon;

    private NativeAd(String headline) {
        this.headline = headline;
        // The image and icon are fixed solid colours here; in the Mobile Ads SDK they are the
        // loaded ad's own images.
        images.add(new Image(new ColorDrawable(Color.rgb(191, 40, 29))));
        icon = new Image(new ColorDrawable(Color.DKGRAY));
    }

    public static NativeAd house(Context context) {
        return new NativeAd(String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager())));
    }

    public String getHeadline() {
        return headline;
    }

    public String getBody() {
        return "Thank you for listening with " + headline + ".";
    }

    public String getCallToAction() {
        return "Listen";
    }

    public String getAdvertiser() {
        return "House ad";
    }

    /** A house ad is not a store listing: no store, no price. */
    public String getStore() {
        return null;
    }

    public String getPrice() {
        return null;
    }

    public List<Image> getImages() {
        return images;
    }

    public Image getIcon() {
        return icon;
    }

    public void destroy() {
        images.clear();
        icon = null;
    }

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }

    public static class Image {
        private final Drawable drawable;

        Image(Drawable drawable) {
            this.drawable = drawable;
        }

        public Drawable getDrawable() {
            return drawable;
        }
    }
}
