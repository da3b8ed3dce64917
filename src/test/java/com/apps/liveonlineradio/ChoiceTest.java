/*
 * Robolectric tests for bookmarks (choice type "b") and recently played stations (type "c"): the
 * player's heart toggle, the two list screens, their empty and failure states, and the DBManager
 * rules of newest-first order, no duplicates and 15 rows per type. Each test gets a fresh process
 * through AppHost.startProcess() and a DBManager on the application context, and it either seeds
 * rows directly or reaches screens the way a user would. openPlayer() chains tapRow() and follow()
 * through the country list, the station list and the player. pref() reads the selection that the
 * player bar restores from.
 */
package com.apps.liveonlineradio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.apps.liveonlineradio.activities.BookmarkedRadioActivity;
import com.apps.liveonlineradio.activities.MainActivity;
import com.apps.liveonlineradio.activities.UserChoiceActivity;
import com.apps.liveonlineradio.components.CustomButtonComponent;

import java.net.ProxySelector;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Bookmarks, the favourites and recently played screens, and the database rules beneath them. */
@RunWith(RobolectricTestRunner.class)
public class ChoiceTest {

    /**
     * Kept so restore() can put the JVM-wide selector back after tests that call
     * CountryListTest.cutNetwork.
     */
    private final ProxySelector direct = ProxySelector.getDefault();
    private DBManager db;

    @Before
    public void setUp() {
        // Runs before the DBManager is built, so each test's database belongs to the fresh
        // application.
        AppHost.startProcess();
        db = new DBManager(RuntimeEnvironment.getApplication());
    }

    @After
    public void restore() {
        ProxySelector.setDefault(direct);
    }

    /** Starts the activity that from started, as Android would. */
    static Activity follow(Activity from) throws Exception {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started from " + from, next);
        return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
    }

    /** Waits for the list row showing text and taps it. */
    static void tapRow(Activity activity, String text) {
        ListView list = activity.findViewById(R.id.list);
        // The row text is passed as the assertion message, so a timeout names the row that was
        // awaited.
        assertTrue(text, AppHost.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0, 20000));
        // Layout creates child views only for rows that fit on screen, so only those rows can be
        // found; a row beyond them fails as not in the list.
        AppHost.layout(activity);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (AppHost.texts(row).contains(text)) {
                int position = list.getPositionForView(row);
                // Uses the position and the adapter's real id, as a tap on the screen would.
                list.performItemClick(row, position, list.getItemIdAtPosition(position));
                return;
            }
        }
        fail(text + " is not in the list");
    }

    /** Opens the player the way a user does: country list, country, station. */
    static MainActivity openPlayer(String country, String station) throws Exception {
        Activity home = AppHost.launch();
        tapRow(home, country);
        Activity stations = follow(home);
        tapRow(stations, station);
        return (MainActivity) follow(stations);
    }

    private static List<String> rows(Activity activity, int count) {
        ListView list = activity.findViewById(R.id.list);
        assertTrue(AppHost.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == count, 20000));
        AppHost.layout(activity);
        return AppHost.texts(list);
    }

    private static String pref(String key) {
        // Mode 0 is MODE_PRIVATE; a missing key gives null, which fails the equality checks.
        return RuntimeEnvironment.getApplication().getSharedPreferences("SelectedRadioInfo", 0).getString(key, null);
    }

    @Test
    public void bookmarkTogglesTheStationHeartAndToast() throws Exception {
        MainActivity player = openPlayer("United States", "Liberty FM");
        ImageView heart = player.findViewById(R.id.imgBtnBookmark);

        // The first tap saves the station as a bookmark, tints the heart red and shows the added
        // toast; the second removes it and tints it grey.
        heart.performClick();
        assertEquals(Arrays.asList("Liberty FM"), db.getAllUserChoiceActivity("b"));
        assertEquals(new PorterDuffColorFilter(Color.argb(255, 191, 40, 29), PorterDuff.Mode.SRC_ATOP), heart.getColorFilter());
        assertEquals("Liberty FM has been bookmarked.", ShadowToast.getTextOfLatestToast());

        heart.performClick();
        assertEquals(0, db.getAllUserChoiceActivity("b").size());
        assertEquals(new PorterDuffColorFilter(Color.argb(255, 117, 114, 114), PorterDuff.Mode.SRC_ATOP), heart.getColorFilter());
        assertEquals("Liberty FM has been removed from bookmarked list.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void favouritesListDeleteAndOpen() throws Exception {
        // Thames Talk is saved first, so Liberty FM is newer and must come first in the list.
        db.SaveUserChoiceInDB("2001", "Thames Talk", "b");
        db.SaveUserChoiceInDB("1001", "Liberty FM", "b");
        Activity home = AppHost.launch();
        home.findViewById(R.id.imgBtnBookmarkList).performClick();
        Activity favourites = follow(home);
        assertTrue(favourites instanceof BookmarkedRadioActivity);
        List<String> texts = rows(favourites, 2);
        assertTrue(texts.toString(), texts.indexOf("Liberty FM") < texts.indexOf("Thames Talk"));

        ListView list = favourites.findViewById(R.id.list);
        // Child 0 is the newest row, Liberty FM; its delete button asks first and deletes only on
        // confirm.
        list.getChildAt(0).findViewById(R.id.imgBtnRecordDelete).performClick();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Are you sure?", ((TextView) dialog.findViewById(R.id.title_text)).getText().toString());
        dialog.findViewById(R.id.confirm_button).performClick();
        // The same dialog turns into the "Deleted!" notice, while the database and the adapter
        // both drop the row.
        assertEquals("Deleted!", ((TextView) dialog.findViewById(R.id.title_text)).getText().toString());
        assertEquals(Arrays.asList("Thames Talk"), db.getAllUserChoiceActivity("b"));
        assertEquals(1, list.getAdapter().getCount());

        tapRow(favourites, "Thames Talk");
        Intent open = shadowOf(favourites).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("2001", open.getStringExtra("rid"));
        // The intent and the saved preferences both carry the station's country, id 2, United
        // Kingdom.
        assertEquals("2", open.getStringExtra("catId"));
        assertEquals("United Kingdom", open.getStringExtra("Category_Name"));
        assertEquals("2", pref("catId"));
        assertEquals("United Kingdom", pref("Category_Name"));
        assertEquals("Thames Talk", pref("radioName"));
    }

    @Test
    public void recentlyPlayedListsPlaysNewestFirstAndReopensFromThePlayerBar() throws Exception {
        MainActivity player = openPlayer("United States", "Liberty FM");
        // Opening the player records the station as recently played; the write can come after the
        // screen opens, so the test polls.
        assertTrue(AppHost.idleUntil(() -> db.getAllUserChoiceActivity("c").contains("Liberty FM"), 20000));
        ViewGroup popular = player.findViewById(R.id.l1);
        assertTrue(AppHost.idleUntil(() -> popular.getChildCount() > 1, 20000));
        // Child 1 of the popular-station row is a station other than Liberty FM; tapping it makes
        // it the newest recent entry.
        CustomButtonComponent second = (CustomButtonComponent) popular.getChildAt(1);
        String other = second.getRadioDetails().getRadioName();
        second.performClick();
        assertEquals(Arrays.asList(other, "Liberty FM"), db.getAllUserChoiceActivity("c"));

        player.findViewById(R.id.imgBtnLastPlayingList).performClick();
        Activity recent = follow(player);
        assertTrue(recent instanceof UserChoiceActivity);
        List<String> texts = rows(recent, 2);
        assertTrue(texts.toString(), texts.indexOf(other) < texts.indexOf("Liberty FM"));
        tapRow(recent, "Liberty FM");
        MainActivity again = (MainActivity) follow(recent);
        assertEquals("1", pref("catId"));
        assertEquals("United States", pref("Category_Name"));

        again.findViewById(R.id.imgBtnLastPlayingList).performClick();
        Activity list = follow(again);
        // The player bar shows on the list screen once a selection is saved, and tapping it
        // reopens the player for the saved station.
        View bar = list.findViewById(R.id.radioStation);
        assertEquals(View.VISIBLE, bar.getVisibility());
        bar.performClick();
        MainActivity reopened = (MainActivity) follow(list);
        ViewGroup rebuilt = reopened.findViewById(R.id.l1);
        // The rebuilt player fills its popular row again before the station name is checked.
        assertTrue(AppHost.idleUntil(() -> rebuilt.getChildCount() > 0, 20000));
        assertEquals("Liberty FM", ((TextView) reopened.findViewById(R.id.txtRadioStationName)).getText().toString());
    }

    @Test
    public void emptyChoicesShowTheirPlaceholders() throws Exception {
        // Nothing is seeded, so both screens have empty lists: the list is hidden and a
        // placeholder text is shown instead.
        Activity favourites = Robolectric.buildActivity(BookmarkedRadioActivity.class,
                new Intent().putExtra("choiceType", "b")).setup().get();
        Activity recent = Robolectric.buildActivity(UserChoiceActivity.class,
                new Intent().putExtra("choiceType", "c")).setup().get();
        for (Activity screen : new Activity[]{favourites, recent}) {
            ListView list = screen.findViewById(R.id.list);
            assertTrue(AppHost.idleUntil(() -> list.getAdapter() != null, 20000));
            assertEquals(View.GONE, list.getVisibility());
            assertEquals(View.VISIBLE, screen.findViewById(R.id.userChoiceDefault).getVisibility());
        }
        assertEquals("Favourite radio", ((TextView) favourites.findViewById(R.id.userChoiceDefault)).getText().toString());
        assertEquals("Recently played radio", ((TextView) recent.findViewById(R.id.userChoiceDefault)).getText().toString());
    }

    @Test
    public void aFailingServiceShowsReloadOnBothScreens() throws Exception {
        // One row of each type is seeded so both screens have something to look up when the
        // network fails.
        db.SaveUserChoiceInDB("1001", "Liberty FM", "b");
        db.SaveUserChoiceInDB("1001", "Liberty FM", "c");
        CountryListTest.cutNetwork();
        for (Class<? extends Activity> type : Arrays.asList(BookmarkedRadioActivity.class, UserChoiceActivity.class)) {
            Activity screen = Robolectric.buildActivity(type, new Intent().putExtra("choiceType",
                    type == BookmarkedRadioActivity.class ? "b" : "c")).setup().get();
            View reload = screen.findViewById(R.id.imgBtnReload);
            // Waits until the reload button shows, then checks that the list stayed hidden.
            assertTrue(type.getSimpleName(), AppHost.idleUntil(() -> reload.getVisibility() == View.VISIBLE, 20000));
            assertEquals(View.GONE, screen.findViewById(R.id.list).getVisibility());
        }
    }

    @Test
    public void savingAgainMovesToNewest() {
        db.SaveUserChoiceInDB("1", "A", "c");
        db.SaveUserChoiceInDB("2", "B", "c");
        // Saving an id that is already stored moves it to the front instead of adding a second
        // row: the list is A, B and not A, B, A.
        db.SaveUserChoiceInDB("1", "A", "c");
        assertEquals(Arrays.asList("A", "B"), db.getAllUserChoiceActivity("c"));
    }

    @Test
    public void eachTypeKeepsItsNewestFifteen() {
        // 16 saves go over the limit of 15: S1, the oldest, is dropped, leaving S16 down to S2.
        for (int i = 1; i <= 16; i++) {
            db.SaveUserChoiceInDB("" + i, "S" + i, "c");
        }
        // Type b has its own limit and order; the full c list does not touch it.
        db.SaveUserChoiceInDB("100", "B1", "b");
        List<String> recent = db.getAllUserChoiceActivity("c");
        assertEquals(15, recent.size());
        assertEquals("S16", recent.get(0));
        assertEquals("S2", recent.get(14));
        assertEquals(Arrays.asList("B1"), db.getAllUserChoiceActivity("b"));

        // Saving S2 again moves it from last to first, so S3 becomes the oldest of the 15.
        db.SaveUserChoiceInDB("2", "S2", "c");
        recent = db.getAllUserChoiceActivity("c");
        assertEquals(15, recent.size());
        assertEquals("S2", recent.get(0));
        assertEquals("S3", recent.get(14));
    }
}
