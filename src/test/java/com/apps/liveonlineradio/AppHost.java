package com.apps.liveonlineradio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.apps.liveonlineradio.activities.MainActivity;
import com.squareup.picasso.PicassoProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Plays Android's part for the tests and the start: providers, the launcher, the main loop, the screen. */
public class AppHost {

    /**
     * Gives the app a fresh process, as Android starts it: the statics it keeps between screens at their
     * start values, then the manifest's content providers, created before the first activity.
     */
    public static void startProcess() {
        // These statics outlive a test inside one JVM, so they are set back here as a new process
        // would have them.
        MainActivity.isRadioPlaying = false;
        MainActivity.activityAlive = false;
        MainActivity.radioImage = null;
        ForegroundService.isServiceRunning = false;
        VitamioRecorderPlayer.isServiceRunning = false;
        // Picasso.get, used by ImageLoader, needs this provider to have run. The authority must
        // match the manifest's.
        Robolectric.setupContentProvider(PicassoProvider.class, "com.apps.liveonlineradio.com.squareup.picasso");
    }

    /** Starts the manifest's MAIN/LAUNCHER activity. */
    public static Activity launch() throws ClassNotFoundException {
        // setPackage keeps the query to the app's own activities. If several match, the first one
        // is taken.
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(intent, 0);
        intent.setClassName(found.get(0).activityInfo.packageName, found.get(0).activityInfo.name);
        Class<? extends Activity> type = Class.forName(found.get(0).activityInfo.name).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Runs the main loop with the clock moving, letting background work post back, until done holds or the time is up. */
    public static boolean idleUntil(BooleanSupplier done, long millis) {
        // The wait is bounded by the wall clock, while the looper's clock moves 50 ms per turn.
        // Background threads get real time through the sleep, and delayed posts get the moved
        // clock. done is checked at least once, even with 0 ms. Returns false on timeout or
        // interrupt.
        long end = System.currentTimeMillis() + millis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (done.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                return false;
            }
        }
    }

    /** Lays the window out again, as a frame would after the lists changed. */
    public static View layout(Activity activity) {
        // Keeps the window's current size, or uses 480 by 800 before its first layout.
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth() > 0 ? root.getWidth() : 480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(root.getHeight() > 0 ? root.getHeight() : 800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
        return root;
    }

    /** The texts of the shown TextViews (buttons included), in screen order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are skipped, and hidden views are skipped together with their children.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** Draws the view into a PNG file. */
    public static File screenshot(View view, String path) throws Exception {
        // The view must already be laid out, since a width or height of 0 makes createBitmap
        // throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File file = new File(path);
        // The result is not checked, and an existing folder is fine.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Android's part for the services the app starts: one instance per class gets each start; a stopped one goes. */
    public static class Services {
        /**
         * Keyed by class name, so each service class has at most one instance.
         */
        private final java.util.Map<String, org.robolectric.android.controller.ServiceController<? extends android.app.Service>> running = new java.util.HashMap<>();
        private int startId;

        public void run() {
            Intent intent;
            // Drains every queued start, including starts a service makes while handling one.
            while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
                String name = intent.getComponent().getClassName();
                if (!running.containsKey(name)) {
                    try {
                        running.put(name, Robolectric.buildService(Class.forName(name).asSubclass(android.app.Service.class), intent).create());
                    } catch (ClassNotFoundException e) {
                        throw new IllegalStateException(e);
                    }
                }
                // Start ids rise from 1 across all services together.
                android.app.Service service = running.get(name).withIntent(intent).startCommand(0, ++startId).get();
                // Only a service that called stopSelf is destroyed and removed. Its next start
                // then creates a fresh instance.
                if (shadowOf(service).isStoppedBySelf()) {
                    running.remove(name).destroy();
                }
            }
        }

        public android.app.Service get(String name) {
            // Null when the service never started or has stopped itself.
            return running.containsKey(name) ? running.get(name).get() : null;
        }

        public void stopAll() {
            // Destroys every running service and forgets them, as at the end of a process.
            for (org.robolectric.android.controller.ServiceController<? extends android.app.Service> c : running.values()) {
                c.destroy();
            }
            running.clear();
        }
    }

    /** Opens a link as Android does: the package manager picks the activity by the manifest's filters. */
    public static Activity openLink(String link) throws ClassNotFoundException {
        // BROWSABLE together with MATCH_DEFAULT_ONLY finds the activities whose filters accept a
        // link opened from outside the app.
        Intent view = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE);
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(view, android.content.pm.PackageManager.MATCH_DEFAULT_ONLY);
        // Exactly one activity must match. Android would otherwise ask the user to choose, or find
        // nothing.
        if (found.size() != 1) {
            throw new IllegalStateException(found.size() + " activities for " + link);
        }
        view.setClassName(found.get(0).activityInfo.packageName, found.get(0).activityInfo.name);
        Class<? extends Activity> type = Class.forName(found.get(0).activityInfo.name).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, view).setup().get();
    }
}
