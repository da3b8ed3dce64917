/*
 * Keeps one process-wide holder for the playback notification's builder and its pause, play and
 * close PendingIntents, so one component can store them and another can read them back. Each
 * getter returns null until its setter has been called. The two Update methods send the pause or
 * play action to ForegroundService through ContextCompat.startForegroundService. On API 26 and
 * later, that service must then call startForeground promptly.
 */
package com.apps.liveonlineradio;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

public class AppNotification
{

    /**
     * Created eagerly when the class is loaded, so getInstance never returns null and needs no
     * locking.
     */
    private static AppNotification singleton = new AppNotification();
    private PendingIntent buttonPausePendingIntent;
    private PendingIntent buttonPlayPendingIntent;
    private PendingIntent buttonClosePendingIntent;
    private NotificationCompat.Builder builder;

    /* A private Constructor prevents any other
     * class from instantiating.
     */
    private AppNotification() {}

    /* Static 'instance' method */
    public static AppNotification getInstance( ) {
        return singleton;
    }

    /**
     * This only delivers the action intent. Any change to the notification happens in
     * ForegroundService when it handles this action string.
     */
    public void UpdateNotificationForPauseClick(Context context)
    {
        Intent intent = new Intent(context, ForegroundService.class);
        intent.setAction("com.apps.liveonlineradio.action.pauseforeground");
        ContextCompat.startForegroundService(context, intent);
    }
    public void UpdateNotificationForPlayClick(Context context)
    {
        Intent intent = new Intent(context, ForegroundService.class);
        // The action strings must match the ones ForegroundService checks, or the service receives
        // the intent without reacting.
        intent.setAction("com.apps.liveonlineradio.action.playforeground");
        ContextCompat.startForegroundService(context, intent);
    }

    public NotificationCompat.Builder getBuilder() {
        return builder;
    }

    public PendingIntent getButtonClosePendingIntent() {
        return buttonClosePendingIntent;
    }

    public PendingIntent getButtonPausePendingIntent() {
        return buttonPausePendingIntent;
    }

    public PendingIntent getButtonPlayPendingIntent() {
        return buttonPlayPendingIntent;
    }

    public void setBuilder(NotificationCompat.Builder builder) {
        this.builder = builder;
    }

    public void setButtonClosePendingIntent(PendingIntent buttonClosePendingIntent) {
        this.buttonClosePendingIntent = buttonClosePendingIntent;
    }

    public void setButtonPausePendingIntent(PendingIntent buttonPausePendingIntent) {
        this.buttonPausePendingIntent = buttonPausePendingIntent;
    }

    public void setButtonPlayPendingIntent(PendingIntent buttonPlayPendingIntent) {
        this.buttonPlayPendingIntent = buttonPlayPendingIntent;
    }
}
