/*
 * Wraps the Google Mobile Ads SDK for the app's native ads. One factory builds an
 * AdmobAdapterWrapper bound to the native ad unit id stored in string resources. One call starts
 * the SDK. populateContentAdView fills a NativeAdView from a loaded NativeAd, and
 * AppContentAddLayoutContext.bind calls it whenever the adapter binds an ad row.
 */
package com.apps.liveonlineradio;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.clockbyte.admobadapter.AdmobAdapterWrapper;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

import java.util.List;

public class AdsManager
{
    /**
     * Each call creates a new wrapper instead of reusing one, reading the unit id from
     * R.string.native_advance_new_ad_id every time.
     */
    public static AdmobAdapterWrapper GetAdmobAdapterInstance(Context context)
    {
        return new AdmobAdapterWrapper(context,context.getResources().getString(R.string.native_advance_new_ad_id));
    }
    public static void InitMobileAds(Context context)
    {
        // The completion listener is empty, so no caller learns when initialization finishes or
        // whether it succeeded.
        MobileAds.initialize(context, new OnInitializationCompleteListener()
        {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus)
            {

            }
        });
    }

    /**
     * The layout must contain all six contentad_* ids, with headline, body, call to action and
     * advertiser as TextViews and image and logo as ImageViews; a missing id or other widget type
     * fails at the casts below.
     */
    public static void populateContentAdView(NativeAd nativeAd, NativeAdView adView)
    {
        // Set the ad asset views.
        adView.setHeadlineView(adView.findViewById(R.id.contentad_headline));
        // The views must be registered first, because the getters used below return only what
        // these setters stored.
        adView.setImageView(adView.findViewById(R.id.contentad_image));

        adView.setBodyView(adView.findViewById(R.id.contentad_body));
        adView.setCallToActionView(adView.findViewById(R.id.contentad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.contentad_logo));
        adView.setAdvertiserView(adView.findViewById(R.id.contentad_advertiser));

        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        ((TextView) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());

        List<NativeAd.Image> images = nativeAd.getImages();

        // Only the first image is shown. With an empty list the image view keeps whatever drawable
        // it already had.
        if (images.size() > 0) {
            ((ImageView) adView.getImageView()).setImageDrawable(images.get(0).getDrawable());
        }

        NativeAd.Image icon = nativeAd.getIcon();

        if (icon == null) {
            // INVISIBLE rather than GONE keeps the icon's space, so the layout does not shift when
            // an ad has no icon.
            adView.getIconView().setVisibility(View.INVISIBLE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(
                    icon.getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        // This method tells the Google Mobile Ads SDK that you have finished populating your
        // native ad view with this native ad.
        adView.setNativeAd(nativeAd);

    }

}
