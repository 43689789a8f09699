package com.pelnotra.audioplayers;

import android.media.MediaScannerConnection;
import android.net.Uri;
import android.util.Log;

/**
 * Completion callback for the rescan of a deleted song file.
 */
class MainMusicTabActivity$AllSongsListAdapterPlayingQueue$1$1 implements MediaScannerConnection.OnScanCompletedListener {
    final MainMusicTabActivity$AllSongsListAdapterPlayingQueue$1 deleteListener;

    MainMusicTabActivity$AllSongsListAdapterPlayingQueue$1$1(MainMusicTabActivity$AllSongsListAdapterPlayingQueue$1 deleteListener) {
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
