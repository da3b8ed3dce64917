// Stand-in for Google Mobile Ads SDK (not served here): an ad request (house ads need no targeting).
package com.google.android.gms.ads;

public class AdRequest {
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
