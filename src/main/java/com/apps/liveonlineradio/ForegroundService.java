/*
 * Runs live radio playback as an Android foreground service driven by four intent actions: start,
 * play, pause and stop. The start action reads the saved stream URL, takes audio focus, starts a
 * background copy of the stream into a cache file whose byte count feeds "buffering" broadcasts,
 * prepares a HybridMediaPlayer on the same URL, and builds the media-style notification that
 * startForeground posts once the station image loads or fails. Three nested receivers handle the
 * notification buttons: they swap the first action between Play and Pause and send actions back to
 * the service. The static fields isServiceRunning, builder and mNotificationManager are shared
 * between the service and these receivers, so the receivers rely on a start action having run
 * first.
 */
package com.apps.liveonlineradio;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.apps.liveonlineradio.activities.MainActivity;
import com.spoledge.aacdecoder.IcyURLStreamHandler;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import hybridmediaplayer.HybridMediaPlayer;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.net.URLStreamHandler;
import java.net.URLStreamHandlerFactory;
import java.util.ArrayList;

/**
 * Acts as its own listener for player preparation, errors, completion and audio focus changes.
 * onBind returns null, so clients drive it only through started intents.
 */
public class ForegroundService extends Service implements HybridMediaPlayer.OnPreparedListener, HybridMediaPlayer.OnErrorListener, HybridMediaPlayer.OnCompletionListener, AudioManager.OnAudioFocusChangeListener {


    private static final String LOG_TAG = "ForegroundService";
    private final Handler handler = new Handler();
    HybridMediaPlayer player;
    Uri stationUrl;
    String title_artist;
    /**
     * Kilobytes copied so far by the stream copy thread, computed as bytes / 1000;
     * fireDataLoadUpdate turns it into a percentage text.
     */
    private int totalKbRead = 0;
    MediaSessionCompat mediaSession;
    private MediaControllerCompat.TransportControls transportControls;
    /**
     * Static so the button receivers can read it. It is set true when playback is started or
     * prepared, and false on stop, error or failed setup.
     */
    public static boolean isServiceRunning;
    private PlaybackStateCompat.Builder mediaPlaybackState;
    /**
     * One reusable intent for every "buffering" broadcast. Each send overwrites its
     * BufferingStatus extra, so the last value put before a send is the one delivered.
     */
    Intent bufferingIntent = new Intent("buffering");

    Intent buttonPlayIntent;
    PendingIntent buttonPlayPendingIntent;

    private AudioManager mAudioManager;
    private File downloadingMediaFile;
    /**
     * Static so the nested receivers can edit its actions and repost it. The start action assigns
     * it; before that it is null.
     */
    private static NotificationCompat.Builder builder;
    /**
     * Assigned in the start action and read by the receivers to repost notification 101.
     */
    private static NotificationManager mNotificationManager;
    private static Notification mNotification;

    private MediaNotificationManager notificationManager;
    private Context itsContext;
    // Picasso holds its targets weakly, so the station image target is kept here until it is called.
    private Target imageTarget;

    private static Activity MAIN_ACTIVITY;

    /**
     * Keeps only the first activity passed in; later calls leave the stored one unchanged.
     */
    public static void ActivitySetter(Activity activity){
        if(MAIN_ACTIVITY==null) {
            MAIN_ACTIVITY = activity;
        }
    }

    /**
     * Used only on API 26 and up. It registers through mNotificationManager, so that field must be
     * assigned first. The channel id must match the string given to the notification builder.
     * Creating a channel whose id already exists does not change its importance.
     */
    private void CreateNotificationChannel(){
        final String channel_id = "com.app.liveonlineradio.channel_id";
        final String channel_name = "com.app.liveonlineradio.channel";
        final String description = "LiveOnlineRadio";
        NotificationChannel channel1 = new NotificationChannel(channel_id,channel_name,NotificationManager.IMPORTANCE_DEFAULT);
        channel1.setDescription(description);
        channel1.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        mNotificationManager.createNotificationChannel(channel1);
    }

    /**
     * Sets up one playback start. It asks for audio focus, parses the URL saved under "url" in
     * "myPrefs", registers the icy handler, broadcasts "Connecting..." and starts a thread that
     * copies the stream into the cache. The player is only created here; PlayPlayer prepares it
     * afterwards. Any exception during this setup resets isServiceRunning and clears the status
     * text with a single space.
     */
    private void vitamioPlayerInit() {

        try {

            requestAudioFocus();

            SharedPreferences settings = getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
            // A missing key yields the text "nothing". Uri.parse accepts it, but new URL then
            // throws a MalformedURLException in the copy thread, which that thread's IOException
            // catch handles.
            String savedUrl = settings.getString("url", "nothing");

            stationUrl = Uri.parse(savedUrl);

            Log.e("tag ", "Service created" + savedUrl);

            RegisterProtocol();


            bufferingIntent.putExtra("BufferingStatus", "Connecting...");
            getApplicationContext().sendBroadcast(bufferingIntent);

            // Runs off the main thread because openStream and read block on the network.
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    InputStream in = null;
                    try {
                        in = new URL(stationUrl.toString()).openStream();

                        // The copy always goes to the same cache file name, so an older copy is
                        // deleted first and each start counts from zero.
                        downloadingMediaFile = new File(getApplicationContext().getCacheDir(), "downloadingMedia.dat");


                        if (downloadingMediaFile.exists()) {
                            downloadingMediaFile.delete();
                        }

                        int read;
                        byte[] bytes = new byte[16384];

                        FileOutputStream out = new FileOutputStream(downloadingMediaFile);
                        BufferedOutputStream bos = new BufferedOutputStream(out);

                        int totalsize = 0;

                        // Each pass reads up to 16384 bytes, and progress is recomputed from the
                        // running total. Example: after 45,000 bytes totalKbRead is 45, which is
                        // reported as "Buffering 26 %".
                        while ((read = in.read(bytes)) != -1) {

                            if (read <= 0) {
                                break;
                            }

                            out.write(bytes, 0, read);

                            totalsize += read;

                            totalKbRead = totalsize / 1000;

                            // Report buffering progress
                            fireDataLoadUpdate();


                            // The copy continues only while a player exists. stopPlayer and
                            // onError set player to null, which ends the loop after the current
                            // chunk.
                            if (player != null) {
                                continue;
                            } else {
                                break;
                            }
                        }

                        // Reached when the stream ends or the player is gone; the status text is
                        // then cleared with a single space.
                        in.close();


                        bos.flush();
                        bos.close();


                        bufferingIntent.putExtra("BufferingStatus", " ");
                        getApplicationContext().sendBroadcast(bufferingIntent);


                    } catch (final IOException e) {

                        // A failed open or read marks the service as not running and clears the
                        // buffering text. The exception is logged and printed and goes no further.
                        isServiceRunning = false;

                        bufferingIntent.putExtra("BufferingStatus", " ");
                        getApplicationContext().sendBroadcast(bufferingIntent);

                        Log.e(getClass().getName(), "Unable to initialize the MediaPlayer for fileUrl=", e);

                        try {
                            isServiceRunning = false;
                            throw e;

                        } catch (IOException ee) {
                            isServiceRunning = false;
                            ee.printStackTrace();
                        }

                    }

                }


            };

            // The copy runs only while a player exists, so the player is made before the copy starts.
            if (player == null) {
                player = HybridMediaPlayer.getInstance(this);
            }
            (new Thread(runnable)).start();


        } catch (IllegalArgumentException e) {

            isServiceRunning = false;
            bufferingIntent.putExtra("BufferingStatus", " ");
            getApplicationContext().sendBroadcast(bufferingIntent);

            Log.e("error", "IllegalArgumentException" + e.toString());
        } catch (SecurityException e) {
            isServiceRunning = false;
            bufferingIntent.putExtra("BufferingStatus", " ");
            getApplicationContext().sendBroadcast(bufferingIntent);
            Log.d("error", "SecurityException" + e.toString());
        } catch (Exception e) {
            isServiceRunning = false;
            bufferingIntent.putExtra("BufferingStatus", " ");
            getApplicationContext().sendBroadcast(bufferingIntent);
        }
    }


    /**
     * Installs a factory so that URLs with the "icy" scheme get an IcyURLStreamHandler. Other
     * schemes get null, which lets java.net.URL use its built-in handler. The factory can be set
     * only once per process, so later calls throw an Error, which the Throwable catch logs and
     * ignores.
     */
    private void RegisterProtocol() {
        // register our protocol:
        try {
            URL.setURLStreamHandlerFactory(new URLStreamHandlerFactory() {

                @Override
                public URLStreamHandler createURLStreamHandler(String protocol) {

                    Log.d("", "Asking for stream handler for protocol: '" + protocol + "'");

                    if ("icy".equals(protocol))
                        return new IcyURLStreamHandler();

                    return null;
                }
            });
        } catch (Throwable t) {
            Log.w("", "Cannot set the ICY URLStreamHandler - maybe already set ? - " + t);
        }
    }

    /**
     * Creates a player if stop or error has cleared it, then prepares it on stationUrl. Playback
     * begins in onPrepared; both listeners are registered before prepare, so preparation failures
     * reach onError. stationUrl must already be set, either by vitamioPlayerInit or by the play
     * action.
     */
    private void PlayPlayer() {

        isServiceRunning = true;

        if (player == null) {
            player = HybridMediaPlayer.getInstance(this);
        }

        player.setDataSource(stationUrl.toString());
        player.setOnErrorListener(this);
        player.setOnPreparedListener(this);
        player.prepare();

    }

    @Override
    public IBinder onBind(Intent intent) {

        return null;
    }


    @Override
    public void onCreate() {

        super.onCreate();


        // The media session is flagged to receive hardware media buttons and transport controls,
        // and its metadata starts with the artist placeholder "...".
        notificationManager = new MediaNotificationManager(this);
        // A single media session is created per service instance, and onDestroy releases it. The
        // session token is attached to the notification's MediaStyle.
        mediaSession = new MediaSessionCompat(this, getClass().getSimpleName());
        transportControls = mediaSession.getController().getTransportControls();
        mediaSession.setActive(true);

        mediaSession.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS |  MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS);

        MediaMetadataCompat track=new MediaMetadataCompat.Builder().putString(MediaMetadataCompat.METADATA_KEY_ARTIST, "...").build();


        mediaSession.setMetadata(track);

        mediaSession.setCallback(new MediaSessionCompat.Callback() {
            @Override
            public void onPause() {
                super.onPause();
            }

            @Override
            public void onPlay() {
                super.onPlay();
            }

            @Override
            public void onStop() {
                super.onStop();
            }



        });
        itsContext = this;

    }


    /**
     * Blocks the calling thread for 100 ms. In the stop action this is the main thread, between
     * posting the foreground notification and removing it.
     */
    private void waitALittle() {
        try {
            Thread.sleep(100);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }


    /**
     * Dispatches on the intent action; an intent without an action does nothing.
     * START_REDELIVER_INTENT asks the system to restart the service and deliver the last intent
     * again if the process is killed. An exception inside any branch clears isServiceRunning and
     * is rethrown.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {


        Log.e("OnEvent..>>", "OnStartCommand...>>>>>");
        if (intent != null && intent.getAction() != null) {
            try {

                String mAction = intent.getAction();
                if (mAction != null) {
                    if (mAction.equals("com.apps.liveonlineradio.action.startforeground")) {

                        // vitamioPlayerInit sets stationUrl and creates the player that the copy
                        // thread checks. PlayPlayer then prepares that same player on stationUrl.
                        vitamioPlayerInit();

                        // A repeated registration is caught and logged inside RegisterProtocol.
                        RegisterProtocol();
                        PlayPlayer();


                        // Assigned before the channel is created because CreateNotificationChannel
                        // uses it. The receivers also use it to repost notification 101.
                        mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            CreateNotificationChannel();
                        }

                        String radioName = intent.getStringExtra("radioName");
                        final String Category_Name = intent.getStringExtra("Category_Name");
                        final String stationLink = intent.getStringExtra("stationLink");
                        final String rid = intent.getStringExtra("rid");
                        final String catId = intent.getStringExtra("catId");
                        final String radioImage = intent.getStringExtra("radioImage");

                        final Intent mainIntent = new Intent(getApplicationContext(), MainActivity.class);
                        mainIntent.putExtra("radioName", radioName);
                        mainIntent.putExtra("Category_Name", Category_Name);
                        mainIntent.putExtra("stationLink", stationLink);
                        mainIntent.putExtra("rid", rid);
                        mainIntent.putExtra("catId", catId);
                        mainIntent.putExtra("radioImage", radioImage);

                        boolean isWebRadio = intent.getBooleanExtra("isWebRadio", false);
                        String postName = intent.getStringExtra("postName");

                        mainIntent.putExtra("isWebRadio", isWebRadio);
                        mainIntent.putExtra("postName", postName);

                        // The same station details also go into the activity intent that opens
                        // MainActivity when the notification is tapped.
                        SharedPreferenceManager sharedPreferenceManager = new SharedPreferenceManager(getApplicationContext());

                        sharedPreferenceManager.SaveSelectedRadioDataInSharedPreference(stationLink, rid, catId, Category_Name,
                                radioName, isWebRadio, postName);

                        // Request code 0 for the content intent and codes 1, 2 and 3 for the play,
                        // pause and close broadcasts keep the four PendingIntents apart.
                        // FLAG_UPDATE_CURRENT replaces the extras of a matching one. Apps
                        // targeting API 31 and up must pass FLAG_IMMUTABLE or FLAG_MUTABLE.
                        final PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, mainIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

                        // The play, pause and close PendingIntents are stored in the
                        // AppNotification singleton. The receivers and later actions read them
                        // back to rebuild the first notification action.
                        final AppNotification appNotification = AppNotification.getInstance();

                        final Intent playIntent = new Intent(this, NotificationPlayButtonHandler.class);
                        playIntent.putExtra("action", "togglePause");
                        final PendingIntent playPendingIntent = PendingIntent.getBroadcast(this, 1, playIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

                        appNotification.setButtonPlayPendingIntent(playPendingIntent);

                        final Intent buttonPauseIntent = new Intent(this, NotificationPauseButtonHandler.class);
                        buttonPauseIntent.putExtra("action", "pause");

                        final PendingIntent pausePendingIntent = PendingIntent.getBroadcast(this, 2, buttonPauseIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

                        appNotification.setButtonPausePendingIntent(pausePendingIntent);

                        final Intent buttonCloseIntent = new Intent(this, NotificationCloseButtonHandler.class);
                        buttonCloseIntent.putExtra("action", "close");

                        final PendingIntent closePendingIntent = PendingIntent.getBroadcast(this, 3, buttonCloseIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

                        appNotification.setButtonClosePendingIntent(closePendingIntent);

                        // The channel id must match the one registered in
                        // CreateNotificationChannel.
                        builder = new NotificationCompat.Builder(this,"com.app.liveonlineradio.channel_id");

                        builder.setAutoCancel(false);

                        Log.e(getPackageName(), "media session 2....");


                        mediaPlaybackState = new PlaybackStateCompat.Builder()
                                .setActions(
                                        PlaybackStateCompat.ACTION_PLAY_PAUSE |
                                                PlaybackStateCompat.ACTION_PLAY |
                                                PlaybackStateCompat.ACTION_PAUSE|
                                                PlaybackStateCompat.ACTION_SKIP_TO_NEXT|
                                                PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS);


                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                            builder.setSmallIcon(R.drawable.ic_launcher);
                        } else {
                            builder.setSmallIcon(R.drawable.icon_notification_2);
                        }


                        builder.setContentIntent(pendingIntent);
                        builder.setContentTitle(radioName);

                        builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);

                        builder.setOngoing(true);


                        // Pause is added first, so it is action index 0, the entry later swapped
                        // between Play and Pause by reflection. setShowActionsInCompactView(0, 1)
                        // shows it and Close in the collapsed view, and the session token links
                        // the notification to the media session.
                        builder.setPriority(NotificationCompat.PRIORITY_HIGH).addAction(R.drawable.ic_action_pause, "Pause", pausePendingIntent)
                                .addAction(R.drawable.ic_action_cancel, "Close", closePendingIntent)
                                .setStyle(new androidx.media.app.NotificationCompat.MediaStyle().setShowActionsInCompactView(0, 1)
        							      .setMediaSession(mediaSession.getSessionToken())
                        );

                        builder.setContentText(Category_Name);

                        // The notification is posted only from these callbacks, after the image
                        // load succeeds or fails.
                        Picasso.get().load(radioImage).into(imageTarget = new Target() {
                            @Override
                            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                                // Scales the image to 128 x 128 without filtering and stores the
                                // builder in AppNotification for the other actions and receivers.
                                // It then posts the notification as id 101; the same id is used
                                // everywhere, so each post replaces this one notification.
                                Bitmap mbitmap = Bitmap.createScaledBitmap(bitmap, 128, 128, false);
                                builder.setLargeIcon(mbitmap);
                                mNotification = builder.build();
                                appNotification.setBuilder(builder);
                                startForeground(101, builder.build());
                            }

                            @Override
                            public void onBitmapFailed(Exception e, Drawable errorDrawable) {

                                // A failed load falls back to the bundled radio_error image, so
                                // the notification is still posted.
                                Bitmap bm = BitmapFactory.decodeResource(getResources(), R.drawable.radio_error);

                                Bitmap mbitmap = Bitmap.createScaledBitmap(bm, 128, 128, false);
                                builder.setLargeIcon(mbitmap);
                                mNotification = builder.build();
                                appNotification.setBuilder(builder);
                                startForeground(101, builder.build());
                            }

                            @Override
                            public void onPrepareLoad(Drawable placeHolderDrawable) {
                            }
                        });


                    } else if (mAction.equals("com.apps.liveonlineradio.action.playforeground")) {
                        AppNotification appNotification = AppNotification.getInstance();
                        // Reuses the builder that the start action saved in AppNotification.
                        final NotificationCompat.Builder builder = appNotification.getBuilder();

                        // The play branch can run in a fresh service instance whose stationUrl was
                        // never set, so the URL is taken from the intent, or else the saved "url".
                        if (stationUrl == null) {
                            String url = intent.getStringExtra("stationUrl");
                            stationUrl = Uri.parse(url != null ? url : getSharedPreferences("myPrefs", Context.MODE_PRIVATE).getString("url", "nothing"));
                        }


                        try {
                            // Reads the builder's private mActions list by reflection and replaces
                            // entry 0 with Pause. A missing field is printed and an access error
                            // is ignored; either way the old button stays.
                            Field f = builder.getClass().getDeclaredField("mActions");
                            f.setAccessible(true);
                            ArrayList<NotificationCompat.Action> actions = (ArrayList<NotificationCompat.Action>) f.get(builder);
                            if (actions != null) {
                                actions.set(0, new NotificationCompat.Action(R.drawable.ic_action_pause, "Pause", appNotification.getButtonPausePendingIntent()));
                                f.set(builder, actions);

                            }
                        } catch (NoSuchFieldException e) {
                            e.printStackTrace();
                        } catch (IllegalAccessException e) {
                        }
                        // Prepares a new player on stationUrl, because the pause action released
                        // the old one.
                        PlayPlayer();

                        Notification notification = builder.build();

                        // Replacing flags keeps the rebuilt notification ongoing, so it cannot be
                        // swiped away while the station is paused or playing. startForeground posts
                        // it, as a start through startForegroundService requires.
                        notification.flags = Notification.FLAG_ONGOING_EVENT;
                        startForeground(101, notification);


                    } else if (mAction.equals("com.apps.liveonlineradio.action.pauseforeground")) {

                        AppNotification appNotification = AppNotification.getInstance();
                        final NotificationCompat.Builder builder = appNotification.getBuilder();

                        try {
                            // Mirrors the play branch, except that entry 0 becomes Play, wired to
                            // the saved play PendingIntent.
                            Field f = builder.getClass().getDeclaredField("mActions");
                            f.setAccessible(true);
                            ArrayList<NotificationCompat.Action> actions = (ArrayList<NotificationCompat.Action>) f.get(builder);
                            if (actions != null) {

                                final NotificationCompat.Action play = new NotificationCompat.Action(R.drawable.ic_action_play, "Play", appNotification.getButtonPlayPendingIntent());
                                actions.set(0, play);
                                f.set(builder, actions);
                            }

                        } catch (NoSuchFieldException e) {
                            e.printStackTrace();
                        } catch (IllegalAccessException e) {
                        }

                        // The player and audio focus are released rather than the player being
                        // paused, and play builds a new player. The notification stays in the
                        // foreground.
                        stopPlayer();

                        Notification notification = builder.build();

                        notification.flags = Notification.FLAG_ONGOING_EVENT;
                        startForeground(101, notification);

                    } else if (mAction.equals("com.apps.liveonlineradio.action.stopforeground")) {
                        // The close receiver starts this branch through startForegroundService. It
                        // posts the foreground notification first, waits briefly, then stops the
                        // player, removes the notification and stops the service.
                        Log.i(LOG_TAG, "Received Stop Foreground Intent");

                        final NotificationCompat.Builder builder = AppNotification.getInstance().getBuilder();
                        // With no saved builder, nothing is posted before stopForeground.
                        if (builder != null) {
                            startForeground(101, builder.build());
                            waitALittle();
                        }

                        stopPlayer();
                        stopForeground(true);
                        // stopSelf(startId) stops the service only if no later start request has
                        // arrived.
                        stopSelf(startId);
                    }
                }
            } catch (Exception e) {

                isServiceRunning = false;
                Log.e("Exception:", e.toString());
                throw e;
            }
        }

        return START_REDELIVER_INTENT;
    }

    @Override
    public void onCompletion(HybridMediaPlayer mp) {


    }

    @Override
    public void onDestroy() {
        // Releases the player, audio focus and media session. stopPlayer skips a player that is
        // already null.
        stopPlayer();
        if (mediaSession != null)
            mediaSession.release();
        super.onDestroy();
        Log.i(LOG_TAG, "In onDestroy");
    }




    @Override
    public boolean stopService(Intent name) {

        // Clears the static flag before the normal stop request.
        isServiceRunning = false;

        return super.stopService(name);

    }

    @Override
    public void onError(Exception e, HybridMediaPlayer mp) {

        // Tells listeners of "mediaPlayerRcver" that playback failed, then releases the player and
        // sets it to null. The null also ends the stream copy loop, and the next play creates a
        // new player.
        isServiceRunning = false;

        Log.e("error", "onError Called....Media Player");
        final Intent broad = new Intent("mediaPlayerRcver").putExtra("some_msg", "error");
        sendBroadcast(broad);
        mp.release();
        player = null;

    }




    @Override
    public void onPrepared(HybridMediaPlayer mp) {

        Log.e("error", "onPrepared Called....Media Player");

        // A null player is reported as an error. Otherwise playback starts, "true" is sent on
        // "mediaPlayerRcver" and the buffering text is cleared with an empty string; the other
        // paths clear it with a single space.
        if (mp == null) {
            isServiceRunning = false;

            final Intent broad = new Intent("mediaPlayerRcver").putExtra("some_msg", "error");
            sendBroadcast(broad);
        } else {
            mp.play();
            isServiceRunning = true;

            sendBroadcast(new Intent("mediaPlayerRcver").putExtra("some_msg", "true"));

            bufferingIntent.putExtra("BufferingStatus", "");
            getApplicationContext().sendBroadcast(bufferingIntent);
        }
    }

    /**
     * Returns the AudioManager result code. Any earlier manager reference is dropped and fetched
     * again. Below API 8 it returns AUDIOFOCUS_REQUEST_FAILED without making a request.
     */
    private int requestAudioFocus() {

        if (mAudioManager != null) {
            mAudioManager = null;
        }

        mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);


        // On API 26 and up, focus is requested through an AudioFocusRequest that accepts delayed
        // gain, so the result can also be AUDIOFOCUS_REQUEST_DELAYED. vitamioPlayerInit ignores
        // the returned code.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            AudioAttributes mAudioAttributes = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .build();

            AudioFocusRequest mAudioFocusRequest = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                    .setAudioAttributes(mAudioAttributes)
                    .setAcceptsDelayedFocusGain(true)
                    .setOnAudioFocusChangeListener(this)
                    .build();

            return mAudioManager.requestAudioFocus(mAudioFocusRequest);


        } else {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                return mAudioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC,
                        AudioManager.AUDIOFOCUS_GAIN);
            } else {
                return AudioManager.AUDIOFOCUS_REQUEST_FAILED;
            }

        }
    }

    /**
     * Gives up the focus taken in requestAudioFocus, using a request with the same usage, content
     * type and listener. It needs mAudioManager to be set, which stopPlayer checks before calling.
     * Nulling the manager afterwards makes the next stopPlayer skip this step.
     */
    private void removeAudioFocus() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            AudioAttributes mAudioAttributes = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .build();

            AudioFocusRequest mAudioFocusRequest = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                    .setAudioAttributes(mAudioAttributes)
                    .setAcceptsDelayedFocusGain(true)
                    .setOnAudioFocusChangeListener(this)
                    .build();


            mAudioManager.abandonAudioFocusRequest(mAudioFocusRequest);
        } else {
            mAudioManager.abandonAudioFocus(this);
        }
        mAudioManager = null;

    }


    /**
     * Pauses and releases the current player and clears the buffering text only when a player
     * exists. The flag is always cleared, and focus is given up only while a manager is held, so a
     * repeated call just resets the flag.
     */
    private void stopPlayer() {
        if (player != null) {
            player.pause();
            player.release();
            player = null;

            bufferingIntent.putExtra("BufferingStatus", " ");
            getApplicationContext().sendBroadcast(bufferingIntent);
        }

        isServiceRunning = false;

        if (mAudioManager != null)
            removeAudioFocus();
    }


    /**
     * Handles the notification's Play button. It does nothing while this service already reports
     * playing, and it shows a toast instead while the recorder service runs. With MainActivity
     * alive, playback is left to the activity through "playLiveOnlineRadio"; otherwise the service
     * is started with the play action. Both paths switch entry 0 of the shared static builder to
     * Pause and repost notification 101.
     */
    public static class NotificationPlayButtonHandler extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (isServiceRunning)
                return;


            // Refuse to play while the record player is running.

            if (VitamioRecorderPlayer.isServiceRunning) {
                Toast.makeText(context, "Please stop record player first!", Toast.LENGTH_LONG).show();
                return;
            }


            if (MainActivity.activityAlive) {

                Intent intentRadio = new Intent("playLiveOnlineRadio");
                context.sendBroadcast(intentRadio);

                AppNotification appNotification = AppNotification.getInstance();

                try {
                    Field f = builder.getClass().getDeclaredField("mActions");
                    f.setAccessible(true);
                    ArrayList<NotificationCompat.Action> actions = (ArrayList<NotificationCompat.Action>) f.get(builder);
                    if (actions != null) {

                        final NotificationCompat.Action pause = new NotificationCompat.Action(R.drawable.ic_action_pause, "Pause", appNotification.getButtonPausePendingIntent());
                        actions.set(0, pause);
                        f.set(builder, actions);
                    }
                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                }

                // Reposting with id 101 updates the shown notification in place.
                mNotificationManager.notify(101, appNotification.getBuilder().build());

            } else {

                Intent serviceIntent = new Intent(context, ForegroundService.class);
                serviceIntent.setAction("com.apps.liveonlineradio.action.playforeground");

                // A service started this way must call startForeground soon; the play action does
                // so after rebuilding the notification.
                ContextCompat.startForegroundService(context.getApplicationContext(), serviceIntent);

                // For Icon Changing Event in MainActivity
                MainActivity.isRadioPlaying = true;
                Intent statusIntent = new Intent("LiveOnlineRadioStatus");
                context.sendBroadcast(statusIntent);

                AppNotification appNotification1 = AppNotification.getInstance();
                try {
                    Field f = builder.getClass().getDeclaredField("mActions");
                    f.setAccessible(true);
                    ArrayList<NotificationCompat.Action> actions = (ArrayList<NotificationCompat.Action>) f.get(builder);
                    if (actions != null) {


                        final NotificationCompat.Action pause = new NotificationCompat.Action(R.drawable.ic_action_pause, "Pause", appNotification1.getButtonPausePendingIntent());
                        actions.set(0, pause);
                        f.set(builder, actions);

                    }
                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                }


                mNotificationManager.notify(101, appNotification1.getBuilder().build());

            }
        }
    }



    /**
     * Handles the Pause button. With MainActivity alive it sends "pauseLiveOnlineRadio" for the
     * activity to act on. Otherwise it starts the service with the pause action and broadcasts
     * "LiveOnlineRadioPauseStatus". Either way entry 0 becomes Play and notification 101 is
     * reposted.
     */
    public static class NotificationPauseButtonHandler extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {


            if (MainActivity.activityAlive) {

                context.sendBroadcast(new Intent("pauseLiveOnlineRadio"));


                AppNotification appNotification = AppNotification.getInstance();

                try {
                    Field f = builder.getClass().getDeclaredField("mActions");
                    f.setAccessible(true);
                    ArrayList<NotificationCompat.Action> actions = (ArrayList<NotificationCompat.Action>) f.get(builder);
                    if (actions != null) {


                        final NotificationCompat.Action play = new NotificationCompat.Action(R.drawable.ic_action_play, "Play", appNotification.getButtonPlayPendingIntent());
                        actions.set(0, play);
                        f.set(builder, actions);

                    }

                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                }


                mNotificationManager.notify(101, builder.build());



            } else {


                MainActivity.isRadioPlaying = false;

                Intent serviceIntent = new Intent(context, ForegroundService.class);

                serviceIntent.setAction("com.apps.liveonlineradio.action.pauseforeground");
                ContextCompat.startForegroundService(context.getApplicationContext(), serviceIntent);

                Intent broadCast = new Intent("LiveOnlineRadioPauseStatus");
                context.sendBroadcast(broadCast);

                AppNotification appNotification1 = AppNotification.getInstance();
                try {
                    Field f = builder.getClass().getDeclaredField("mActions");
                    f.setAccessible(true);
                    ArrayList<NotificationCompat.Action> actions = (ArrayList<NotificationCompat.Action>) f.get(builder);
                    if (actions != null) {


                        final NotificationCompat.Action play = new NotificationCompat.Action(R.drawable.ic_action_play, "Play", appNotification1.getButtonPlayPendingIntent());
                        actions.set(0, play);
                        f.set(builder, actions);

                    }
                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                }

                mNotificationManager.notify(101, appNotification1.getBuilder().build());

            }

        }

    }




    /**
     * Handles Close by starting the service with the stop action, which tears down playback and
     * the notification. It then broadcasts "LiveOnlineRadioStatus" and "stopLiveOnlineRadio" and
     * clears MainActivity.isRadioPlaying.
     */
    public static class NotificationCloseButtonHandler extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            Intent serviceIntent = new Intent(context, ForegroundService.class);
            serviceIntent.setAction("com.apps.liveonlineradio.action.stopforeground");

            ContextCompat.startForegroundService(context.getApplicationContext(), serviceIntent);

            Intent statusIntent = new Intent("LiveOnlineRadioStatus");
            context.sendBroadcast(statusIntent);

            Intent pauseRadioIntent=new Intent("stopLiveOnlineRadio");
            context.sendBroadcast(pauseRadioIntent);

            MainActivity.isRadioPlaying=false;

        }
    }




    // Mute the stream while another app holds audio focus, restore the volume when focus returns
    @Override
    public void onAudioFocusChange(int focusChange) {
        // The volume changes only while the player is playing. Playback and the stream copy keep
        // running while the volume is zero.
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:
            case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT:
            case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK:
                // restore the volume
                if (player != null && player.isPlaying()) player.setVolume(1.0f);
                break;

            case AudioManager.AUDIOFOCUS_LOSS:
                // LOSS -- mute
                if (player != null && player.isPlaying()) player.setVolume(0.0f);
                break;

            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:

                Log.e("Audio Manager Call....", "AUDIOFOCUS_LOSS_TRANSIENT");

                // LOSS_TRANSIENT -- mute
                if (player != null && player.isPlaying()) player.setVolume(0.0f);
                break;

            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                // LOSS_TRANSIENT_CAN_DUCK -- mute
                if (player != null && player.isPlaying()) player.setVolume(0.0f);
                break;
        }

    }


    /**
     * Turns the kilobytes copied into a progress text. From 20 to 119 KB it reports KB minus 19,
     * so 20 KB gives "Buffering 1 %" and 119 KB gives "Buffering 100 %". Below 20 KB, or from 120
     * KB on, it sends a single space, which clears the text. It runs on the copy thread once per
     * chunk, so each chunk sends one broadcast.
     */
    private void fireDataLoadUpdate() {


        if (totalKbRead > 19 && totalKbRead < 120) {
            bufferingIntent.putExtra("BufferingStatus", "Buffering " + (totalKbRead - 19) + " %");
            getApplicationContext().sendBroadcast(bufferingIntent);
        } else {
            bufferingIntent.putExtra("BufferingStatus", " ");
            getApplicationContext().sendBroadcast(bufferingIntent);
        }

    }


}
