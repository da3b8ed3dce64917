// Stand-in for Google User Messaging Platform (not served here): an update is recorded in the app's preferences; after it ads may be requested.
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

public class ConsentInformation {
    private static final String KEY_UPDATED = "consent_info_updated";
    private static final String KEY_UNDER_AGE = "tag_for_under_age_of_consent";
    private final SharedPreferences prefs;

    ConsentInformation(Context context) {
        prefs = context.getSharedPreferences("ump_consent", Context.MODE_PRIVATE);
    }

    public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
                                         OnConsentInfoUpdateSuccessListener onSuccess,
                                         OnConsentInfoUpdateFailureListener onFailure) {
        new Handler(Looper.getMainLooper()).post(() -> {
            boolean saved = prefs.edit().putBoolean(KEY_UPDATED, true)
                    .putBoolean(KEY_UNDER_AGE, params.tagForUnderAgeOfConsent).commit();
            if (saved) {
                onSuccess.onConsentInfoUpdateSuccess();
            } else {
                onFailure.onConsentInfoUpdateFailure(new FormError(0, "Could not save the consent information"));
            }
        });
    }

    /**
     * True once any update was saved, whatever the consent; the UMP SDK answers from whether
     * consent was obtained or is not required.
     */
    public boolean canRequestAds() {
        return prefs.getBoolean(KEY_UPDATED, false);
    }

    public interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    public interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(FormError formError);
    }
}
