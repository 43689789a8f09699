package com.pelnotra.audioplayers.Activity;

import android.media.MediaScannerConnection;
import android.net.Uri;
import android.util.Log;

/**
 * Callback for the rescan of a deleted song file. It only logs the scanned path and the uri it got
 * back.
 */
class AlbumAndArtisDetailsActivity$AllSongsListAdapterPlayingQueuess$1$1 implements MediaScannerConnection.OnScanCompletedListener {
    final AlbumAndArtisDetailsActivity$AllSongsListAdapterPlayingQueuess$1 listener;

    AlbumAndArtisDetailsActivity$AllSongsListAdapterPlayingQueuess$1$1(AlbumAndArtisDetailsActivity$AllSongsListAdapterPlayingQueuess$1 listener) {
        this.listener = listener;
    }

    public void onScanCompleted(String path, Uri uri) {
        Log.v("update File ==>> ", "file " + path + " was scanned seccessfully: " + uri);
    }
}
