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
 * finish, runs the services it starts, prints the texts on screen and writes target/screenshots/start.png.
 * -Dlink=URL opens that link instead, as Android would. -Dtap="text;text" then taps, one after the other,
 * the view described by each text, or else the list row or view showing it ("@name": the view with that
 * id, "=text": types into the focused field, "[back]": presses and releases Back, the title of an item of
 * the popup menu that shows: picks it), in the dialog in front if one shows, follows the activity it
 * starts, prints the action and address of an intent for outside the app, and prints and shoots every
 * screen (start-1.png, ...).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    /** The services the app starts, run as Android would. */
    private static final AppHost.Services SERVICES = new AppHost.Services();

    /**
     * Steps run in a fixed order. First the process with its providers, then the permissions, then
     * the first screen. Each tap after that is followed by waiting for what it starts.
     */
    @Test
    public void start() throws Exception {
        // Activities may use the providers when they are created, so these must exist before any
        // activity is built.
        AppHost.startProcess();
        // Permissions are granted before the first activity, so any check it makes while being
        // created already sees them.
        grantRequestedPermissions();
        String link = System.getProperty("link");
        Activity activity = link == null ? AppHost.launch() : AppHost.openLink(link);
        show(activity, "start");
        String taps = System.getProperty("tap", "");
        int step = 0;
        // With no tap property there are no steps. Texts are split on ";", so a tap text cannot
        // itself contain a semicolon.
        for (String text : taps.isEmpty() ? new String[0] : taps.split(";")) {
            // The lambdas need a fixed copy, because activity changes from step to step.
            Activity tapped = activity;
            // The close dialog's "Rate us" ends the process (Utils.AppExit) within the tap: print what it opened.
            Thread exit = new Thread(() -> opens(shadowOf(tapped).getNextStartedActivity()));
            // The hook is in place only while the tap runs. Removing it right after keeps a later,
            // normal exit from printing again.
            Runtime.getRuntime().addShutdownHook(exit);
            tap(activity, text);
            Runtime.getRuntime().removeShutdownHook(exit);
            // Runs started services and the main loop until the tapped activity has started
            // something, or for 5 seconds. peek leaves that intent in place for the read below.
            AppHost.idleUntil(() -> {
                SERVICES.run();
                return shadowOf(tapped).peekNextStartedActivity() != null;
            }, 5000);
            // get consumes the intent, so the next step does not see it again.
            Intent next = shadowOf(activity).getNextStartedActivity();
            opens(next);
            // Only an intent with a component becomes the next screen. The others were printed by
            // opens as going outside the app.
            if (next != null && next.getComponent() != null) {
                activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            }
            show(activity, "start-" + (++step));
        }
    }

    /** Prints an intent for outside the app: the share chooser's text, or else the action and address. */
    private static void opens(Intent next) {
        // A null intent means nothing was started. An intent with a component is one of the app's
        // own screens and prints nothing here.
        if (next != null && Intent.ACTION_CHOOSER.equals(next.getAction())) {
            System.out.println("chooser: " + next.getStringExtra(Intent.EXTRA_TITLE) + ": "
                    + ((Intent) next.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
        } else if (next != null && next.getComponent() == null) {
            System.out.println("opens: " + next.getAction() + " " + next.getData());
        }
    }

    /**
     * Lookup order: Back, then an item of the showing popup, then typing, then an id, then a
     * content description, then a shown text.
     */
    private static void tap(Activity activity, String text) {
        View root = front(activity);
        if (text.equals("[back]")) {
            root.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
            root.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_BACK));
            return;
        }
        // The popup is dismissed before its item acts, as a real tap on a menu item would do.
        android.widget.PopupMenu popup = org.robolectric.shadows.ShadowPopupMenu.getLatestPopupMenu();
        if (popup != null && shadowOf(popup).isShowing()) {
            for (int i = 0; i < popup.getMenu().size(); i++) {
                if (text.equals(popup.getMenu().getItem(i).getTitle().toString())) {
                    popup.dismiss();
                    popup.getMenu().performIdentifierAction(popup.getMenu().getItem(i).getItemId(), 0);
                    return;
                }
            }
        }
        // Typing goes into the view that has focus in the activity window, which must be a
        // TextView.
        if (text.startsWith("=")) {
            ((TextView) activity.getWindow().getDecorView().findFocus()).append(text.substring(1));
            return;
        }
        // An "@name" id is looked up in the activity, even while a dialog shows. Other texts are
        // looked up in the window in front.
        View found = text.startsWith("@")
                ? activity.findViewById(activity.getResources().getIdentifier(text.substring(1), "id", activity.getPackageName()))
                : find(root, text, true);
        // A content description takes precedence. The second pass matches a TextView's whole text
        // exactly.
        if (found == null) {
            found = find(root, text, false);
        }
        if (found == null) {
            throw new IllegalArgumentException("nothing on screen shows " + text);
        }
        // Climbs from the match to the first ancestor that takes clicks or is a ListView row. A
        // label inside a button or row then taps that button or row.
        for (View v = found; v.getParent() instanceof View; v = (View) v.getParent()) {
            if (v.hasOnClickListeners()) {
                v.performClick();
                return;
            }
            if (v.getParent() instanceof ListView) {
                ListView list = (ListView) v.getParent();
                // Item click listeners get the adapter position and id, the same as a real tap on
                // the row.
                int position = list.getPositionForView(v);
                list.performItemClick(v, position, list.getItemIdAtPosition(position));
                return;
            }
        }
        // When no ancestor takes the tap, the matched view itself is clicked.
        found.performClick();
    }

    /**
     * Depth first, children in order; the first match wins. A view that is INVISIBLE or GONE is
     * skipped together with everything under it.
     */
    private static View find(View view, String text, boolean described) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (described ? text.equals(String.valueOf(view.getContentDescription()))
                : view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                View found = find(((android.view.ViewGroup) view).getChildAt(i), text, described);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * done never holds, so this always waits the full time: 8000 ms, or -Dwait. Services keep
     * running during the wait.
     */
    private static void show(Activity activity, String name) throws Exception {
        AppHost.idleUntil(() -> {
            SERVICES.run();
            return false;
        }, Long.getLong("wait", 8000));
        View root = front(activity);
        // The toast is never cleared, so it may come from an earlier step.
        System.out.println("== " + activity.getClass().getSimpleName() + " == last toast: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        for (String text : AppHost.texts(root)) {
            System.out.println(text);
        }
        System.out.println("screenshot: " + AppHost.screenshot(root, "target/screenshots/" + name + ".png"));
    }

    /** Grants the manifest's permissions, as an install that grants them all would. */
    private static void grantRequestedPermissions() throws Exception {
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(),
                android.content.pm.PackageManager.GET_PERMISSIONS).requestedPermissions);
    }

    /** The window in front, laid out: the latest dialog while it shows, else the activity's. */
    private static View front(Activity activity) {
        // Only the latest dialog is checked. An older dialog still showing behind it is ignored.
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            return AppHost.layout(activity);
        }
        View root = dialog.getWindow().getDecorView();
        // The width is fixed at 480, and the height is at most 800, so the dialog takes the height
        // of its content.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
        root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
        return root;
    }
}
