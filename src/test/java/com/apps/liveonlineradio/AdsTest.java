/*
 * Checks the ad flow on the player screen, which it opens through RecordingTest.play. The flow
 * covers consent, starting MobileAds, the native ad, counting station starts toward an
 * interstitial, and behaviour with no network. Before each test the MobileAds initialized flag is
 * cleared through reflection and AppHost.startProcess resets the app's statics, so no test
 * inherits another's state. The start counter lives in the "AppsAdsCounter" preferences and
 * clicks() reads it back.
 */
package com.apps.liveonlineradio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.apps.liveonlineradio.activities.MainActivity;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.android.ump.UserMessagingPlatform;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import cn.pedant.SweetAlert.SweetAlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** Consent, the native ad under the player, the interstitial every fifth station start, and the NativeAdvance screen. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void reset() throws Exception {
        mobileAdsStarted().set(null, false);
        AppHost.startProcess();
    }

    /** The ad stand-in's record of MobileAds.initialize, which outlives a test like a process would not. */
    private static Field mobileAdsStarted() throws Exception {
        Field field = MobileAds.class.getDeclaredField("initialized");
        field.setAccessible(true);
        return field;
    }

    /** The first start of the player: it asks for consent, which later starts allow ads by. */
    private MainActivity firstStart() throws Exception {
        MainActivity player = RecordingTest.play(0);
        // Consent arrives asynchronously, so the main loop runs for up to 10 seconds until ads may
        // be requested. One more idle then runs whatever completing consent posted.
        assertTrue(AppHost.idleUntil(() -> UserMessagingPlatform.getConsentInformation(app).canRequestAds(), 10000));
        shadowOf(Looper.getMainLooper()).idle();
        return player;
    }

    private static Dialog interstitial() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // SweetAlert dialogs are the app's own alerts, so any other dialog that is showing is
        // taken as the interstitial; null means none is up.
        return dialog != null && dialog.isShowing() && !(dialog instanceof SweetAlertDialog) ? dialog : null;
    }

    private List<String> startedServiceActions() {
        List<String> actions = new ArrayList<>();
        // Draining empties the queue, so calling this and ignoring the result forgets earlier
        // starts before the step being checked.
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            actions.add(i.getAction() + (i.hasExtra("stationUrl") ? " " + i.getStringExtra("stationUrl") : ""));
        }
        return actions;
    }

    private int clicks() {
        // An absent count reads as 1.
        return app.getSharedPreferences("AppsAdsCounter", 0).getInt("count", 1);
    }

    @Test
    public void consentStartsMobileAdsAndTheNextPlayerShowsANativeAd() throws Exception {
        MainActivity first = firstStart();
        assertTrue((Boolean) mobileAdsStarted().get(null));
        // MobileAds has started by now, yet the player that asked for consent keeps its native ad
        // hidden.
        assertEquals(View.GONE, first.findViewById(R.id.native_advance_ads).getVisibility());

        MainActivity second = RecordingTest.play(1);
        View ad = second.findViewById(R.id.native_advance_ads);
        // The native ad loads in the background; the wait ends once its container turns visible.
        assertTrue(AppHost.idleUntil(() -> ad.getVisibility() == View.VISIBLE, 10000));
        assertTrue(AppHost.texts(ad).toString(), AppHost.texts(ad).contains("House ad"));
        assertEquals(Color.WHITE, ((ColorDrawable) ad.getBackground()).getColor());
    }

    @Test
    public void everyFifthStationStartShowsAnInterstitialThatPausesTheRadio() throws Exception {
        firstStart();
        MainActivity player = RecordingTest.play(1);
        // Trace: the two station starts leave the counter at 3. One pause and play pair counts as
        // a start (4) with no ad. The next pair reaches 5, shows the interstitial and sets the
        // counter to 0.
        assertEquals(3, clicks());
        View playPause = player.findViewById(R.id.imgBtnStop);
        playPause.performClick();
        playPause.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, clicks());
        assertNull(interstitial());

        // Clears earlier service starts so the next check sees only what the interstitial
        // triggered.
        startedServiceActions();
        playPause.performClick();
        playPause.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog ad = interstitial();
        assertNotNull(ad);
        assertEquals(0, clicks());
        assertTrue(startedServiceActions().contains("com.apps.liveonlineradio.action.pauseforeground"));

        ArrayList<View> close = new ArrayList<>();
        ad.getWindow().getDecorView().findViewsWithText(close, "Close", View.FIND_VIEWS_WITH_TEXT);
        // Closing the ad resumes the same station's stream through the playforeground action,
        // which the assertion below checks with its url.
        close.get(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ad.isShowing());
        assertTrue(startedServiceActions().contains("com.apps.liveonlineradio.action.playforeground https://media-host.example/stream/blue-ridge-radio"));
    }

    @Test
    public void theClickCountMustReachBothFiveAndTheServersNumberOfClick() {
        SharedPreferenceManager manager = new SharedPreferenceManager(app);
        HashMap<String, String> settings = new HashMap<>();
        for (String server : new String[]{"3", "7"}) {
            settings.put("NumberOfClick", server);
            manager.SaveRadioAppsSettings(settings);
            manager.radioStationAdsShowByCount(true);
            // Trace: for server value 3, needed is max(5, 3) = 5, so isBigAdsShow is false for
            // counts 1 to 4 and true at 5. For 7 it is true only at 7. Each true result resets the
            // counter to 0, which the next round starts from.
            int needed = Math.max(5, Integer.parseInt(server));
            for (int count = 1; count <= needed; count++) {
                SharedPreferenceManager.AppsClickIncrease(app);
                assertEquals(server + "/" + count, count == needed, manager.isBigAdsShow());
            }
            assertEquals(0, clicks());
        }
    }

    @Test
    public void theNativeAdvanceScreenShowsANativeAd() {
        NativeAdvance screen = Robolectric.buildActivity(NativeAdvance.class).setup().get();
        FrameLayout placeholder = screen.findViewById(R.id.fl_adplaceholder);
        // The loaded native ad view is added as the placeholder's only child; its headline is the
        // app name.
        assertTrue(AppHost.idleUntil(() -> placeholder.getChildCount() == 1, 10000));
        NativeAdView ad = (NativeAdView) placeholder.getChildAt(0);
        assertEquals("House ad", ((TextView) ad.getAdvertiserView()).getText().toString());
        assertEquals(screen.getString(R.string.app_name), ((TextView) ad.findViewById(R.id.contentad_headline)).getText().toString());
    }

    @Test
    public void withoutNetworkNoAdIsShownAndTheFailureIsLogged() throws Exception {
        firstStart();
        // With no active network, every ad load fails.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        // After firstStart the counter is 2, so five increments make it 7, past the five needed.
        // The next station start still resets it to 0, but no interstitial shows and the radio is
        // not paused.
        for (int i = 0; i < 5; i++) {
            SharedPreferenceManager.AppsClickIncrease(app);
        }
        startedServiceActions();
        MainActivity player = RecordingTest.play(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, clicks());
        assertNull(interstitial());
        assertFalse(startedServiceActions().contains("com.apps.liveonlineradio.action.pauseforeground"));
        assertEquals(View.GONE, player.findViewById(R.id.native_advance_ads).getVisibility());

        NativeAdvance screen = Robolectric.buildActivity(NativeAdvance.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, ((FrameLayout) screen.findViewById(R.id.fl_adplaceholder)).getChildCount());
        // The failure is logged under the tag "error", with a message that starts with "Network
        // error" followed by a line break.
        assertTrue(ShadowLog.getLogsForTag("error").stream().anyMatch(log -> log.msg.startsWith("Network error\n")));
    }
}
