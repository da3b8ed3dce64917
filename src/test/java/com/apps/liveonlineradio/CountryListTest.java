/*
 * Exercises the country list screen under Robolectric. Each test launches the app through AppHost
 * and runs the main loop until the list adapter fills. Another test cuts the network through a
 * process-wide ProxySelector and checks that the reload button recovers. The remaining tests check
 * that a destroyed screen leaves Utils.screenStack, and that the application's onCreate still
 * passes uncaught exceptions to the handler that was installed before it. The proxy selector is
 * JVM-wide state, so the field captures the default when the test instance is built and the @After
 * method puts it back, which keeps later tests from inheriting a cut network.
 */
package com.apps.liveonlineradio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.apps.liveonlineradio.activities.CustomizedListView;

import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The country list, opened as the launcher, against the stand-in server; the app's list of open screens and its crash handler. */
@RunWith(RobolectricTestRunner.class)
public class CountryListTest {

    /**
     * Captured when JUnit builds the test instance, before any test swaps the selector, so this is
     * the selector that restore() and the reload test put back.
     */
    private final ProxySelector direct = ProxySelector.getDefault();

    @After
    public void restore() {
        ProxySelector.setDefault(direct);
    }

    /** Sends every connection to a closed port, as a network without the server would. */
    static void cutNetwork() {
        // Every URI gets the same HTTP proxy on a local closed port, so each request fails to
        // connect instead of reaching the server. The selector stays installed until restore() or
        // another setDefault call.
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                return Collections.singletonList(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", 9)));
            }

            // Nothing is done on failure, and with a single proxy in the list there is no other
            // route to try, so the request itself fails.
            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
    }

    @Test
    public void showsTheServersCountries() throws Exception {
        AppHost.startProcess();
        Activity activity = AppHost.launch();
        ListView list = activity.findViewById(R.id.list);
        // Waits up to 20000 ms while running the main loop; both a null adapter and an empty one
        // count as not loaded yet.
        assertTrue(AppHost.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0, 20000));
        // Lays out the window so the row views exist before their texts are collected from the
        // decor view.
        AppHost.layout(activity);
        List<String> texts = AppHost.texts(activity.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("United States"));
        assertTrue(texts.toString(), texts.contains("Germany"));
        // The count is exact, so an extra or a missing country row fails here even if both named
        // countries are shown.
        assertEquals(5, list.getAdapter().getCount());
    }

    @Test
    public void aServerErrorShowsReloadAndReloadFetchesAgain() throws Exception {
        AppHost.startProcess();
        // Cut before launch so that the very first fetch fails.
        cutNetwork();
        Activity activity = AppHost.launch();
        View reload = activity.findViewById(R.id.imgBtnReload);
        ListView list = activity.findViewById(R.id.list);
        assertTrue(AppHost.idleUntil(() -> reload.getVisibility() == View.VISIBLE, 20000));
        // On failure the list is hidden while the reload button is shown.
        assertEquals(View.GONE, list.getVisibility());

        // Restoring the real selector before the click lets the second fetch reach the server.
        ProxySelector.setDefault(direct);
        reload.performClick();
        assertTrue(AppHost.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 5, 20000));
        assertEquals(View.GONE, reload.getVisibility());
        assertEquals(View.VISIBLE, list.getVisibility());
    }

    @Test
    public void aClosedScreenIsDroppedFromTheScreenList() throws Exception {
        AppHost.startProcess();
        // The first screen is taken through its whole lifecycle to destruction before the second
        // launches, so the check shows destroyed screens removed while the live one stays.
        ActivityController<CustomizedListView> first = Robolectric.buildActivity(CustomizedListView.class).setup();
        first.pause().stop().destroy();
        Activity second = AppHost.launch();
        assertFalse(Utils.screenStack.containsValue(first.get()));
        assertTrue(Utils.screenStack.containsValue(second));
    }

    @Test
    public void anUncaughtExceptionStillReachesThePlatformsHandler() throws Exception {
        // The default handler is shared by the whole JVM, so the one in place before the test is
        // saved here and reinstated in the finally block.
        Thread.UncaughtExceptionHandler platform = Thread.getDefaultUncaughtExceptionHandler();
        List<Throwable> crashes = new ArrayList<>();
        // The recording handler is installed before onCreate runs, so whatever handler onCreate
        // sets up must pass the exception on to this one for the list to fill.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            RuntimeEnvironment.getApplication().onCreate();
            Thread worker = new Thread(() -> {
                throw new IllegalStateException("worker failed");
            });
            worker.start();
            // join returns only after the worker has died, and an uncaught exception is dispatched
            // on the dying thread, so the handler has already run when the assertions check it.
            worker.join();
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(platform);
        }
        // Exactly one entry: the exception is passed along once, neither dropped nor delivered
        // twice.
        assertEquals(1, crashes.size());
        assertEquals("worker failed", crashes.get(0).getMessage());
    }
}
