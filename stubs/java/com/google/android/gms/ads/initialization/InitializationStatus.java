// Stand-in for Google Mobile Ads SDK (not served here): the (empty) status handed to the init listener.
package com.google.android.gms.ads.initialization;

/**
 * Has no adapter status map, unlike the SDK's class.
 */
public class InitializationStatus {
}
