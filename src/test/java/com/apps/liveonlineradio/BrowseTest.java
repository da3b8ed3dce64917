/*
 * Robolectric tests for browsing: the country list, a country's paged station list, local radio
 * lookup, the popup menu and the close dialog, checked against live service answers. Before each
 * test, record() installs a JVM-wide proxy selector that logs every request path into asked, so
 * tests can count calls to an endpoint; restore() puts back the default selector, the TLS socket
 * factory and the security manager. Tests open screens through the real intents: home() waits for
 * the country list, follow() starts whatever activity the previous one launched, and rows() waits
 * for a list to reach a count. settle() and AppHost.idleUntil stand in for fixed sleeps.
 */
package com.apps.liveonlineradio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.apps.liveonlineradio.activities.CustomizedListView;
import com.apps.liveonlineradio.activities.LocalRadioActivity;
import com.apps.liveonlineradio.activities.MainActivity;
import com.apps.liveonlineradio.activities.RadioListView;
import com.apps.liveonlineradio.activities.SearchRadioList;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.URI;
import java.security.Permission;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import cn.pedant.SweetAlert.SweetAlertDialog;

/** Browsing: countries, station lists with paging, local radio, the menu and the close dialog. */
@RunWith(RobolectricTestRunner.class)
public class BrowseTest {
    /**
     * Paths of every URI the proxy selector was asked about, in order; synchronized because
     * selection happens on the app's background threads.
     */
    static final List<String> asked = Collections.synchronizedList(new ArrayList<>());
    /** Holds the search requests until released, so a test can see the screen while one runs. */
    static volatile CountDownLatch hold = new CountDownLatch(0);
    /**
     * Captured when the test instance is built, before record() replaces it, so restore() can put
     * the process-wide default back.
     */
    private final ProxySelector direct = ProxySelector.getDefault();
    private final SSLSocketFactory tls = HttpsURLConnection.getDefaultSSLSocketFactory();

    @Before
    public void record() {
        // Also called in the middle of tests: it clears the log and puts this selector back in
        // place of whatever selector was installed since.
        asked.clear();
        hold = new CountDownLatch(0);
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                asked.add(uri.getPath());
                try {
                    // String.valueOf turns a null path into "null" so endsWith cannot throw; with
                    // the default zero-count latch, await returns at once, and it only blocks when
                    // a test assigns a latch with a positive count.
                    if (String.valueOf(uri.getPath()).endsWith("e.php")) {
                        hold.await(30, TimeUnit.SECONDS);
                    }
                } catch (InterruptedException e) {
                    // Restores the interrupt flag, so the request thread still sees the interrupt
                    // after the selector returns.
                    Thread.currentThread().interrupt();
                }
                // NO_PROXY sends every connection direct; the selector only observes.
                return Collections.singletonList(Proxy.NO_PROXY);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
        // A static flag shared by all tests, reset so one test's player state cannot reach the
        // next.
        ForegroundService.isServiceRunning = false;
    }

    @After
    public void restore() {
        ProxySelector.setDefault(direct);
        HttpsURLConnection.setDefaultSSLSocketFactory(tls);
        // Removes the exit-trapping manager that catchExit may have installed, so later code can
        // call System.exit normally again.
        System.setSecurityManager(null);
        ForegroundService.isServiceRunning = false;
    }

    /**
     * Counts logged paths ending with the given suffix, so "GetRadioChunk.php" matches whatever
     * directory it sits in; the stream must run under the list's own lock, because iterating a
     * synchronizedList is not guarded by it.
     */
    static long asked(String path) {
        synchronized (asked) {
            return asked.stream().filter(p -> p != null && p.endsWith(path)).count();
        }
    }

    /** Waits until the background tasks started so far (one queue) have posted their results. */
    static void settle() {
        // One-element array, so the anonymous task can set a flag that the lambda below reads.
        boolean[] done = {false};
        // An empty marker task on the default serial executor; its onPostExecute runs only after
        // tasks queued before it have run, so seeing the flag set means their results are posted.
        new AsyncTask<Void, Void, Void>() {
            protected Void doInBackground(Void... v) {
                return null;
            }

            protected void onPostExecute(Void v) {
                done[0] = true;
            }
        }.execute();
        assertTrue(AppHost.idleUntil(() -> done[0], 30000));
    }

    static Activity home() throws Exception {
        AppHost.startProcess();
        Activity activity = AppHost.launch();
        ListView list = activity.findViewById(R.id.list);
        // The country list is ready once its adapter holds the 5 countries the service returns.
        assertTrue(AppHost.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 5, 20000));
        return activity;
    }

    static Activity follow(Activity from, Class<?> expected) throws Exception {
        // getNextStartedActivity removes the intent from the shadow's queue, so each launch can be
        // followed only once.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        // Builds the expected activity with the real intent and runs it through create, start and
        // resume, as Android would.
        return Robolectric.buildActivity(expected.asSubclass(Activity.class), next).setup().get();
    }

    static ListView rows(Activity activity, int count) {
        ListView list = activity.findViewById(R.id.list);
        assertTrue(AppHost.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == count, 20000));
        return list;
    }

    static String name(ListView list, int position) {
        // Builds a fresh row from the adapter rather than reading a child view, so rows that are
        // scrolled off screen can be read too.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.title)).getText().toString();
    }

    static void tap(ListView list, int position) {
        // Passes the position as both the position and the id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /** The row shows the station's image from the server (96 px) in place of the default one (48 px). */
    static void assertImageLoads(ListView list, int position) {
        // A fresh row starts with the 48 px default image; the loaded bitmap replaces it later, so
        // the check polls until the drawable is a 96 px wide bitmap.
        ImageView image = list.getAdapter().getView(position, null, list).findViewById(R.id.list_image);
        assertTrue(AppHost.idleUntil(() -> image.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() == 96, 20000));
    }

    static void scrollToEnd(Activity activity, ListView list) {
        // Lays the activity out first so the list has a size and children; reaching the last row
        // is what makes the screen ask for its next page.
        AppHost.layout(activity);
        list.smoothScrollToPosition(list.getAdapter().getCount() - 1);
    }

    static void assertOpensPlayer(Intent in, String link, String rid, String cat, String catName, String radio, boolean web, String post) {
        assertEquals(MainActivity.class.getName(), in.getComponent().getClassName());
        assertEquals(link, in.getStringExtra("stationLink"));
        assertEquals(rid, in.getStringExtra("rid"));
        assertEquals(cat, in.getStringExtra("catId"));
        assertEquals(catName, in.getStringExtra("Category_Name"));
        assertEquals(radio, in.getStringExtra("radioName"));
        // The fallback is the opposite of the expected value, so an intent missing the extra fails
        // whichever value is expected.
        assertEquals(web, in.getBooleanExtra("isWebRadio", !web));
        assertEquals(post, in.getStringExtra("postName"));
    }

    /** The selection saved for the player bar gives back the same extras. */
    static Intent saved() {
        return new SharedPreferenceManager(RuntimeEnvironment.getApplication()).GetPIntentDataFromPreference();
    }

    /** Lets System.exit throw instead of ending the JVM. */
    static void catchExit() {
        // Allows every other permission so that installing the manager blocks nothing else; only
        // exit is turned into an exception that carries the status.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
    }

    static void assertExits(Runnable action) {
        catchExit();
        try {
            action.run();
            // fail throws an AssertionError, not a SecurityException, so an action that returns
            // normally is not swallowed by the catch.
            fail("no exit");
        } catch (SecurityException expected) {
            // Only status 0 counts; a SecurityException carrying any other message fails here.
            assertEquals("exit 0", expected.getMessage());
        }
    }

    @Test
    public void countryOpensItsStationsThatPageToTheTotalAndOpenThePlayer() throws Exception {
        Activity home = home();
        tap(home.findViewById(R.id.list), 0);
        Activity radios = follow(home, RadioListView.class);
        assertEquals("United States Radio Stations", ((TextView) radios.findViewById(R.id.txtViewName)).getText().toString());
        // The first page holds 15 rows; each scroll to the end adds one page: 15 + 15 + 4 = 34
        // rows.
        ListView list = rows(radios, 15);
        assertEquals("Liberty FM", name(list, 0));
        assertImageLoads(list, 0);

        scrollToEnd(radios, list);
        assertTrue(AppHost.idleUntil(() -> list.getAdapter().getCount() == 30, 20000));
        assertEquals("Capitol Classical", name(list, 15));
        scrollToEnd(radios, list);
        assertTrue(AppHost.idleUntil(() -> list.getAdapter().getCount() == 34, 20000));
        assertEquals("Campus Radio", name(list, 30));
        // Two chunk requests fetched rows 15 to 33; the first page is not counted here.
        assertEquals(2, asked("GetRadioChunk.php"));
        scrollToEnd(radios, list);
        // With 34 rows the last index is 33, so the list has reached its end a third time.
        assertTrue(AppHost.idleUntil(() -> list.getLastVisiblePosition() == 33, 5000));
        // Always returns false; used only to idle the loopers for 500 ms, so a request this scroll
        // might start has time to begin before the count is checked again.
        AppHost.idleUntil(() -> false, 500);
        settle();
        assertEquals("paging stops at totalRecord", 2, asked("GetRadioChunk.php"));

        tap(list, 3);
        Intent in = shadowOf(radios).getNextStartedActivity();
        assertOpensPlayer(in, "http://media-host.example/stream/harbor-jazz-web", "1004", "1", "United States",
                "Harbor Jazz Web", true, "harbor-jazz-web");
        // The same extras must come back from the saved preferences that the player bar reads.
        assertOpensPlayer(saved(), "http://media-host.example/stream/harbor-jazz-web", "1004", "1", "United States",
                "Harbor Jazz Web", true, "harbor-jazz-web");

        radios.onBackPressed();
        // Back does not just finish: it starts the country list and finishes this screen.
        Intent back = shadowOf(radios).getNextStartedActivity();
        assertEquals(CustomizedListView.class.getName(), back.getComponent().getClassName());
        assertTrue(radios.isFinishing());
    }

    @Test
    public void aStationListErrorShowsReloadAndReloadFetchesAgain() throws Exception {
        Activity home = home();
        // Row 2 is tapped with the network cut, so its station request fails and the list stays
        // hidden behind the reload button.
        CountryListTest.cutNetwork();
        tap(home.findViewById(R.id.list), 2);
        Activity radios = follow(home, RadioListView.class);
        ListView list = radios.findViewById(R.id.list);
        assertTrue(AppHost.idleUntil(() -> radios.findViewById(R.id.imgBtnReload).isShown(), 30000));
        assertFalse(list.isShown());

        // Reinstalls the recording selector, so the reload request can reach the service.
        record();
        radios.findViewById(R.id.imgBtnReload).performClick();
        rows(radios, 5);
        assertTrue(list.isShown());
        assertEquals("Rhein Welle", name(list, 0));
    }

    @Test
    public void localRadioSavesTheSettingsAndOpensTheCallersCountry() throws Exception {
        Activity home = home();
        home.findViewById(R.id.imgBtnUserLocation).performClick();
        // peek leaves the intent queued, so follow() below can still take it after the extras are
        // checked.
        assertTrue(AppHost.idleUntil(() -> shadowOf(home).peekNextStartedActivity() != null, 30000));
        // The settings lookup stored these two values before the local country's screen was
        // started.
        assertEquals(3, new SharedPreferenceManager(home).AppsAdsNumOfClick());
        assertEquals(1, new SharedPreferenceManager(home).AppsDBVersion());
        Intent next = shadowOf(home).peekNextStartedActivity();
        assertEquals("1", next.getStringExtra("SearchValue"));
        assertEquals("United States", next.getStringExtra("categoryName"));
        Activity local = follow(home, LocalRadioActivity.class);
        ListView list = rows(local, 15);
        scrollToEnd(local, list);
        assertTrue(AppHost.idleUntil(() -> list.getAdapter().getCount() == 30, 20000));
        assertEquals("Capitol Classical", name(list, 15));

        tap(list, 2);
        // Row 2 is a non-web station: its link uses an icy scheme with an explicit port, and
        // isWebRadio is false.
        assertOpensPlayer(shadowOf(local).getNextStartedActivity(), "icy://media-host.example:80/stream/classic-rock-icy",
                "1003", "1", "United States", "Classic Rock Icy", false, "classic-rock-icy");
        assertEquals("1", saved().getStringExtra("catId"));
        assertEquals("United States", saved().getStringExtra("Category_Name"));
    }

    @Test
    public void localRadioRoutesAFailedLookupAndACountryWithoutStations() throws Exception {
        Activity home = home();
        CountryListTest.cutNetwork();
        home.findViewById(R.id.imgBtnUserLocation).performClick();
        // settle() waits for the lookup task, so the null checks below see its final outcome and
        // not an unfinished one.
        settle();
        assertNull("a failed lookup leaves the country list", shadowOf(home).getNextStartedActivity());
        assertFalse(home.isFinishing());

        home.findViewById(R.id.imgBtnSearch).performClick();
        Activity search = follow(home, SearchRadioList.class);
        search.findViewById(R.id.imgBtnUserLocation).performClick();
        settle();
        // From the search screen the same failure goes back to the country list and finishes the
        // search screen.
        assertEquals(CustomizedListView.class.getName(), shadowOf(search).getNextStartedActivity().getComponent().getClassName());
        assertTrue(search.isFinishing());

        // The geo-IP service places 127.0.0.2 in France, where the service has no stations (CatId -1).
        record();
        HttpsURLConnection.setDefaultSSLSocketFactory(new Bound(tls, "127.0.0.2"));
        home.findViewById(R.id.imgBtnUserLocation).performClick();
        settle();
        assertEquals(CustomizedListView.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertTrue(home.isFinishing());

        // An empty "radioSettings" answer leaves the settings empty: no local category either.
        Activity countries = Robolectric.buildActivity(CustomizedListView.class).setup().get();
        // Calls the fetcher's result handler directly with an empty map, with no network involved.
        new LocalRadioFetcher(countries).onPostExecute(new java.util.HashMap<>());
        assertEquals(CustomizedListView.class.getName(), shadowOf(countries).getNextStartedActivity().getComponent().getClassName());
        assertTrue(countries.isFinishing());
    }

    @Test
    public void menuOpensItsPagesAndExitStopsPlayback() throws Exception {
        Activity home = home();
        // Expected data for menu items 0 to 3, in order; the first holds a trailing space and
        // backquote exactly as the app sends it.
        String[] pages = {"https://www.facebook.com/ExampleStationPage/  `", "market://details?id=com.apps.liveonlineradio",
                "http://www.streamhost.example/contact-us", "http://www.streamhost.example/submit"};
        for (int i = 0; i < 4; i++) {
            home.findViewById(R.id.imgBtnRadioMenu).performClick();
            // The menu has 5 items; the loop checks the four page links, and item 4, exit, is
            // checked below.
            assertEquals(5, ShadowPopupMenu.getLatestPopupMenu().getMenu().size());
            ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(i, 0);
            Intent page = shadowOf(home).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, page.getAction());
            assertEquals(pages[i], page.getDataString());
        }

        // Fallbacks: the Facebook app's page when it is installed; the store's web page without a store app.
        PackageInfo facebook = new PackageInfo();
        facebook.packageName = "com.facebook.katana";
        // Installs the social app's package so the page item switches to its fb: link.
        shadowOf(home.getPackageManager()).installPackage(facebook);
        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Browser");
        // A browser activity that accepts http, https and fb links, but not market links.
        shadowOf(home.getPackageManager()).addActivityIfNotPresent(browser);
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("http");
        web.addDataScheme("https");
        web.addDataScheme("fb");
        shadowOf(home.getPackageManager()).addIntentFilterForActivity(browser, web);
        // With activity checking on, an intent that no activity accepts makes startActivity throw,
        // so the market link fails and the app falls back to the store's http page.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        home.findViewById(R.id.imgBtnRadioMenu).performClick();
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(0, 0);
        assertEquals("fb://page/100000000000", shadowOf(home).getNextStartedActivity().getDataString());
        home.findViewById(R.id.imgBtnRadioMenu).performClick();
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(1, 0);
        assertEquals("http://play.google.com/store/apps/details?id=com.apps.liveonlineradio",
                shadowOf(home).getNextStartedActivity().getDataString());

        // Marks playback as running and posts notification 1, so exit has a running player and a
        // notification to clean up.
        ForegroundService.isServiceRunning = true;
        NotificationManager nm = (NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.notify(1, new Notification());
        home.findViewById(R.id.imgBtnRadioMenu).performClick();
        assertExits(() -> ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(4, 0));
        // Exiting cancels notification 1 and starts the service with the stop-foreground action
        // before calling System.exit(0).
        assertNull(shadowOf(nm).getNotification(1));
        assertEquals("com.apps.liveonlineradio.action.stopforeground",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getAction());
        assertTrue(home.isFinishing());
    }

    @Test
    public void backAndMenuKeyAskBeforeClosing() throws Exception {
        Activity home = home();
        home.onBackPressed();
        SweetAlertDialog dialog = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The neutral button only dismisses the dialog; the activity keeps running.
        dialog.findViewById(cn.pedant.SweetAlert.R.id.neutral_button).performClick();
        AppHost.idleUntil(() -> !dialog.isShowing(), 5000);
        assertFalse(dialog.isShowing());
        assertFalse(home.isFinishing());

        // The menu key opens the same question as back, and it is a new dialog, not the one
        // already closed.
        home.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        // This local name hides the static asked list inside this method.
        SweetAlertDialog asked = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(asked != dialog && asked.isShowing());
        assertExits(() -> asked.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick());
        assertEquals("com.apps.liveonlineradio.action.stopforeground",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getAction());
        assertTrue(home.isFinishing());

        Activity again = home();
        again.onBackPressed();
        SweetAlertDialog rate = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        // On a new launch, the cancel button opens the store page and also exits with status 0.
        assertExits(() -> rate.findViewById(cn.pedant.SweetAlert.R.id.cancel_button).performClick());
        assertEquals("market://details?id=com.apps.liveonlineradio", shadowOf(again).getNextStartedActivity().getDataString());
        assertTrue(again.isFinishing());
    }

    /** Opens the app's TLS connections from a given local address (the geo-IP service answers by address). */
    static class Bound extends SSLSocketFactory {
        private final SSLSocketFactory base;
        private final String from;

        Bound(SSLSocketFactory base, String from) {
            this.base = base;
            this.from = from;
        }

        @Override
        public Socket createSocket() throws IOException {
            Socket s = base.createSocket();
            s.bind(new InetSocketAddress(from, 0));
            return s;
        }

        /**
         * Layered sockets wrap an existing connection, whose local address is already fixed, so
         * they are passed through.
         */
        public Socket createSocket(Socket s, String h, int p, boolean close) throws IOException {
            return base.createSocket(s, h, p, close);
        }

        public Socket createSocket(String h, int p) throws IOException {
            // The overloads without a local address add the chosen one, so these sockets leave
            // from it too; the overloads that name a local address keep it.
            return base.createSocket(h, p, InetAddress.getByName(from), 0);
        }

        public Socket createSocket(String h, int p, InetAddress a, int lp) throws IOException {
            return base.createSocket(h, p, a, lp);
        }

        public Socket createSocket(InetAddress h, int p) throws IOException {
            return base.createSocket(h, p, InetAddress.getByName(from), 0);
        }

        public Socket createSocket(InetAddress h, int p, InetAddress a, int lp) throws IOException {
            return base.createSocket(h, p, a, lp);
        }

        public String[] getDefaultCipherSuites() {
            return base.getDefaultCipherSuites();
        }

        public String[] getSupportedCipherSuites() {
            return base.getSupportedCipherSuites();
        }
    }
}
