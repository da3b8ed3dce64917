/*
 * Checks the player's share button and opening the player from a shared link, with AppHost
 * starting the app process before each test. share taps the button, drains started activities
 * until a chooser appears and returns the text of the send intent inside it; startedService drains
 * started services looking for one action. The link tests open LINK through AppHost.openLink and
 * check what the player saved to SharedPreferences and the database, the foreground service it
 * started, and that back leads to the country list. Any ProxySelector a test installs is replaced
 * in restore by the one captured when the test instance was made.
 */
package com.apps.liveonlineradio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.ViewGroup;
import android.widget.TextView;

import com.apps.liveonlineradio.activities.CustomizedListView;
import com.apps.liveonlineradio.activities.MainActivity;

import java.net.ProxySelector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The player's share button and the shared links opening the player. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    /**
     * Serves twice: the player must share it word for word, and opening it must load Liberty FM.
     * Its path and its a= query both carry liberty-fm, the part a failed share lookup must leave
     * out.
     */
    static final String LINK = "https://streamhost.example/united-states/liberty-fm?a=liberty-fm";
    /**
     * Read when JUnit creates the instance, which it does for each test, so it is the selector in
     * place before setUp and before any network cut.
     */
    private final ProxySelector direct = ProxySelector.getDefault();
    private Application app;

    @Before
    public void setUp() {
        AppHost.startProcess();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void restore() {
        ProxySelector.setDefault(direct);
    }

    /** Taps share and returns the text of the chooser it opens. */
    private static String share(Activity player) {
        // A one-element array, because the lambda below can only capture effectively final locals
        // yet has to hand the chooser out.
        Intent[] chooser = new Intent[1];
        player.findViewById(R.id.imgBtnFbShare).performClick();
        assertTrue(AppHost.idleUntil(() -> {
            // Each poll takes one started activity off the queue. Any that is not a chooser is
            // dropped, so the loop stops at the first chooser even if other activities started
            // first.
            Intent next = shadowOf(player).getNextStartedActivity();
            if (next != null && Intent.ACTION_CHOOSER.equals(next.getAction())) {
                chooser[0] = next;
            }
            return chooser[0] != null;
        }, 20000));
        assertEquals("Share via", chooser[0].getStringExtra(Intent.EXTRA_TITLE));
        // The chooser must wrap an ACTION_SEND intent of type text/plain, whose EXTRA_TEXT is the
        // shared text.
        Intent send = chooser[0].getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        return send.getStringExtra(Intent.EXTRA_TEXT);
    }

    private void backGoesToTheCountryList(MainActivity player) {
        // Back from the player must start CustomizedListView and finish the player.
        player.onBackPressed();
        Intent home = shadowOf(player).getNextStartedActivity();
        assertEquals(CustomizedListView.class.getName(), home.getComponent().getClassName());
        assertTrue(player.isFinishing());
    }

    private Intent startedService(String action) {
        // Takes started services off the queue until one has the action. Those before it are
        // consumed and lost, and null means the queue ran out, so a later call only sees services
        // started after that.
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            if (action.equals(i.getAction())) {
                return i;
            }
        }
        return null;
    }

    @Test
    public void shareOpensAChooserWithTheServersLink() throws Exception {
        MainActivity player = ChoiceTest.openPlayer("United States", "Liberty FM");
        // The text must be exactly "Now i am listening ", trailing space included, then LINK with
        // nothing after it.
        assertEquals("Now i am listening " + LINK, share(player));
    }

    @Test
    public void aFailedShareLookupStillOpensTheChooserWithoutAStationPath() throws Exception {
        MainActivity player = ChoiceTest.openPlayer("United States", "Liberty FM");
        // The network is cut after the player has loaded, so only the share lookup fails. The
        // chooser must still open, with the host part of the link but without liberty-fm.
        CountryListTest.cutNetwork();
        String text = share(player);
        assertTrue(text, text.startsWith("Now i am listening https://streamhost.example/"));
        assertFalse(text, text.contains("liberty-fm"));
    }

    @Test
    public void aSharedLinkOpensPlaysAndSavesTheStation() throws Exception {
        MainActivity player = (MainActivity) AppHost.openLink(LINK);
        ViewGroup popular = player.findViewById(R.id.l1);
        TextView name = player.findViewById(R.id.txtRadioStationName);
        // Waits for both the popular row container l1 to fill and the station name to read Liberty
        // FM, up to the 20000 limit.
        assertTrue(AppHost.idleUntil(() -> popular.getChildCount() > 0 && name.getText().toString().equals("Liberty FM"), 20000));
        // Mode 0 is MODE_PRIVATE. The keys must hold 1001 and 1, the country and the name, all
        // from the link lookup.
        SharedPreferences selected = app.getSharedPreferences("SelectedRadioInfo", 0);
        assertEquals("1001", selected.getString("rid", null));
        assertEquals("1", selected.getString("catId", null));
        assertEquals("United States", selected.getString("Category_Name", null));
        assertEquals("Liberty FM", selected.getString("radioName", null));
        assertTrue(AppHost.idleUntil(() -> new DBManager(app).getAllUserChoiceActivity("c").contains("Liberty FM"), 20000));
        // The service must be started with the startforeground action, aimed at ForegroundService,
        // with the stream link in stationLink.
        Intent play = startedService("com.apps.liveonlineradio.action.startforeground");
        assertEquals("https://media-host.example/stream/liberty-fm", play.getStringExtra("stationLink"));
        assertEquals(ForegroundService.class.getName(), play.getComponent().getClassName());
        backGoesToTheCountryList(player);
    }

    @Test
    public void aFailedLinkLookupLeavesThePlayerEmptyAndBackStillGoesHome() throws Exception {
        CountryListTest.cutNetwork();
        MainActivity player = (MainActivity) AppHost.openLink(LINK);
        // The condition is always false, so this only idles for the full 3000 and its result is
        // ignored, giving the failed lookup time to play out before the checks.
        AppHost.idleUntil(() -> false, 3000);
        // After the failed lookup, nothing is saved, no service with that action is started and l1
        // stays empty, yet back must still go home.
        assertNull(app.getSharedPreferences("SelectedRadioInfo", 0).getString("radioName", null));
        assertNull(startedService("com.apps.liveonlineradio.action.startforeground"));
        assertEquals(0, ((ViewGroup) player.findViewById(R.id.l1)).getChildCount());
        backGoesToTheCountryList(player);
    }
}
