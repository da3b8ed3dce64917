/*
 * Shows a SweetAlert error dialog titled "Oops..." on the given activity, with a playback-failure
 * message when the caller gives no message.
 */
package com.apps.liveonlineradio;

import android.app.Activity;

import cn.pedant.SweetAlert.SweetAlertDialog;

public class ErrorViewer {

    public static void ShowError(Activity activity) {
        ShowError(activity, "Sorry, this radio could not be played.");
    }

    public static void ShowError(Activity activity, String message) {
        new SweetAlertDialog(activity, SweetAlertDialog.ERROR_TYPE)
                .setTitleText("Oops...")
                .setContentText(message)
                .show();
    }
}
