// Stand-in for Google Mobile Ads SDK (not served here): why an ad load failed.
package com.google.android.gms.ads;

import org.json.JSONException;
import org.json.JSONObject;

public class LoadAdError extends AdError {
    public LoadAdError(int code, String message) {
        super(code, message);
    }

    /** House ads come from no ad network, so there is no response info. */
    public String getResponseInfo() {
        // Always null here; the SDK's version returns a ResponseInfo.
        return null;
    }

    /** The error as JSON. */
    public JSONObject zzb() throws JSONException {
        return new JSONObject().put("Code", code).put("Message", getMessage());
    }
}
