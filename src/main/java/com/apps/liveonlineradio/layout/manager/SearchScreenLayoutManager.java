package com.apps.liveonlineradio.layout.manager;

import android.app.Activity;

/**
 * Gives the footer buttons of the search screen their icons.
 */
public class SearchScreenLayoutManager extends MainLayoutManager {

    public SearchScreenLayoutManager(Activity activity) {
        super(activity);
    }

    @Override
    public void SetupIcon() {
        SetupFooterIcon();
    }
}
