/*
 * A started, unbound service that turns each start command's station extras into a media-style
 * foreground notification. startMyOwnForeground builds a PendingIntent that reopens MainActivity
 * with the same extras, and broadcast PendingIntents for the play, pause and close handlers, which
 * it hands to the AppNotification singleton. On API 26 and later it then creates the channel,
 * swaps in a fresh MediaSessionCompat and prepares the notification, which is posted through
 * startForeground only once Picasso delivers the station image. The media session is the one piece
 * of state carried between starts; it is released when replaced and in onDestroy.
 */
package com.apps.liveonlineradio.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.media.session.MediaSessionCompat;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.apps.liveonlineradio.AppNotification;
import com.apps.liveonlineradio.ForegroundService;
import com.apps.liveonlineradio.R;
import com.apps.liveonlineradio.activities.MainActivity;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.Random;

public class NotificationService extends Service {

    PendingIntent buttonPlayPendingIntent;
    Intent buttonPlayIntent;
    /**
     * Released and recreated on each start that reaches the API 26 branch; it is null until then,
     * which is why onDestroy checks it.
     */
    MediaSessionCompat mediaSessionCompat;

    private static final String LOG_TAG = "ForegroundService";

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service runs only through start commands.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.e("NotificationService", "Inside oncreate");
    }

    @Override
    public void onDestroy() {
        if (mediaSessionCompat != null)
            mediaSessionCompat.release();
        super.onDestroy();
        Log.e("NotificationService", "onDestroy");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        Log.e("NotificationService", "onStartCommand");
        super.onStartCommand(intent, flags, startId);


        // Each start command rebuilds the notification from the intent extras. Under START_STICKY
        // a restart may deliver a null intent, which has no extras to build from.
        if (intent != null)
            startMyOwnForeground(intent);

        return START_STICKY;
    }

    private static Notification mNotification;
    private static NotificationManager mNotificationManager;
    private static NotificationCompat.Builder builder;
    // Picasso holds its targets weakly, so the station image target is kept here until it is called.
    private Target imageTarget;


    private void startMyOwnForeground(Intent intent){
        String notificationTitle = intent.getStringExtra("radioName");
        String notificationDetails = intent.getStringExtra("Category_Name");
        String stationLink = intent.getStringExtra("stationLink");
        String rid = intent.getStringExtra("rid");
        String catId = intent.getStringExtra("catId");
        String imageLink = intent.getStringExtra("radioImage");
        String postName = intent.getStringExtra("postName");
        boolean isWebRadio = intent.getBooleanExtra("isWebRadio", false);
        // The channel ID is fixed: re-creating a channel with an existing ID leaves its importance
        // unchanged and only updates its name.
        String NOTIFICATION_CHANNEL_ID = "com.example.simpleapp!@#";
        String channelName = "My Background Service";

        // Carries the same extras, so the activity opened from the notification receives the
        // station that is playing.
        final Intent toEntryIntent = new Intent(getApplicationContext(), MainActivity.class);
        toEntryIntent.putExtra("radioName", notificationTitle);
        toEntryIntent.putExtra("Category_Name", notificationDetails);
        toEntryIntent.putExtra("stationLink", stationLink);
        toEntryIntent.putExtra("rid", rid);
        toEntryIntent.putExtra("catId", catId);
        toEntryIntent.putExtra("radioImage", imageLink);
        toEntryIntent.putExtra("isWebRadio", isWebRadio);
        toEntryIntent.putExtra("postName", postName);

        // A random request code makes a distinct PendingIntent on each call instead of updating an
        // earlier one; a mutability flag is required when targeting API 31 or later.
        final PendingIntent pendingIntent = PendingIntent.getActivity(this, new Random().nextInt(), toEntryIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        AppNotification appNotification = AppNotification.getInstance();

        // The play intent is only stored on AppNotification; the builder below adds just the Pause
        // and Close actions.
        Intent buttonPlayIntent = new Intent(this, ForegroundService.NotificationPlayButtonHandler.class);
        buttonPlayIntent.putExtra("action", "togglePause");
        // All three broadcasts use request code 0, but their intents target different handler
        // classes. They are therefore distinct PendingIntents, and FLAG_UPDATE_CURRENT only
        // refreshes each one's own extras.
        PendingIntent buttonPlayPendingIntent = PendingIntent.getBroadcast(this,0, buttonPlayIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE );
        appNotification.setButtonPlayPendingIntent(buttonPlayPendingIntent);


        Intent buttonPauseIntent = new Intent(this, ForegroundService.NotificationPauseButtonHandler.class);
        buttonPauseIntent.putExtra("action", "pause");
        PendingIntent buttonPausePendingIntent = PendingIntent.getBroadcast(this,0, buttonPauseIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE );
        appNotification.setButtonPausePendingIntent(buttonPausePendingIntent);


        Intent buttonCloseIntent = new Intent(this, ForegroundService.NotificationCloseButtonHandler.class);
        buttonCloseIntent.putExtra("action", "close");
        PendingIntent buttonClosePendingIntent = PendingIntent.getBroadcast(this,0, buttonCloseIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE );
        appNotification.setButtonClosePendingIntent(buttonClosePendingIntent);


        // Channels exist from API 26; on older releases the method ends after storing the button
        // intents, with no notification built.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // IMPORTANCE_LOW makes the channel silent while its notifications still show.
            NotificationChannel chan = new NotificationChannel(NOTIFICATION_CHANNEL_ID, channelName, NotificationManager.IMPORTANCE_LOW);
            chan.setLightColor(Color.BLUE);
            // VISIBILITY_PRIVATE shows the notification on a secure lock screen with its content
            // hidden.
            chan.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(chan);

            final NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID);
            // Releasing the previous session before creating the next keeps one session alive per
            // service.
            if (mediaSessionCompat != null) {
                mediaSessionCompat.release();
                Log.e(getPackageName(), "media session....");
            }
            Log.e(getPackageName(), "media session 2....");
            mediaSessionCompat = new MediaSessionCompat(getApplicationContext(), "tag");
            // An ongoing notification cannot be swiped away; MediaStyle with the session token
            // ties the notification to the media session.
            notificationBuilder.setOngoing(true).setSmallIcon(R.drawable.icon_notification_2)
                    .addAction(R.drawable.ic_action_pause,"Pause",buttonPausePendingIntent)
                    .addAction(R.drawable.ic_action_cancel,"Close",buttonClosePendingIntent)
                    .setContentTitle(notificationTitle)
                    .setContentText(notificationDetails)
                    .setPriority(NotificationCompat.PRIORITY_MAX)
                    .setCategory(Notification.CATEGORY_SERVICE).setStyle(new androidx.media.app.NotificationCompat.MediaStyle()
                            .setMediaSession(mediaSessionCompat.getSessionToken()));
            // startForeground runs only from onBitmapLoaded. If the image fails to load, the other
            // two callbacks are empty and nothing is posted for this start.
            Picasso.get().load(imageLink).into(imageTarget = new Target() {
                @Override
                public void onBitmapLoaded(Bitmap loadedBitmap, Picasso.LoadedFrom from) {
                    notificationBuilder.setContentIntent(pendingIntent);
                    // Scaled to exactly 128 by 128 without keeping the aspect ratio, so a 300 by
                    // 200 image is squeezed to a square; filter false skips bilinear filtering.
                    notificationBuilder.setLargeIcon(Bitmap.createScaledBitmap(loadedBitmap, 128, 128, false));
                    // The fixed ID 101 means each later successful load replaces the same
                    // notification instead of adding another.
                    startForeground(101, notificationBuilder.build());
                }

                @Override
                public void onBitmapFailed(Exception exception, Drawable errorDrawable) {

                }

                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {

                }
            });
        }
    }
}
