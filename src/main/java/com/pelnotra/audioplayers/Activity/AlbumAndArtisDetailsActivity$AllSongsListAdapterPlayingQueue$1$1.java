package com.pelnotra.audioplayers.Activity;

import android.media.MediaScannerConnection;
import android.net.Uri;
import android.util.Log;

/**
 * Callback for the rescan of a deleted queue song file. It only logs the scanned path and the uri
 * it got back.
 */
class AlbumAndArtisDetailsActivity$AllSongsListAdapterPlayingQueue$1$1 implements MediaScannerConnection.OnScanCompletedListener {
    final AlbumAndArtisDetailsActivity$AllSongsListAdapterPlayingQueue$1 listener;

    AlbumAndArtisDetailsActivity$AllSongsListAdapterPlayingQueue$1$1(AlbumAndArtisDetailsActivity$AllSongsListAdapterPlayingQueue$1 listener) {
        this.listener = listener;
    }

    public void onScanCompleted(String path, Uri uri) {
        Log.v("update File ==>> ", "file " + path + " was scanned seccessfully: " + uri);
    }
}
