// Stand-in for Google Mobile Ads SDK (not served here): records that the SDK was started; loads need it.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {
    private static volatile boolean initialized;

    public static void initialize(Context context) {
        initialized = true;
    }

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        initialized = true;
        new Handler(Looper.getMainLooper()).post(() -> listener.onInitializationComplete(new InitializationStatus()));
    }

    /** A load fails when MobileAds.initialize was never called in this process. */
    public static LoadAdError checkLoad() {
        return initialized ? null : new LoadAdError(0, "MobileAds.initialize was not called");
    }
}
