/*
 * Application class that, after the normal startup, installs GlobalExceptionHandler as the default
 * handler for uncaught exceptions.
 */
package com.apps.liveonlineradio;

import androidx.multidex.MultiDexApplication;

public class LiveOnlineRadioApp extends MultiDexApplication
{
    @Override
    public void onCreate()
    {
        super.onCreate();

        // The handler saves the previous default handler when it is constructed, so it chains to
        // that handler after logging.
        Thread.setDefaultUncaughtExceptionHandler(new GlobalExceptionHandler(getApplicationContext()));
    }
}
