/*
 * Shows one native ad in fl_adplaceholder. onCreate starts Mobile Ads initialization and then,
 * without waiting for it, builds an AdLoader and loads a single ad request. The loaded callback
 * puts the ad into a NativeAdView filled by AdsManager.populateContentAdView, and the listener
 * only logs failures. The nativeAd field holds the ad on screen so a later one can replace it.
 */
package com.apps.liveonlineradio;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;

import org.json.JSONException;

@SuppressWarnings("deprecation")
public class NativeAdvance extends Activity {

    /**
     * Owns the displayed ad: when a new one arrives, this one is destroyed before the field is
     * overwritten.
     */
    private NativeAd nativeAd;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_native_ad);
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                Log.e("init....","");
            }
        });

        // Set up the AdLoader.
        AdLoader.Builder builder = new AdLoader.Builder(getApplicationContext(), "SYTxdbt");
        builder.forNativeAd(
                new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(NativeAd ad) {
                        // isDestroyed exists only from API 17, so on older devices this stays
                        // false and only the finishing and configuration-change checks apply.
                        boolean isDestroyed = false;

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                            isDestroyed = isDestroyed();
                        }
                        // An ad that arrives after the screen is gone or being recreated is
                        // destroyed at once and never shown.
                        if (isDestroyed || isFinishing() || isChangingConfigurations()) {
                            ad.destroy();
                            return;
                        }
                        if (nativeAd != null) {
                            nativeAd.destroy();
                        }
                        nativeAd = ad;
                        FrameLayout frameLayout = findViewById(R.id.fl_adplaceholder);
                        // The view is inflated unattached (false) so the placeholder can be
                        // emptied first and then hold exactly one ad view.
                        NativeAdView adView = (NativeAdView) getLayoutInflater().inflate(R.layout.ad_content, frameLayout, false);

                        AdsManager.populateContentAdView(ad, adView);
                        // Clearing the placeholder first keeps a replacement ad from stacking on
                        // top of the previous one.
                        frameLayout.removeAllViews();
                        frameLayout.addView(adView);
                    }
                });



        // Set AdListener for the ad request.
        AdListener adListener = new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                // One of the calls that build the message declares the checked JSONException, so
                // it must be caught here.
                try {
                    String error =
                            adError.getMessage()
                                    + "\n" + adError.getResponseInfo() + "\n" + adError.zzb();
                    Log.e("error",error);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
        // Default native options; nothing is customised.
        NativeAdOptions options = new NativeAdOptions.Builder().build();
        AdLoader adLoader = builder.withAdListener(adListener).withNativeAdOptions(options).build();

        AdRequest adRequest = new AdRequest.Builder().build();
        // Issues one request; onNativeAdLoaded or onAdFailedToLoad runs when it settles.
        adLoader.loadAd(adRequest);

    }

}
