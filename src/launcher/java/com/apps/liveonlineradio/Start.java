package com.apps.liveonlineradio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (mvn -Pstart test), not a test: runs the app in Robolectric as Android would start it (the
 * application, its content providers, then the manifest's launcher activity), lets its background work
 * finish, prints the texts on screen and writes target/screenshots/start.png.
 * -Dtap="text;text" then taps, one after the other, the list row or view showing each text, follows the
 * activity it starts, and prints and shoots every screen (start-1.png, ...).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        AppHost.startProviders();
        Activity activity = AppHost.launch();
        show(activity, "start");
        String taps = System.getProperty("tap", "");
        int step = 0;
        for (String text : taps.isEmpty() ? new String[0] : taps.split(";")) {
            tap(activity, text);
            Activity tapped = activity;
            AppHost.idleUntil(() -> shadowOf(tapped).peekNextStartedActivity() != null, 5000);
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            }
            show(activity, "start-" + (++step));
        }
    }

    private static void tap(Activity activity, String text) {
        View root = AppHost.layout(activity);
        View found = text.matches("[@=].+") ? byIdOrTyped(activity, text) : find(root, text);
        if (found == null) {
            throw new IllegalArgumentException("nothing on screen shows " + text);
        }
        for (View v = found; v.getParent() instanceof View; v = (View) v.getParent()) {
            if (v.getParent() instanceof ListView) {
                ListView list = (ListView) v.getParent();
                int position = list.getPositionForView(v);
                list.performItemClick(v, position, list.getItemIdAtPosition(position));
                return;
            }
        }
        found.performClick();
    }

    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                View found = find(((android.view.ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void show(Activity activity, String name) throws Exception {
        AppHost.idleUntil(() -> false, Long.getLong("wait", 8000));
        View root = AppHost.layout(activity);
        System.out.println("== " + activity.getClass().getSimpleName() + " ==");
        for (String text : AppHost.texts(root)) {
            System.out.println(text);
        }
        System.out.println("screenshot: " + AppHost.screenshot(root, "target/screenshots/" + name + ".png"));
    }

    /** "@name" is the view with that id; "=text" types text into the focused field. */
    private static View byIdOrTyped(Activity activity, String text) {
        if (text.startsWith("=")) {
            View field = activity.getWindow().getDecorView().findFocus();
            ((TextView) field).append(text.substring(1));
            return field;
        }
        return activity.findViewById(activity.getResources().getIdentifier(text.substring(1), "id", activity.getPackageName()));
    }
}
