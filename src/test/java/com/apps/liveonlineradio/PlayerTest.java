/*
 * Drives the player screen, ForegroundService, NotificationService and the player bar on the list
 * screens under Robolectric, covering playback, notification actions, saved and recent stations,
 * the web-radio path and stream failures. Every wait goes through idle(), which runs AppHost's
 * main loop and also calls services.run() each round, so services the app asks for are started
 * there; service() finds them by class name. reset() clears the shared AppNotification builder and
 * calls AppHost.startProcess() before each test, and restore() stops all started services and
 * reinstates the default ProxySelector afterwards. State is read from the service's player,
 * notification 101 and the stop button's content description.
 */
package com.apps.liveonlineradio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.apps.liveonlineradio.activities.CustomizedListView;
import com.apps.liveonlineradio.activities.MainActivity;
import com.apps.liveonlineradio.activities.RadioListView;
import com.apps.liveonlineradio.components.CustomButtonComponent;
import com.apps.liveonlineradio.services.NotificationService;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import hybridmediaplayer.HybridMediaPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The player, its playback service, the notification controls and the list screens' player bar. */
@RunWith(RobolectricTestRunner.class)
public class PlayerTest {

    private static final String LIBERTY = "https://media-host.example/stream/liberty-fm";
    /**
     * Taken at construction so that restore() can reinstate it and cutStreams() can pass
     * non-stream requests through to it.
     */
    private final ProxySelector direct = ProxySelector.getDefault();
    /**
     * Shared by idle(), which runs the requested services, service(), which looks them up, and
     * restore(), which stops them after each test.
     */
    private final AppHost.Services services = new AppHost.Services();
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void reset() {
        // AppNotification is a singleton, so clearing its builder keeps a notification built in an
        // earlier test out of this one.
        AppNotification.getInstance().setBuilder(null);
        AppHost.startProcess();
    }

    @After
    public void restore() {
        services.stopAll();
        ProxySelector.setDefault(direct);
    }

    /** Runs the main loop, starting the services the app asks for, until done holds. */
    private boolean idle(BooleanSupplier done) {
        // Polls for up to 30000 ms. services.run() comes before the check in each round, so a
        // service requested during the previous round is started before done is evaluated.
        return AppHost.idleUntil(() -> {
            services.run();
            return done.getAsBoolean();
        }, 30000);
    }

    /** The extras a station list hands to the player. */
    private Intent station(String rid, String catId, String country, String name, String link, boolean web, String postName) {
        return new Intent(app, MainActivity.class).putExtra("stationLink", link).putExtra("rid", rid)
                .putExtra("catId", catId).putExtra("Category_Name", country).putExtra("radioName", name)
                .putExtra("isWebRadio", web).putExtra("postName", postName);
    }

    private Intent liberty() {
        return station("1001", "1", "United States", "Liberty FM", LIBERTY, false, "liberty-fm");
    }

    private ForegroundService service() {
        // Null when the service was never started or has since been stopped, which several waits
        // use to detect shutdown.
        return (ForegroundService) services.get(ForegroundService.class.getName());
    }

    private boolean playing() {
        ForegroundService s = service();
        // All three checks are needed because the service, and then its player, can be missing
        // while playback starts or after a stop.
        return s != null && s.player != null && s.player.isPlaying();
    }

    private Notification notification() {
        // getNotification returns null once the notification is cancelled, and several waits rely
        // on that.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(101);
    }

    private String firstAction() {
        // actions[0] is the play/pause toggle, so its title reads Pause while playing and Play
        // while paused.
        return notification().actions[0].title.toString();
    }

    private ActivityController<MainActivity> play(Intent extras) {
        // setup() takes the activity through create, start and resume. The wait then requires both
        // playback and a posted notification, and the controller is returned so callers can pause
        // and stop it.
        ActivityController<MainActivity> player = Robolectric.buildActivity(MainActivity.class, extras).setup();
        assertTrue(idle(() -> playing() && notification() != null));
        return player;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String state(Activity player) {
        // The stop button's content description carries the play state: on while playing, off
        // otherwise.
        return player.findViewById(R.id.imgBtnStop).getContentDescription().toString();
    }

    private static List<String> names(Activity activity, int row) {
        List<String> out = new ArrayList<>();
        LinearLayout layout = activity.findViewById(row);
        for (int i = 0; i < layout.getChildCount(); i++) {
            // The cast assumes every child of a station row is a CustomButtonComponent; any other
            // view there would throw ClassCastException.
            out.add(((CustomButtonComponent) layout.getChildAt(i)).getRadioDetails().getRadioName());
        }
        return out;
    }

    /** Cuts only the station streams off, as an unreachable stream host would. */
    private void cutStreams() {
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                // Only paths under /stream/ get the unreachable proxy. Other requests, such as
                // lists and images, go through the saved default, so screens still load but
                // playback fails.
                return uri.getPath() != null && uri.getPath().startsWith("/stream/")
                        ? Collections.singletonList(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", 9)))
                        : direct.select(uri);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
    }

    @Test
    public void aStationOpenedFromItsListPlaysThroughTheService() throws Exception {
        Intent list = new Intent(app, RadioListView.class).putExtra("SearchValue", "1").putExtra("categoryName", "United States");
        // SearchValue 1 with categoryName United States opens that country's list; its first row
        // is Liberty FM, as the name checks below show.
        Activity radios = Robolectric.buildActivity(RadioListView.class, list).setup().get();
        ListView rows = radios.findViewById(R.id.list);
        assertTrue(idle(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 0));
        // Clicking row 0 makes the list start MainActivity. The test builds the player from that
        // captured intent, so the extras checked later really come from the list.
        rows.performItemClick(null, 0, 0);
        Intent opened = shadowOf(radios).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());

        MainActivity player = Robolectric.buildActivity(MainActivity.class, opened).setup().get();
        // Every text the buffering view takes is recorded in order, so the progress checks below
        // can replay the whole sequence.
        List<String> buffering = new ArrayList<>();
        ((TextView) player.findViewById(R.id.txtRadioStationBuffering)).addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                buffering.add(s.toString());
            }
        });
        // Playback, a notification and at least one status of the form Buffering N % must all have
        // been seen before the screen is checked.
        assertTrue(idle(() -> playing() && notification() != null && buffering.stream().anyMatch(s -> s.matches("Buffering \\d+ %"))));
        assertEquals("Liberty FM", text(player, R.id.txtRadioStationName));
        assertEquals("United States", text(player, R.id.txtRadioStationCountryName));
        // radioImage is static and filled later than playback, so it gets its own wait.
        assertTrue(idle(() -> MainActivity.radioImage != null));
        assertEquals(100, MainActivity.radioImage.getWidth());
        assertEquals("on", state(player));

        assertEquals(LIBERTY, service().stationUrl.toString());
        // Playing a station saves it under choice c, the same choice that fills the recent row l3
        // in theStationRowsPlayAndAnotherCategoryRebuildsThem.
        assertTrue(new DBManager(app).getAllUserChoiceActivity("c").contains("Liberty FM"));
        // This saved intent is what a fresh service plays when the notification starts it with no
        // station, as aFreshServicePlaysTheSavedStationFromTheNotification shows.
        Intent saved = new SharedPreferenceManager(app).GetPIntentDataFromPreference();
        assertEquals("Liberty FM", saved.getStringExtra("radioName"));
        assertEquals(LIBERTY, saved.getStringExtra("stationLink"));
        assertEquals("1", saved.getStringExtra("catId"));

        Notification shown = notification();
        assertEquals("Liberty FM", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("United States", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertNotNull(shown.getLargeIcon());
        // actions[0] toggles play and pause; actions[1] closes playback.
        assertEquals("Pause", firstAction());
        assertEquals("Close", shown.actions[1].title.toString());

        // Waits until buffering has ended, which shows as a single space being the last status, so
        // the full sequence can be checked.
        assertTrue(idle(() -> buffering.get(buffering.size() - 1).equals(" ") && buffering.stream().anyMatch(s -> s.startsWith("Buffering "))));
        // Each percentage must lie between 1 and 100 and never drop below the one before. For
        // example, 12, 40, 40, 100 passes, while 40 then 12 fails. replaceAll keeps only the
        // digits, so Buffering 40 % parses as 40.
        int last = 0;
        for (String status : buffering) {
            if (status.startsWith("Buffering ")) {
                int percent = Integer.parseInt(status.replaceAll("\\D", ""));
                assertTrue(buffering.toString(), percent >= last && percent >= 1 && percent <= 100);
                last = percent;
            }
        }
        // The last reported percentage must reach at least 50.
        assertTrue(buffering.toString(), last >= 50);

        // The cache file holds the stream as sent: a 417-byte frame header at every frame's start.
        byte[] cached = java.nio.file.Files.readAllBytes(new java.io.File(app.getCacheDir(), "downloadingMedia.dat").toPath());
        // Requiring more than 120000 bytes makes the loop below cover a few hundred frame starts.
        assertTrue(cached.length > 120000);
        // Checks the first byte at every multiple of 417 below the file length, so a partial frame
        // at the end is still checked at its start.
        for (int at = 0; at < cached.length; at += 417) {
            assertEquals("frame at " + at, (byte) 0xFF, cached[at]);
        }
    }

    @Test
    public void theSameStationOpenedAgainIsNotRestarted() {
        // Pausing and stopping the activity puts it in the background while the service keeps
        // playing.
        play(liberty()).pause().stop();
        HybridMediaPlayer first = service().player;

        MainActivity again = Robolectric.buildActivity(MainActivity.class, liberty()).setup().get();
        assertTrue(idle(() -> "Liberty FM".equals(text(again, R.id.txtRadioStationName))));
        // Runs the loop for 2000 ms with no exit condition, giving any unwanted restart time to
        // happen before the checks.
        AppHost.idleUntil(() -> false, 2000);
        // No service start is left pending and the same player object is still playing, so opening
        // the same station again reused the running stream.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
        assertSame(first, service().player);
        assertTrue(first.isPlaying());
        assertEquals("on", state(again));
    }

    @Test
    public void theImageThatFailsToLoadGivesTheNotificationTheErrorImage() throws Exception {
        // Starts the service directly, bypassing MainActivity, with an image URL that does not
        // load.
        Intent start = new Intent(app, ForegroundService.class).setAction("com.apps.liveonlineradio.action.startforeground")
                .putExtra("radioName", "Liberty FM").putExtra("stationLink", LIBERTY)
                .putExtra("radioImage", "https://media-host.example/images/station/none.png");
        app.getSharedPreferences("myPrefs", 0).edit().putString("url", LIBERTY).commit();
        app.startService(start);
        assertTrue(idle(() -> {
            // Collection is forced in each round before the check, so the notification still has
            // to appear when a garbage collection happens during the image load.
            System.gc();
            return notification() != null;
        }));
        // The large icon is read from the builder's private field by reflection, because that
        // Bitmap carries Robolectric's description of its source.
        java.lang.reflect.Field large = androidx.core.app.NotificationCompat.Builder.class.getDeclaredField("mLargeIcon");
        large.setAccessible(true);
        Bitmap icon = (Bitmap) large.get(AppNotification.getInstance().getBuilder());
        // The description names the radio_error drawable scaled to 128 x 128, so the fallback
        // image was set in place of the one that failed.
        assertEquals("Bitmap for resource:com.apps.liveonlineradio:drawable/radio_error scaled to 128 x 128", shadowOf(icon).getDescription());
    }

    @Test
    public void thePlayButtonPausesAndPlaysAgain() {
        MainActivity player = play(liberty()).get();
        HybridMediaPlayer first = service().player;

        // From playing, one click on the player's button ends the service and cancels the
        // notification.
        player.findViewById(R.id.imgBtnStop).performClick();
        assertTrue(idle(() -> service() == null && notification() == null));
        assertFalse(first.isPlaying());
        assertEquals("off", state(player));
        assertFalse(MainActivity.isRadioPlaying);

        // A second click starts a new service, and playback begins again.
        player.findViewById(R.id.imgBtnStop).performClick();
        assertTrue(idle(() -> playing() && notification() != null));
        assertEquals("on", state(player));
        assertEquals("Pause", firstAction());
    }

    @Test
    public void theNotificationPausesPlaysAndClosesThroughThePlayer() throws Exception {
        MainActivity player = play(liberty()).get();

        // Sending the action's PendingIntent does what tapping the notification button does.
        notification().actions[0].actionIntent.send();
        assertTrue(idle(() -> !playing() && "Play".equals(firstAction())));
        assertEquals("off", state(player));

        notification().actions[0].actionIntent.send();
        assertTrue(idle(() -> playing() && "Pause".equals(firstAction())));
        assertEquals("on", state(player));

        // actions[1] ends the service and removes the notification, and the player screen switches
        // to off.
        notification().actions[1].actionIntent.send();
        assertTrue(idle(() -> service() == null && notification() == null));
        assertEquals("off", state(player));
        assertFalse(MainActivity.isRadioPlaying);
    }

    @Test
    public void withThePlayerGoneTheNotificationPausesAndPlaysThroughTheService() throws Exception {
        // With the activity stopped, the notification actions have to work through the service
        // alone.
        play(liberty()).pause().stop();
        ForegroundService running = service();

        notification().actions[0].actionIntent.send();
        assertTrue(idle(() -> !playing() && "Play".equals(firstAction())));
        assertFalse(MainActivity.isRadioPlaying);

        notification().actions[0].actionIntent.send();
        assertTrue(idle(() -> playing() && "Pause".equals(firstAction())));
        assertTrue(MainActivity.isRadioPlaying);
        // The same service instance handles both pause and resume; no new service is created.
        assertSame(running, service());
    }

    @Test
    public void aFreshServicePlaysTheSavedStationFromTheNotification() throws Exception {
        play(liberty()).pause().stop();
        notification().actions[0].actionIntent.send();
        assertTrue(idle(() -> !playing() && "Play".equals(firstAction())));
        // The service's own foreground notification is updated as well, not only the one in
        // NotificationManager.
        assertEquals("Play", shadowOf(service()).getLastForegroundNotification().actions[0].title.toString());

        // The service is ended while paused; the notification's Play starts a new one, with no station in its intent.
        android.app.PendingIntent playAgain = notification().actions[0].actionIntent;
        // The PendingIntent was captured before the stop, so it can still be sent after the
        // service is gone.
        services.stopAll();
        playAgain.send();
        assertTrue(idle(() -> playing() && "Pause".equals(firstAction())));
        // The new service takes its station from the intent saved in preferences when Liberty FM
        // first played.
        assertEquals(LIBERTY, service().stationUrl.toString());
        assertEquals("Pause", shadowOf(service()).getLastForegroundNotification().actions[0].title.toString());
    }

    @Test
    public void handleNotificationStopsTheServiceAndCancelsTheNotification() {
        play(liberty());
        // HandleNotificationActivity is reached by broadcast here; 200 ms of loop time lets it act
        // before the checks.
        app.sendBroadcast(new Intent(app, HandleNotificationActivity.class));
        AppHost.idleUntil(() -> false, 200);
        assertNull(notification());
        // peek leaves the stop intent queued, so the following idle() run can still act on it.
        Intent stop = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService();
        assertEquals("com.apps.liveonlineradio.action.stopforeground", stop.getAction());
        assertTrue(idle(() -> service() == null));
    }

    @Test
    public void thePlayerBarPausesResumesAndReopensThePlayer() {
        play(liberty()).pause().stop();
        // The list screen's player bar reflects the station that is still playing in the
        // background.
        Activity home = Robolectric.buildActivity(CustomizedListView.class).setup().get();
        View stop = home.findViewById(R.id.imgBtnRadioStop);
        View start = home.findViewById(R.id.imgBtnRadioStart);
        assertEquals(View.VISIBLE, home.findViewById(R.id.radioStation).getVisibility());
        assertEquals("Liberty FM", text(home, R.id.txtPlayingRadioName));
        assertEquals(View.VISIBLE, stop.getVisibility());

        // Stop on the bar pauses but keeps the service. The player's own stop button, by contrast,
        // ends the service, as thePlayButtonPausesAndPlaysAgain shows.
        stop.performClick();
        assertTrue(idle(() -> !playing() && service() != null));
        assertEquals(View.VISIBLE, start.getVisibility());
        assertEquals("Play", firstAction());
        start.performClick();
        assertTrue(idle(this::playing));
        assertEquals(View.VISIBLE, stop.getVisibility());

        // Tapping the bar starts MainActivity with an intent that restores the station name and
        // country without interrupting playback.
        home.findViewById(R.id.radioStation).performClick();
        Intent reopen = shadowOf(home).getNextStartedActivity();
        MainActivity player = Robolectric.buildActivity(MainActivity.class, reopen).setup().get();
        assertTrue(idle(() -> "Liberty FM".equals(text(player, R.id.txtRadioStationName))));
        assertEquals("United States", text(player, R.id.txtRadioStationCountryName));
        assertEquals("on", state(player));
    }

    @Test
    public void theStationRowsPlayAndAnotherCategoryRebuildsThem() {
        DBManager db = new DBManager(app);
        // Choice c fills the recent row l3 and choice b fills the bookmarked row l4, as the
        // asserts below show.
        db.SaveUserChoiceInDB("2001", "Thames Talk", "c");
        db.SaveUserChoiceInDB("1002", "Blue Ridge Radio", "b");
        // Opened with no station, the player has no category rows but lists the recent and bookmarked ones.
        MainActivity bare = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(idle(() -> names(bare, R.id.l3).size() > 0 && names(bare, R.id.l4).size() > 0));
        assertEquals(0, names(bare, R.id.l1).size());

        // Once Liberty FM plays, all four rows fill, and l1 then lists stations of the playing
        // station's category.
        MainActivity player = play(liberty()).get();
        assertTrue(idle(() -> names(player, R.id.l1).size() > 0 && names(player, R.id.l2).size() > 0
                && names(player, R.id.l3).size() > 0 && names(player, R.id.l4).size() > 0));
        assertTrue(names(player, R.id.l1).contains("Liberty FM"));
        assertEquals(Collections.singletonList("Thames Talk"), names(player, R.id.l3));
        assertEquals(Collections.singletonList("Blue Ridge Radio"), names(player, R.id.l4));

        ((LinearLayout) player.findViewById(R.id.l3)).getChildAt(0).performClick();
        // Clicking the recent-station button switches playback, and the wait ends only when the
        // notification title has become Thames Talk.
        assertTrue(idle(() -> playing() && notification() != null && "Thames Talk".equals(notification().extras.getString(Notification.EXTRA_TITLE))));
        assertEquals("Thames Talk", text(player, R.id.txtRadioStationName));
        // Switching to a station from another category rebuilds l1, which drops Liberty FM.
        assertTrue(idle(() -> names(player, R.id.l1).contains("Thames Talk")));
        assertFalse(names(player, R.id.l1).contains("Liberty FM"));

        // A station button declared in a layout takes its name from the stationName attribute.
        CustomButtonComponent declared = new CustomButtonComponent(player,
                Robolectric.buildAttributeSet().addAttribute(R.attr.stationName, "Liberty FM").build());
        assertEquals("Liberty FM", ((TextView) declared.findViewById(R.id.station_name)).getText().toString());
    }

    @Test
    public void aWebRadioPlaysInTheWebVersion() {
        // With isWebRadio true the player never starts the service, so nothing plays and no
        // notification is posted.
        MainActivity player = Robolectric.buildActivity(MainActivity.class, station("1004", "1", "United States",
                "Harbor Jazz Web", "http://media-host.example/stream/harbor-jazz-web", true, "harbor-jazz-web")).setup().get();
        assertTrue(idle(() -> text(player, R.id.txtRadioStationTrackName).contains("web version")));
        assertNull(service());
        assertNull(notification());
        assertEquals("off", state(player));

        // On a web station the stop button starts a VIEW intent whose query ends with the
        // station's postName, instead of playing.
        player.findViewById(R.id.imgBtnStop).performClick();
        Intent web = shadowOf(player).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("https://streamhost.example/player/?p=harbor-jazz-web", web.getData().toString());
    }

    @Test
    public void aFailingStreamStopsThePlayerAndShowsTheError() {
        // Only streams are cut, so the player screen itself still opens normally.
        cutStreams();
        MainActivity player = Robolectric.buildActivity(MainActivity.class, liberty()).setup().get();
        // The error shows as a SweetAlertDialog; after it, the player reads off and the service
        // stops on its own.
        assertTrue(idle(() -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog));
        assertTrue(((SweetAlertDialog) ShadowDialog.getLatestDialog()).isShowing());
        assertEquals("off", state(player));
        assertFalse(MainActivity.isRadioPlaying);
        assertTrue(idle(() -> service() == null));
    }

    @Test
    public void aFailingStreamShowsPlayOnThePlayerBar() {
        // The stream is cut only after the pause, so the resume attempt is the one that fails.
        play(liberty()).pause().stop();
        Activity home = Robolectric.buildActivity(CustomizedListView.class).setup().get();
        home.findViewById(R.id.imgBtnRadioStop).performClick();
        assertTrue(idle(() -> !playing()));
        cutStreams();
        home.findViewById(R.id.imgBtnRadioStart).performClick();
        // The bar switches to its stop button at once, before the stream has had a chance to fail.
        assertEquals(View.VISIBLE, home.findViewById(R.id.imgBtnRadioStop).getVisibility());
        assertTrue(idle(() -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog));
        // After the failure the bar falls back to the start button, and the service's running flag
        // is cleared.
        assertEquals(View.VISIBLE, home.findViewById(R.id.imgBtnRadioStart).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.imgBtnRadioStop).getVisibility());
        assertFalse(ForegroundService.isServiceRunning);
    }

    @Test
    public void audioFocusLossMutesAndGainRestoresTheVolume() throws Exception {
        play(liberty());
        // The listener from the latest audio-focus request is called directly, without a real
        // focus change.
        AudioManager.OnAudioFocusChangeListener focus = shadowOf((AudioManager) app.getSystemService(Context.AUDIO_SERVICE))
                .getLastAudioFocusRequest().listener;
        // volume is a private field of HybridMediaPlayer read by reflection. Focus loss must set
        // it to 0, and gain must set it back to 1.
        java.lang.reflect.Field volume = HybridMediaPlayer.class.getDeclaredField("volume");
        volume.setAccessible(true);
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        assertEquals(0f, volume.getFloat(service().player), 0f);
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertEquals(1f, volume.getFloat(service().player), 0f);
    }

    @Test
    public void theNotificationServicePostsTheStationOnceItsImageLoads() {
        // A sticky restart brings no intent and posts nothing.
        NotificationService restarted = Robolectric.buildService(NotificationService.class).create().get();
        assertEquals(android.app.Service.START_STICKY, restarted.onStartCommand(null, android.app.Service.START_FLAG_RETRY, 1));
        assertNull(notification());

        Intent start = new Intent(app, NotificationService.class).putExtra("radioName", "Liberty FM")
                .putExtra("Category_Name", "United States").putExtra("stationLink", LIBERTY).putExtra("rid", "1001")
                .putExtra("catId", "1").putExtra("radioImage", "https://media-host.example/images/station/liberty-fm.png");
        // The notification is posted only after the image has loaded, so the wait also forces
        // collection each round, as the error-image test does.
        app.startService(start);
        assertTrue(idle(() -> {
            System.gc();
            return notification() != null;
        }));
        assertEquals("Liberty FM", notification().extras.getString(Notification.EXTRA_TITLE));
        assertNotNull(notification().getLargeIcon());
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // A channel at IMPORTANCE_NONE blocks its notifications, so the channel must exist with a
        // higher importance for the station to be shown.
        assertTrue(manager.getNotificationChannel(notification().getChannelId()).getImportance() > NotificationManager.IMPORTANCE_NONE);
        assertEquals("Pause", firstAction());
        assertEquals("Close", notification().actions[1].title.toString());
    }
}
