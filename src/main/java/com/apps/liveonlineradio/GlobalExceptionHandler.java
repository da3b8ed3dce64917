package com.apps.liveonlineradio;

import android.app.ForegroundServiceStartNotAllowedException;
import android.content.Context;
import android.os.Build;
import android.util.Log;

/**
 * Logs uncaught exceptions, then hands them to the handler it replaced, so the platform's usual
 * crash handling still runs.
 */
public class GlobalExceptionHandler implements Thread.UncaughtExceptionHandler
{
    private static final String TAG = "GlobalExceptionHandler";
    private Context context;
    private final Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();


    public GlobalExceptionHandler(Context context) {
        this.context = context;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
            // Uncaught exceptions are logged (API 31+), then passed on to the replaced handler
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                // This check sits behind the version test because the exception class exists only
                // from API 31.
                if (throwable instanceof ForegroundServiceStartNotAllowedException) {
                    Log.e(TAG, "ForegroundServiceNotAllowedException caught: " + throwable.getMessage());
                } else {
                    Log.e(TAG, "Uncaught exception: " + throwable.getMessage());
                }
            }
            if (defaultHandler != null)
                defaultHandler.uncaughtException(thread, throwable);

    }

}
