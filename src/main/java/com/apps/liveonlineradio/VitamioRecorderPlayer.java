/*
 * A started service that plays the path given in the start intent's "path" extra through
 * HybridMediaPlayer. It holds audio focus from onCreate until onDestroy. Each onStartCommand
 * replaces the player and prepares it, and playback begins in onPrepared. The static
 * isServiceRunning is set on start and prepare, and cleared on error, failed start, stopService
 * and destroy.
 */
package com.apps.liveonlineradio;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.IBinder;
import android.util.Log;

import hybridmediaplayer.HybridMediaPlayer;

public class VitamioRecorderPlayer extends Service implements HybridMediaPlayer.OnPreparedListener, HybridMediaPlayer.OnErrorListener, HybridMediaPlayer.OnCompletionListener, AudioManager.OnAudioFocusChangeListener {
    /**
     * Public and static so other classes can read the state without binding; the service has no
     * binder.
     */
    public static boolean isServiceRunning = false;
    HybridMediaPlayer player;
    private AudioManager mAudioManager;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {

        super.onCreate();

        mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Focus is requested once per service instance and abandoned in onDestroy.
        mAudioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);

    }

    @Override
    public void onDestroy() {
        if (player != null) {
            // The player is paused before release, and the field is cleared so later callbacks see
            // no player.
            player.pause();
            player.release();
            player = null;
        }
        isServiceRunning = false;
        mAudioManager.abandonAudioFocus(this);
        super.onDestroy();
    }

    @Override
    public void onCompletion(HybridMediaPlayer _player) {
    }

    @Override
    public void onError(Exception error, HybridMediaPlayer _player) {
        isServiceRunning = false;
        // Releases the player that reported the error and clears the field, so onDestroy will not
        // release it again.
        _player.release();
        player = null;
    }

    @Override
    public void onPrepared(HybridMediaPlayer _player) {
        _player.play();

        isServiceRunning = true;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Calls the older onStart; the intent's "path" extra must be present for the start to
        // succeed.
        super.onStart(intent, startId);

        try {
            // Set before preparing so the flag reads true while the player prepares; the catch
            // clears it if setup throws.
            isServiceRunning = true;

            Log.e("record path", intent.getStringExtra("path"));
            // A player still running from an earlier start is released before it is replaced.
            if (player != null)
                player.release();
            player = HybridMediaPlayer.getInstance(this);

            player.setDataSource(intent.getStringExtra("path"));
            player.setOnErrorListener(this);
            player.setOnPreparedListener(this);
            // Playback does not start here; onPrepared calls play.
            player.prepare();

        } catch (Exception e) {
            isServiceRunning = false;
        }
        // START_STICKY asks the system to recreate the service after it is killed.
        return START_STICKY;
    }

    @Override
    public void onAudioFocusChange(int focusChange) {

    }
    /**
     * Called when all clients have unbound with unbindService()
     */
    @Override
    public boolean onUnbind(Intent intent) {
        // Returning true makes the system call onRebind when a client binds again.
        return true;
    }

    @Override
    public boolean stopService(Intent intent) {
        // This overrides Context.stopService, which stops the service named by the intent; the
        // flag is cleared on every call, whatever the target.
        isServiceRunning = false;
        return super.stopService(intent);
    }

}
