/*
 * Keeps a reference to the ForegroundService passed in; nothing else here.
 */
package com.apps.liveonlineradio;

public class MediaNotificationManager {
    private ForegroundService service;

    public MediaNotificationManager(ForegroundService foregroundService) {
        service = foregroundService;
    }
}
