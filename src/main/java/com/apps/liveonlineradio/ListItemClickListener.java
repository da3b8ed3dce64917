package com.apps.liveonlineradio;

/**
 * Row button callbacks of the bookmark and recording lists.
 */
public interface ListItemClickListener {
    /**
     * In RecordedListActivity, path is a file name inside the recordings folder, and forAll is not
     * read.
     */
    void deleteRecord(String path, boolean forAll);

    void playRecord(int position);

    void stopRecordPlaying();
}
