package com.apps.liveonlineradio;

import android.app.ForegroundServiceStartNotAllowedException;
import android.content.Context;
import android.os.Build;
import android.util.Log;

/**
 * Replaces the default handler, so the platform's usual crash handling does not run for uncaught
 * exceptions.
 */
public class GlobalExceptionHandler implements Thread.UncaughtExceptionHandler
{
    private static final String TAG = "GlobalExceptionHandler";
    private Context context;


    public GlobalExceptionHandler(Context context) {
        this.context = context;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
            // Uncaught exceptions are only logged (API 31+), never rethrown
            if (Build.VERSION. SDK_INT  >= 31) {
                // This check sits behind the version test because the exception class exists only
                // from API 31.
                if (throwable instanceof ForegroundServiceStartNotAllowedException  ) {
                    Log.e(TAG,    "ForegroundServiceNotAllowedException caught: " +    throwable. getMessage()  );
                } else {
                    Log.e(TAG,    "Uncaught exception: " +    throwable. getMessage()  );
                }
            }

    }

}
