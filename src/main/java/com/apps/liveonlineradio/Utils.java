/*
 * Static helpers shared by the app's screens. screenStack records open activities through
 * AddActivity so that ClearAllActivity can finish them all. ContactUs, GotoWebVersion, Submit and
 * RateUs each open a VIEW intent with NO_HISTORY, NEW_DOCUMENT and MULTIPLE_TASK set, and fall
 * back to a plainer address if no app handles it. AppExit cancels the notification, stops
 * ForegroundService if it is running, finishes the task's activities and ends the process.
 */
package com.apps.liveonlineradio;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

import com.apps.liveonlineradio.activities.MainActivity;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.UUID;

public class Utils {
    /**
     * Each added activity gets a random UUID key, so the tag is ignored and the same activity
     * added twice gets two entries. Entries of destroyed activities are dropped on the next add.
     */
    public static HashMap<String, Activity> screenStack;

    public static void AddActivity(String tag, Activity activity) {
        if (screenStack == null)
            screenStack = new HashMap<>();
        // Removing from the values view also removes those entries from the map; isDestroyed needs
        // API 17.
        screenStack.values().removeIf(Activity::isDestroyed);
        // A null activity still triggers the cleanup above but adds nothing.
        if (activity != null) {
            UUID random = UUID.randomUUID();

            screenStack.put (random.toString(), activity);
        }
    }

    /**
     * Joins with commas and no trailing comma, e.g. ["a","b","c"] becomes "a,b" + ",c" = "a,b,c";
     * an empty list gives "".
     */
    public static String ArrayListToString(ArrayList<String> stringArrayList) {
        StringBuilder builder = new StringBuilder();
        for (String input : stringArrayList) {
            builder.append(input);
            builder.append(",");
        }
        String output = builder.toString();

        // toString never returns null, so only the length check matters; it keeps an empty list
        // from hitting substring(0, -1).
        if (output != null && output.length() > 0) {
            output = output.substring(0, (output.length() - 1));
        }

        return output;
    }

    public static void ClearAllActivity() {
        // Activities are finished but stay in the map until a later AddActivity drops the
        // destroyed ones.
        if (screenStack != null && screenStack.size() > 0) {
            Set<String> keyList = screenStack.keySet();
            Iterator<String> stringIterator = keyList.iterator();

            while (stringIterator.hasNext()) {
                String currentKey = stringIterator.next();
                Activity currentActivity = screenStack.get(currentKey);

                if (currentActivity != null)
                    currentActivity.finish();
            }
        }
        // The playing flag is cleared even when there were no activities to finish.
        MainActivity.isRadioPlaying = false;
    }

    public static void ContactUs(Context ctx) {
        Uri uri = Uri.parse("http://www.streamhost.example/contact-us");

        Intent webIntent = new Intent(Intent.ACTION_VIEW, uri);

        // NO_HISTORY keeps the browser page out of the back stack, and the document flags open it
        // as a separate task.
        webIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);

        try {
            ctx.startActivity(webIntent);
        } catch (ActivityNotFoundException e) {
            // The fallback intent has none of those flags and points at the site root.
            ctx.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.streamhost.example")));
        }
    }

    /**
     * Copies in 1024-byte chunks until read returns -1, writing exactly the count read each time.
     * Neither stream is closed or flushed here, so the caller owns both. Any exception ends the
     * copy without being reported.
     */
    public static void CopyStream(InputStream is, OutputStream os){
        final int buffer_size=1024;
        try
        {
            byte[] bytes=new byte[buffer_size];
            for(;;)
            {
                int count=is.read(bytes, 0, buffer_size);
                if(count==-1)
                    break;
                os.write(bytes, 0, count);
            }
        }
        catch(Exception ex){}
    }

    public static void GotoWebVersion(Context ctx, String pId) {
        Uri uri = Uri.parse("https://streamhost.example/player/?p=" + pId);

        Intent webIntent = new Intent(Intent.ACTION_VIEW, uri);

        webIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);

        try {
            ctx.startActivity(webIntent);
        } catch (ActivityNotFoundException e) {
            ctx.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.streamhost.example")));
        }
    }

    public static void LikeUs(Context ctx) {
        Uri uri = Uri.parse("https://www.facebook.com/ExampleStationPage/  `");
        try {
            ApplicationInfo ai = ctx.getPackageManager().getApplicationInfo("com.facebook.katana", 0);
            // A Facebook app that is installed but disabled keeps the web address.
            if (ai.enabled) {
                uri = Uri.parse("fb://page/100000000000");
            }
        } catch (PackageManager.NameNotFoundException noEx) {} // User does not have the FB app installed.

        // No fallback here: the chosen URI is opened as it is.
        ctx.startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }

    public static ArrayList<String> MenuItems() {
        // A new list is built on each call, so callers can change it without affecting others.
        ArrayList<String> menuItems = new ArrayList<>();

        menuItems.add("Like us");
        menuItems.add("Rate us");
        menuItems.add("Contact us");
        menuItems.add("Submit");
        menuItems.add("Exit");

        return menuItems;
    }

    public static void RateUs (Context ctx) {
        // The market scheme opens the store app; without one, the same package id is opened on the
        // Play Store website.
        Uri uri = Uri.parse("market://details?id=" + ctx.getApplicationContext().getPackageName());

        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);

        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);

        try {
            ctx.startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            ctx.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + ctx.getApplicationContext().getPackageName())));
        }
    }

    public static void Submit(Context ctx) {
        Uri uri = Uri.parse("http://www.streamhost.example/submit");

        Intent webIntent = new Intent(Intent.ACTION_VIEW, uri);

        webIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);

        try {
            ctx.startActivity(webIntent);
        } catch (ActivityNotFoundException e) {
            ctx.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.streamhost.example")));
        }
    }

    public static void AppExit(Context ctx) {
        NotificationManager nMgr = (NotificationManager) ctx.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        // Cancels the notification with id 1 before anything is stopped.
        nMgr.cancel(1);
        // The stop intent is sent only when ForegroundService reports itself running.
        if (ForegroundService.isServiceRunning) {
            Intent stopIntent = new Intent(ctx.getApplicationContext(), ForegroundService.class);
            stopIntent.setAction("com.apps.liveonlineradio.action.stopforeground");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // From Android O the stop action is delivered as a foreground-service start; older
                // versions call stopService directly.
                ctx.startForegroundService(stopIntent);
            } else {
                ctx.stopService(stopIntent);
            }
        }
        ((Activity) ctx).finishAffinity();
        // Kills the process after finishAffinity, so no later lifecycle callbacks run.
        System.exit(0);
    }
}
