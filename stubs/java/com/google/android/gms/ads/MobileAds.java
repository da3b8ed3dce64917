// Stand-in for Google Mobile Ads SDK (not served here): records that the SDK was started; loads need it and a network.
package com.google.android.gms.ads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {
    private static volatile boolean initialized;

    /**
     * Only sets the flag checkLoad reads; no SDK is started.
     */
    public static void initialize(Context context) {
        initialized = true;
    }

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        initialized = true;
        new Handler(Looper.getMainLooper()).post(() -> listener.onInitializationComplete(new InitializationStatus()));
    }

    /** A load fails when MobileAds.initialize was never called in this process, or when there is no network. */
    public static LoadAdError checkLoad(Context context) {
        if (!initialized) {
            return new LoadAdError(0, "MobileAds.initialize was not called");
        }
        ConnectivityManager connectivity = context.getSystemService(ConnectivityManager.class);
        return connectivity.getActiveNetworkInfo() != null ? null : new LoadAdError(2, "Network error");
    }
}
