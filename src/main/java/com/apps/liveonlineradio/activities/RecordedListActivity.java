/*
 * Reads the file names in the LiveOnlineRadio folder of external storage, sorts them and shows
 * them through RecordedListAdapter, whose rows call back through ListItemClickListener. Playback
 * goes to the VitamioRecorderPlayer service as an absolute file path. The service is stopped
 * before each new start and when the screen is destroyed. Deletion waits for a confirmation
 * dialog, then removes the file and the row.
 */
package com.apps.liveonlineradio.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.Window;
import android.widget.ListView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.apps.liveonlineradio.ListItemClickListener;
import com.apps.liveonlineradio.R;
import com.apps.liveonlineradio.VitamioRecorderPlayer;
import com.apps.liveonlineradio.adapters.RecordedListAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Lists the recordings MainActivity's RecorderThread saves in the LiveOnlineRadio folder, and
 * plays or deletes them.
 */
public class RecordedListActivity extends Activity implements ListItemClickListener {

    File recordDir;
    ArrayList<String> recordList = new ArrayList<String>();
    RecordedListAdapter adapter;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.recorded_list);

        recordDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "LiveOnlineRadio");
        // list returns null when the folder is missing or cannot be read; recordList then stays
        // empty and the empty view shows.
        String[] names = recordDir.list();
        if (names != null)
            Collections.addAll(recordList, names);
        // Plain string order, so "b10" sorts before "b9"; playRecord reads names by position in
        // this sorted list.
        Collections.sort(recordList);

        ListView list = (ListView) findViewById(R.id.recordedList);
        list.setEmptyView(findViewById(R.id.recordedListEmpty));
        // recordList is passed to the adapter, and playRecord looks names up in it by the row
        // position the adapter reports, so both must keep the same order.
        adapter = new RecordedListAdapter(this, R.layout.recorded_list_row, recordList);
        list.setAdapter(adapter);
    }

    @Override
    protected void onDestroy() {
        stopRecordPlaying();
        super.onDestroy();
    }

    @Override
    public void deleteRecord(final String path, boolean forAll) {
        SweetAlertDialog dialog = new SweetAlertDialog(RecordedListActivity.this, SweetAlertDialog.WARNING_TYPE);
        dialog.setTitleText("Are you sure?").
                setContentText("Do you  want to remove?").
                setCancelText("No").setConfirmText("Yes, Remove it").showCancelButton(true)
                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.cancel();
                    }
                }).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sDialog) {
                // path is a bare file name taken from the list, so it is joined to recordDir here.
                new File(recordDir, path).delete();
                adapter.remove(path);
                // The same dialog becomes the success message; clearing the confirm listener means
                // its OK press cannot run the delete a second time.
                sDialog.setTitleText("Deleted!")
                        .showCancelButton(false)
                        .setContentText("Your recording has been removed!")
                        .setConfirmText("OK")
                        .setConfirmClickListener(null)
                        .changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
            }
        })

                .show();
    }

    @Override
    public void playRecord(int position) {
        Intent intent = new Intent(getApplicationContext(), VitamioRecorderPlayer.class);
        // A new start would not release the previous player, so that one is stopped first.
        stopService(intent);
        // The absolute path is rebuilt from the tapped position in the sorted list.
        intent.putExtra("path", new File(recordDir, recordList.get(position)).getAbsolutePath());
        startService(intent);
    }

    @Override
    public void stopRecordPlaying() {
        // Stopping when no player service runs has no effect, which lets onDestroy call this
        // whether or not anything is playing.
        stopService(new Intent(getApplicationContext(), VitamioRecorderPlayer.class));
    }
}
