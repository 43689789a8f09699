package com.pelnotra.audioplayers;

import android.media.MediaScannerConnection;
import android.net.Uri;
import android.util.Log;

/**
 * Completion callback for the rescan of a deleted song file.
 */
class MainMusicTabActivity$AllSongsListAdapterPlayingQueuess$1$1 implements MediaScannerConnection.OnScanCompletedListener {
    final MainMusicTabActivity$AllSongsListAdapterPlayingQueuess$1 deleteListener;

    MainMusicTabActivity$AllSongsListAdapterPlayingQueuess$1$1(MainMusicTabActivity$AllSongsListAdapterPlayingQueuess$1 deleteListener) {
        this.deleteListener = deleteListener;
    }

    /**
     * Only logs the scanned path and the resulting uri.
     */
    @Override
    public void onScanCompleted(String path, Uri uri) {
        Log.v("update File ==>> ", "file " + path + " was scanned seccessfully: " + uri);
    }
}
