package com.apps.liveonlineradio;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class HandleNotificationActivity extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        // Sends the stop action to ForegroundService, cancels notification 101 and broadcasts "stop"
        // to mediaPlayerRcver receivers.
        Log.e("issue","inside HandleNotificationActivity");
        Intent stopIntent=new Intent(context, ForegroundService.class);
        stopIntent.setAction("com.apps.liveonlineradio.action.stopforeground");

        // Context.startForegroundService requires API 26 or later.
        context.startForegroundService(stopIntent);
        NotificationManager notificationManager = (NotificationManager)  context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Id 101 must match the id the service uses when it posts its notification.
        notificationManager.cancel(101);
        context.sendBroadcast(new Intent("mediaPlayerRcver").putExtra("some_msg", "stop"));


    }
}
