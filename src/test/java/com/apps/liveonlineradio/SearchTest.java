/*
 * Drives the station search screen under Robolectric. Each test opens the home screen through
 * BrowseTest, taps its search button and follows the started activity to SearchRadioList. It then
 * types into the search field and checks the progress bar, the result rows and the player a tap
 * opens. Typing is timed against the paused main looper's clock through wait, while results polls
 * with AppHost.idleUntil until an answer has been shown. BrowseTest.hold is a latch a test sets
 * before typing and counts down only after checking the screen mid-search.
 */
package com.apps.liveonlineradio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;

import com.apps.liveonlineradio.activities.CustomizedListView;
import com.apps.liveonlineradio.activities.SearchRadioList;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The search screen, opened from the footer's search button, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    /**
     * Kept only for its record step, run before every test (and once more mid-test in the third),
     * and its restore step, run after every test.
     */
    private final BrowseTest browse = new BrowseTest();
    private Activity search;
    private EditText et;
    private View pb;
    private ListView lv;

    @Before
    public void open() throws Exception {
        browse.record();
        Activity home = BrowseTest.home();
        home.findViewById(R.id.imgBtnSearch).performClick();
        search = BrowseTest.follow(home, SearchRadioList.class);
        et = search.findViewById(R.id.EditText01);
        pb = search.findViewById(R.id.progressBar);
        lv = search.findViewById(R.id.ListView01);
    }

    @After
    public void restore() {
        browse.restore();
    }

    /**
     * Advances the paused main looper's clock by millis and runs the posted tasks that fall due,
     * so app delays pass without real waiting. It does not wait for work on other threads.
     */
    private static void wait(int millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Polls until the progress bar is gone and the list's adapter holds exactly count rows,
     * failing past the 20000 limit. A count of 0 still needs an adapter to be set, so an empty
     * search must install one.
     */
    private void results(int count) {
        assertTrue(AppHost.idleUntil(() -> pb.getVisibility() == View.GONE && lv.getAdapter() != null
                && lv.getAdapter().getCount() == count, 20000));
    }

    @Test
    public void findsStationsByNameAndATapOpensThePlayer() throws Exception {
        InputMethodManager imm = (InputMethodManager) search.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard must be up as soon as the screen opens, and the tap on a result later has
        // to hide it.
        assertTrue(shadowOf(imm).isSoftInputVisible());
        // A fresh latch is counted down only after the progress bar is seen as visible, so that
        // check happens while the search is still in flight.
        BrowseTest.hold = new CountDownLatch(1);
        et.append("radio");
        // One second after the last key is the search delay that the third test pins down, so this
        // starts the search.
        wait(1000);
        assertEquals(View.VISIBLE, pb.getVisibility());
        BrowseTest.hold.countDown();
        results(4);
        assertTrue(lv.isShown());
        assertEquals("Blue Ridge Radio", BrowseTest.name(lv, 0));
        assertEquals("Highland Radio", BrowseTest.name(lv, 2));
        BrowseTest.assertImageLoads(lv, 2);

        BrowseTest.tap(lv, 2);
        // The intent started from the search screen and BrowseTest.saved() must both carry the
        // same eight values for row 2.
        BrowseTest.assertOpensPlayer(shadowOf(search).getNextStartedActivity(), "https://media-host.example/stream/highland-radio",
                "2002", "2", "United Kingdom", "Highland Radio", false, "highland-radio");
        BrowseTest.assertOpensPlayer(BrowseTest.saved(), "https://media-host.example/stream/highland-radio",
                "2002", "2", "United Kingdom", "Highland Radio", false, "highland-radio");
        assertFalse(shadowOf(imm).isSoftInputVisible());

        // The category list button must start CustomizedListView and also finish the search
        // screen.
        search.findViewById(R.id.imgBtnCatList).performClick();
        assertEquals(CustomizedListView.class.getName(), shadowOf(search).getNextStartedActivity().getComponent().getClassName());
        assertTrue(search.isFinishing());
    }

    @Test
    public void aTapWhileANewerSearchIsDeliveredOpensTheStationShown() throws Exception {
        et.append("radio");
        wait(1000);
        results(4);
        // Reads the private radioList by reflection only to notice, by reference, when the newer
        // search has swapped in its list. None of its content is checked.
        java.lang.reflect.Field field = SearchRadioList.class.getDeclaredField("radioList");
        field.setAccessible(true);
        Object shown = field.get(search);
        BrowseTest.hold = new CountDownLatch(1);
        // setText replaces "radio" with "liberty" as a whole, unlike append. The latch is counted
        // down after the one-second delay, so the "liberty" search then completes.
        et.setText("liberty");
        wait(1000);
        BrowseTest.hold.countDown();
        // The newer search has replaced its list, and its rows wait on the main loop.
        long end = System.currentTimeMillis() + 20000;
        // Polls in real time with Thread.sleep, since idling the main looper would also run the
        // pending row update. The 20000 ms limit only ends the loop, with no assertion, so a
        // timeout still goes on to the tap.
        while (field.get(search) == shown && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        // The tap lands before the newer rows are shown. It must open Highland Radio, row 2 of the
        // "radio" results still on screen, not row 2 of the list just swapped in.
        BrowseTest.tap(lv, 2);
        BrowseTest.assertOpensPlayer(shadowOf(search).getNextStartedActivity(), "https://media-host.example/stream/highland-radio",
                "2002", "2", "United Kingdom", "Highland Radio", false, "highland-radio");
    }

    @Test
    public void searchesASecondAfterTheLastKeyFromThreeCharactersAndKeepsResultsOnError() throws Exception {
        BrowseTest.hold = new CountDownLatch(1);
        et.append("rad");
        wait(999);
        et.append("io");
        wait(999);
        // Timing example: "rad", then 999 ms, then "io" restarts the delay. After another 999 ms
        // nothing has started, and 1 ms more makes exactly 1000 ms since the last key, when the
        // progress bar appears.
        assertEquals(View.GONE, pb.getVisibility());
        wait(1);
        assertEquals(View.VISIBLE, pb.getVisibility());
        BrowseTest.hold.countDown();
        results(4);
        BrowseTest.settle();
        // Typing "rad" then "io" must cost a single request to e.php, for "radio" only.
        assertEquals(1, BrowseTest.asked("e.php"));

        CountryListTest.cutNetwork();
        et.append("s");
        wait(1000);
        // With the network cut, "radios" is searched. The toast text must match exactly, leading
        // and trailing spaces included, and the earlier four rows must stay shown.
        assertTrue(AppHost.idleUntil(() -> " Sorry, there was a network error! ".equals(ShadowToast.getTextOfLatestToast()), 30000));
        assertEquals(4, lv.getAdapter().getCount());
        assertTrue(lv.isShown());

        // The count checked below must be 0 after this, so it covers only requests made from here
        // on.
        browse.record();
        // Two characters are below the three-character minimum. After the delay the list is
        // hidden, no progress bar shows and no request goes out.
        et.setText("ra");
        wait(1000);
        assertFalse(lv.isShown());
        assertEquals(View.GONE, pb.getVisibility());
        BrowseTest.settle();
        assertEquals(0, BrowseTest.asked("e.php"));

        // "zzz" reaches the minimum and matches no station: an empty adapter is set and the
        // default message is shown in place of rows.
        et.setText("zzz");
        wait(1000);
        results(0);
        assertTrue(search.findViewById(R.id.defaultMessage).isShown());

        search.findViewById(R.id.imgBtnBack).performClick();
        assertTrue(search.isFinishing());
    }
}
