package com.pelnotra.audioplayers;

import android.app.Dialog;
import android.media.MediaScannerConnection;
import android.os.Handler;
import android.view.View;
import android.widget.Toast;

import com.pelnotra.audioplayers.Dialog.MaxVideoDeleteDialog;

import java.io.File;

/**
 * Confirm handler for deleting one entry's file from disk and from songList.
 */
class MainMusicTabActivity$AllSongsListAdapterPlayingQueuess$1 implements MaxVideoDeleteDialog.DeleteListener {
    final MainMusicTabActivity.AllSongsListAdapterPlayingQueuess adapter;
    final int position;

    MainMusicTabActivity$AllSongsListAdapterPlayingQueuess$1(MainMusicTabActivity.AllSongsListAdapterPlayingQueuess adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void ondelete(View view, Dialog dialog) {
        File file = new File(MainMusicTabActivity.songList.get(position).getPath());
        // If the file is missing, nothing is removed and no toast shows, but the dialog still
        // closes.
        if (file.exists()) {
            if (file.delete()) {
                // The rescan lets the media store drop the deleted file.
                MediaScannerConnection.scanFile(adapter.mainActivity, new String[]{file.getAbsolutePath()}, new String[]{"audio/*"}, new MainMusicTabActivity$AllSongsListAdapterPlayingQueuess$1$1(this));
                MainMusicTabActivity.songList.remove(position);
                (new Handler()).postDelayed(()->{
                    adapter.mainActivity.allSongsListAdapterPlayingQueue.notifyDataSetChanged();
                },1000);
                Toast.makeText(adapter.mainActivity, "Delete Sucessfully", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(adapter.mainActivity, "Delete unsuccess", Toast.LENGTH_LONG).show();
            }

        }


        // Runs on every path.
        dialog.dismiss();
    }

    /**
     * Closes the dialog without deleting anything.
     */
    @Override
    public void onCancle(View view, Dialog dialog) {
        dialog.dismiss();
    }
}
