package com.apps.liveonlineradio.layout.manager;

import android.app.Activity;

/**
 * Gives the header and footer buttons of the player screen (radioplayerui) their icons.
 */
public class RadioPlayerUILayoutManager extends MainLayoutManager {

    public RadioPlayerUILayoutManager(Activity activity) {
        super(activity);
    }

    @Override
    public void SetupIcon() {
        SetupFooterIcon();
    }
}
