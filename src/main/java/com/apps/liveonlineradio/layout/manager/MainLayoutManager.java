/*
 * Sets the image resources of the play and pause buttons and of the three footer list buttons on
 * an activity's current layout. Both subclasses override SetupIcon so that it sets only the footer
 * icons.
 */
package com.apps.liveonlineradio.layout.manager;

import android.app.Activity;
import android.widget.ImageView;

import com.apps.liveonlineradio.R;

/**
 * Gives the header and footer buttons of the main list layout their icons.
 */
public class MainLayoutManager {
    private Activity activity;

    public MainLayoutManager(Activity activity) {
        this.activity = activity;
    }

    public void SetupIcon() {
        SetupFooterIcon();
        setIcon(R.id.imgBtnRadioStart, R.drawable.ic_action_play);
        setIcon(R.id.imgBtnRadioStop, R.drawable.ic_action_pause);
    }

    protected void SetupFooterIcon() {
        setIcon(R.id.imgBtnCatList, R.drawable.icon_category_list);
        setIcon(R.id.imgBtnBookmarkList, R.drawable.ic_action_favorite);
        setIcon(R.id.imgBtnLastPlayingList, R.drawable.icon_recent_list);
    }

    /**
     * A view that is absent from the current layout is skipped rather than failing, so this must
     * run after setContentView.
     */
    private void setIcon(int viewId, int drawableId) {
        ImageView view = (ImageView) activity.findViewById(viewId);
        if (view != null)
            view.setImageResource(drawableId);
    }
}
