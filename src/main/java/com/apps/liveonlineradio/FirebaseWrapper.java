/*
 * Sends usage events to Firebase Analytics. LogToFirebase logs a select_content event that pairs a
 * station with a screen title, then sets collection, the session timeout, the user id and a user
 * property on the shared instance. LogToFirebaseActivityView logs a custom event named after a
 * lowercased activity title.
 */
package com.apps.liveonlineradio;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

public class FirebaseWrapper
{
    public static void LogToFirebase(Context context, String RadioStation, String screenTitle)
    {
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);

        // Every event carries the same item id, 100, parsed from this fixed string.
        String id = "100";
        String name = screenTitle;


        Bundle bundle = new Bundle();
        bundle.putInt(FirebaseAnalytics.Param.ITEM_ID, Integer.parseInt(id));
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, RadioStation+": "+name);
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, name);
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);

        mFirebaseAnalytics.setAnalyticsCollectionEnabled(true);

        // The value is in milliseconds, so this sets a 500 second session timeout.
        mFirebaseAnalytics.setSessionTimeoutDuration(500 * 1000);

        // Every install reports the same fixed user id.
        mFirebaseAnalytics.setUserId("LiveOnlineRadio");

        mFirebaseAnalytics.setUserProperty("Radio","Radio Apps data...");
    }
    public static void LogToFirebaseActivityView(Context context,String activityTitle)
    {
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
        Bundle params = new Bundle();
        params.putString(activityTitle,activityTitle);
        // The event name is the lowercased title, while the single parameter uses the original
        // title as both key and value.
        mFirebaseAnalytics.logEvent(activityTitle.toLowerCase(), params);
    }
    public static void LogActivitySession(Context context)
    {
    }
}
