package com.pelnotra.audioplayers.Activity;

import android.app.Dialog;
import android.media.MediaScannerConnection;
import android.os.Handler;
import android.view.View;
import android.widget.Toast;

import com.pelnotra.audioplayers.Dialog.MaxVideoDeleteDialog;
import com.pelnotra.audioplayers.Model.MaxVideoSongDetail;

import java.io.File;

/**
 * Handles the delete dialog for the queue song at position, which was fixed when the dialog was
 * created.
 */
class AlbumAndArtisDetailsActivity$AllSongsListAdapterPlayingQueue$1 implements MaxVideoDeleteDialog.DeleteListener {
    final AlbumAndArtisDetailsActivity.AllSongsListAdapterPlayingQueue adapter;
    final int position;

    AlbumAndArtisDetailsActivity$AllSongsListAdapterPlayingQueue$1(AlbumAndArtisDetailsActivity.AllSongsListAdapterPlayingQueue adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    public void ondelete(View v, final Dialog d) {
        File file = new File(((MaxVideoSongDetail) this.adapter.this$0.songList.get(this.position)).getPath());
        // If the file is already missing, no toast is shown and the dialog just closes.
        if (file.exists()) {
            if (file.delete()) {
                // Rescanning the removed path lets the media store drop its entry for the song.
                MediaScannerConnection.scanFile(this.adapter.this$0, new String[]{file.getAbsolutePath()}, new String[]{"audio/*"}, new AlbumAndArtisDetailsActivity$AllSongsListAdapterPlayingQueue$1$1(this));
                // The list entry is removed only after the file is gone, so position must still
                // point at the same song.
                this.adapter.this$0.songList.remove(this.position);
                // The refresh runs 1000 ms later on the calling thread's Looper.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        adapter.this$0.mAllSongsListAdapterPlayingQueue.notifyDataSetChanged();
                    }
                }, 1000);
                // The value 1 is Toast.LENGTH_LONG.
                Toast.makeText(this.adapter.this$0, "Delete Sucessfully", 1).show();
            } else {
                Toast.makeText(this.adapter.this$0, "Delete unsuccess", 1).show();
            }
        }
        d.dismiss();
    }

    public void onCancle(View v, Dialog d) {
        d.dismiss();
    }
}
