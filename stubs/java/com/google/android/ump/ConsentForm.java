// Stand-in for Google User Messaging Platform (not served here): holds the form-dismissed listener.
package com.google.android.ump;

/**
 * Has no show method, unlike the UMP interface.
 */
public interface ConsentForm {
    interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError formError);
    }
}
