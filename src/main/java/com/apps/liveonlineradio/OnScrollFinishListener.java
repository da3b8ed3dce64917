package com.apps.liveonlineradio;

import android.widget.AbsListView;

/**
 * Calls onScrollFinished when a scroll comes to rest with the last row of the list visible.
 */
public abstract class OnScrollFinishListener implements AbsListView.OnScrollListener {
    private boolean lastRowVisible;

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Fires on every stop while the last row shows, so it can fire again without new rows.
        if (scrollState == SCROLL_STATE_IDLE && lastRowVisible)
            onScrollFinished();
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Only the latest onScroll counts, and an empty list never does. Example: first 7, visible
        // 3, total 10 gives 10 >= 10, so the last row is visible.
        lastRowVisible = totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount;
    }

    protected abstract void onScrollFinished();
}
