// Stand-in for Google Mobile Ads SDK (not served here): called on the main thread after MobileAds.initialize.
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus initializationStatus);
}
