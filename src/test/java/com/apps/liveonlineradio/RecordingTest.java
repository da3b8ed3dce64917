/*
 * Tests recording a playing station from MainActivity's recording dialog and managing the files in
 * RecordedListActivity. play(row) goes through RadioListView as a user would, so the player gets
 * the list's own station intent. record() grants permissions, starts recording, waits for one file
 * in the LiveOnlineRadio folder on external storage to pass 8192 bytes, stops it by one of three
 * ways and joins the recorder thread. The recordings screen is checked for naming, playback
 * through VitamioRecorderPlayer and deletion.
 */
package com.apps.liveonlineradio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.apps.liveonlineradio.activities.MainActivity;
import com.apps.liveonlineradio.activities.RadioListView;
import com.apps.liveonlineradio.activities.RecordedListActivity;
import com.apps.liveonlineradio.adapters.RecordedListAdapter;

import java.io.File;
import java.io.FileInputStream;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Recording a playing station (MainActivity's Recording dialog) and the recordings screen. */
@RunWith(RobolectricTestRunner.class)
public class RecordingTest {

    /**
     * Both permissions are granted before recording; the refusal test denies only RECORD_AUDIO.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Recordings are expected directly in this folder, and recordings() lists it.
     */
    private final File folder = new File(Environment.getExternalStorageDirectory(), "LiveOnlineRadio");

    @Before
    public void reset() {
        AppHost.startProcess();
    }

    /** Opens the United States list and taps the station in the given row, as a user does. */
    static MainActivity play(int row) {
        Intent list = new Intent(RuntimeEnvironment.getApplication(), RadioListView.class).putExtra("SearchValue", "1").putExtra("categoryName", "United States");
        RadioListView screen = Robolectric.buildActivity(RadioListView.class, list).setup().get();
        ListView view = screen.findViewById(R.id.list);
        // Waits until the adapter has more rows than the index, so the click on row is in range.
        assertTrue(AppHost.idleUntil(() -> view.getAdapter() != null && view.getAdapter().getCount() > row, 20000));
        view.performItemClick(null, row, 0);
        Intent next = shadowOf(screen).getNextStartedActivity();
        MainActivity player = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // isRadioPlaying is static, so this waits on the app-wide flag rather than on this player
        // instance.
        assertTrue(AppHost.idleUntil(() -> MainActivity.isRadioPlaying, 20000));
        return player;
    }

    private static Dialog openRecording(MainActivity player) {
        player.findViewById(R.id.imgBtnRecording).performClick();
        // The latest dialog is taken to be the one the recording button just opened.
        return ShadowDialog.getLatestDialog();
    }

    private static View confirm(Dialog dialog) {
        return dialog.findViewById(R.id.confirm_button);
    }

    private static String shownText(Dialog dialog) {
        return ((TextView) dialog.findViewById(R.id.content_text)).getText().toString();
    }

    private static View row(RecordedListActivity screen, ListView list) {
        // The ListView has no child views until it is laid out; child 0 is then the first visible
        // row.
        AppHost.layout(screen);
        return list.getChildAt(0);
    }

    private File[] recordings() {
        File[] files = folder.listFiles();
        // listFiles returns null when the folder is missing or is not a directory, so an empty
        // array keeps the length checks at 0.
        return files == null ? new File[0] : files;
    }

    /** Waits for the recorder thread to finish writing. */
    private static void joinRecorder() throws InterruptedException {
        // Finds recorder threads by class name among all live threads and waits up to 10000 ms for
        // each; if none is found there is nothing to wait for.
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.getClass().getName().endsWith("MainActivity$RecorderThread")) {
                t.join(10000);
                assertFalse(t.isAlive());
            }
        }
    }

    /** Records the playing station until the file holds some stream, then stops it by the given way. */
    private File record(MainActivity player, int stopBy) throws Exception {
        // Granting first means the confirm click starts recording straight away instead of asking
        // for permission.
        shadowOf(app).grantPermissions(PERMISSIONS);
        Dialog dialog = openRecording(player);
        assertNotNull(dialog.findViewById(R.id.chronometer));
        confirm(dialog).performClick();
        // While recording, the confirm button's text changes to Stop Record.
        assertEquals("Stop Record", ((TextView) confirm(dialog)).getText().toString());
        // The single file must pass 8192 bytes, so part of the stream is on disk before the stop.
        assertTrue(AppHost.idleUntil(() -> recordings().length == 1 && recordings()[0].length() > 8192, 20000));
        // stopBy 0 stops with the confirm button, 1 with the back key and any other value with the
        // dialog's custom_image view. All three must show the same saved toast.
        if (stopBy == 0) {
            confirm(dialog).performClick();
        } else if (stopBy == 1) {
            dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        } else {
            dialog.findViewById(R.id.custom_image).performClick();
        }
        assertEquals("Your Record has been saved in LiveOnlineRadio Folder", ShadowToast.getTextOfLatestToast());
        // Joining before returning leaves the file complete before callers read it or delete it.
        joinRecorder();
        return recordings()[0];
    }

    @Test
    public void recordsThePlayingStreamIntoTheFolder() throws Exception {
        MainActivity player = play(0);
        File file = record(player, 0);
        // The name is the station name, two underscores, then a four-digit group and five
        // two-digit groups joined by underscores, ending in .mp3.
        assertTrue(file.getName(), file.getName().matches("Liberty FM__\\d{4}(_\\d\\d){5}\\.mp3"));
        byte[] head = new byte[4];
        try (FileInputStream in = new FileInputStream(file)) {
            assertEquals(4, in.read(head));
        }
        // The first four bytes must match exactly, so nothing is written ahead of the stream data.
        assertArrayEquals(new byte[]{(byte) 0xFF, (byte) 0xFB, (byte) 0x90, 0x44}, head);
    }

    @Test
    public void theRecordingsScreenPlaysAndDeletesARecording() throws Exception {
        // Row 1 is Blue Ridge Radio, and this recording is stopped with the back key.
        MainActivity player = play(1);
        File file = record(player, 1);

        player.findViewById(R.id.imgBtnRecordingList).performClick();
        Intent next = shadowOf(player).getNextStartedActivity();
        assertEquals(RecordedListActivity.class.getName(), next.getComponent().getClassName());
        RecordedListActivity screen = Robolectric.buildActivity(RecordedListActivity.class, next).setup().get();
        ListView list = screen.findViewById(R.id.recordedList);
        View row = row(screen, list);
        assertNotNull(row);
        assertEquals("Blue Ridge Radio", ((TextView) row.findViewById(R.id.station_name)).getText().toString());
        // Blue Ridge Radio has 16 characters and is followed by two underscores, so substring(18,
        // 37) takes the 19-character timestamp that follows.
        assertEquals(file.getName().substring(18, 37), ((TextView) row.findViewById(R.id.recordDate)).getText().toString());

        // Drains earlier service starts, so the next read returns the start caused by the play
        // button.
        while (shadowOf(app).getNextStartedService() != null) {
        }
        row.findViewById(R.id.imgBtnRecordStart).performClick();
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(file.getAbsolutePath(), start.getStringExtra("path"));
        // Robolectric only records service starts without running them, so the service is built by
        // hand from the captured intent.
        ServiceController<VitamioRecorderPlayer> service = Robolectric.buildService(VitamioRecorderPlayer.class, start).create().startCommand(0, 1);
        assertTrue(AppHost.idleUntil(() -> VitamioRecorderPlayer.isServiceRunning, 10000));
        row = row(screen, list);
        assertEquals(View.VISIBLE, row.findViewById(R.id.imgBtnRecordPause).getVisibility());

        // While the recording player runs, the notification's play handler refuses with a toast.
        new ForegroundService.NotificationPlayButtonHandler().onReceive(app, new Intent());
        assertEquals("Please stop record player first!", ShadowToast.getTextOfLatestToast());

        // Drains earlier stops, so the next read returns the stop caused by the pause button.
        while (shadowOf(app).getNextStoppedService() != null) {
        }
        row.findViewById(R.id.imgBtnRecordPause).performClick();
        Intent stop = shadowOf(app).getNextStoppedService();
        assertEquals(VitamioRecorderPlayer.class.getName(), stop.getComponent().getClassName());
        // Destroying the controller is what clears isServiceRunning here.
        service.destroy();
        assertFalse(VitamioRecorderPlayer.isServiceRunning);

        row = row(screen, list);
        row.findViewById(R.id.imgBtnRecordDelete).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(file.exists());
        // Confirming removes the file and its adapter row; after layout, the empty view shows.
        confirm(ask).performClick();
        assertFalse(file.exists());
        assertEquals(0, list.getAdapter().getCount());
        AppHost.layout(screen);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.recordedListEmpty).getVisibility());
    }

    @Test
    public void theRecordingsScreenNamesEachFileByStationAndDate() throws Exception {
        // The adapter splits each name at its first double underscore: the text before it is the
        // station, and the text after it without .mp3 is the date. A name with no double
        // underscore is shown whole with an empty date.
        RecordedListAdapter adapter = new RecordedListAdapter(Robolectric.buildActivity(RecordedListActivity.class).setup().get(),
                R.layout.recorded_list_row, Arrays.asList("Jazz FM__2024_01_31_18_05_09.mp3", "Rock__Pop__2024_02_01_00_00_00.mp3", "no marker.mp3"));
        String[][] expected = {{"Jazz FM", "2024_01_31_18_05_09"}, {"Rock", "Pop__2024_02_01_00_00_00"}, {"no marker.mp3", ""}};
        for (int i = 0; i < expected.length; i++) {
            View row = adapter.getView(i, null, null);
            assertEquals(expected[i][0], ((TextView) row.findViewById(R.id.station_name)).getText().toString());
            assertEquals(expected[i][1], ((TextView) row.findViewById(R.id.recordDate)).getText().toString());
        }
    }

    @Test
    public void aRowTappedAgainAfterAnotherPlaysItsRecordingAgain() throws Exception {
        // Two empty files are enough, because the screen only needs their names to list rows.
        folder.mkdirs();
        File first = new File(folder, "Liberty FM__2024_01_31_18_05_09.mp3");
        File second = new File(folder, "Thames Talk__2024_02_01_00_00_00.mp3");
        assertTrue(first.createNewFile() && second.createNewFile());
        RecordedListActivity screen = Robolectric.buildActivity(RecordedListActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.recordedList);
        // Taps first, second, then first again. Each tap must start the player service with that
        // file's path, so going back to an earlier row is not ignored.
        for (File tapped : new File[]{first, second, first}) {
            AppHost.layout(screen);
            while (shadowOf(app).getNextStartedService() != null) {
            }
            // Expects first in row 0 and second in row 1.
            list.getChildAt(tapped == first ? 0 : 1).performClick();
            Intent start = shadowOf(app).getNextStartedService();
            assertNotNull(tapped.getName(), start);
            assertEquals(tapped.getAbsolutePath(), start.getStringExtra("path"));
        }
    }

    @Test
    public void aRecordingThatCannotBeWrittenShowsTheErrorAndCanStartAgain() throws Exception {
        MainActivity player = play(0);
        shadowOf(app).grantPermissions(PERMISSIONS);
        // A file where the recordings folder should be: the recording cannot be written.
        assertTrue(folder.createNewFile());
        Dialog dialog = openRecording(player);
        confirm(dialog).performClick();
        // The error arrives as a new dialog, so the wait ends once the latest dialog is no longer
        // the recording one.
        assertTrue(AppHost.idleUntil(() -> ShadowDialog.getLatestDialog() != dialog, 20000));
        assertTrue(shownText(ShadowDialog.getLatestDialog()).startsWith("Error occure in recording!"));
        // The recording dialog goes back to Start Record, so another attempt can begin.
        assertEquals("Start Record", ((TextView) confirm(dialog)).getText().toString());
    }

    @Test
    public void recordingIsRefusedWithoutPlayOrHttpStreamOrPermission() throws Exception {
        // Row 2's station is refused with the recording error as soon as the dialog opens.
        MainActivity player = play(2);
        assertTrue(shownText(openRecording(player)).startsWith("Error occure in recording!"));

        player = play(0);
        View pause = player.findViewById(R.id.imgBtnStop);
        // Pausing from the player clears the static flag, and the dialog then asks the user to
        // play first.
        pause.performClick();
        assertFalse(MainActivity.isRadioPlaying);
        assertEquals("Please Play radio", shownText(openRecording(player)));

        pause.performClick();
        assertTrue(MainActivity.isRadioPlaying);
        // Only audio recording is denied, so the confirm click requests just that permission.
        shadowOf(app).denyPermissions(Manifest.permission.RECORD_AUDIO);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Dialog dialog = openRecording(player);
        confirm(dialog).performClick();
        assertArrayEquals(new String[]{Manifest.permission.RECORD_AUDIO}, shadowOf(player).getLastRequestedPermission().requestedPermissions);
        // The denial is delivered by hand with request code 1; it leaves the dialog at Start
        // Record and writes no file.
        player.onRequestPermissionsResult(1, new String[]{Manifest.permission.RECORD_AUDIO}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Start Record", ((TextView) confirm(dialog)).getText().toString());
        assertEquals(0, recordings().length);

        // Dismissed so the next openRecording returns a new dialog; record() then grants both
        // permissions and stops through custom_image.
        dialog.dismiss();
        assertTrue(record(player, 2).getName().startsWith("Liberty FM__"));
    }
}
