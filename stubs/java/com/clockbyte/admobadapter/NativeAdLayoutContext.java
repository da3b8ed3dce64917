// Stand-in for clockbyte admobadapter (not served here): which layout an ad row uses and how a native ad is bound to it.
package com.clockbyte.admobadapter;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

public abstract class NativeAdLayoutContext {
    private int adLayoutId;

    public void setAdLayoutId(int adLayoutId) {
        this.adLayoutId = adLayoutId;
    }

    public abstract void bind(NativeAdView nativeAdView, NativeAd nativeAd);
}
