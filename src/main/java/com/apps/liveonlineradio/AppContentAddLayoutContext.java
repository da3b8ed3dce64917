/*
 * Supplies a custom native ad layout to the admobadapter wrapper: the constructor sets the layout
 * id, and bind hands each ad to AdsManager.
 */
package com.apps.liveonlineradio;

import com.clockbyte.admobadapter.NativeAdLayoutContext;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

public class AppContentAddLayoutContext extends NativeAdLayoutContext
{
    public AppContentAddLayoutContext(int newLayoutId) {
        super();
        setAdLayoutId(newLayoutId);
    }

    @Override
    public void bind(NativeAdView adView, NativeAd nativeAd) {

        // Binding is skipped when either the view or the ad is null.
        if (adView != null && nativeAd != null) {

            AdsManager.populateContentAdView(nativeAd, adView);

        }

    }

}
