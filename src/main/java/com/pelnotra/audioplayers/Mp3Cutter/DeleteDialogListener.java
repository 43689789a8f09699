/*
 * Deletes the audio file behind the row whose popup menu was used, once the user confirms in the
 * delete dialog. It reaches the activity's song list through the item handler, its click listener
 * and the adapter. It deletes the file at that row's path and asks the media scanner to rescan the
 * path. It then removes the row from the list and restarts the activity's loader 52, so the list
 * is rebuilt from MediaStore. Cancel only dismisses the dialog.
 */
package com.pelnotra.audioplayers.Mp3Cutter;

import android.app.Dialog;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.pelnotra.audioplayers.Dialog.MaxVideoDeleteDialog;

import java.io.File;

public class DeleteDialogListener implements MaxVideoDeleteDialog.DeleteListener {
    public final PopupMenuItemHandler itemHandler;

    public DeleteDialogListener(PopupMenuItemHandler itemHandler) {
        this.itemHandler = itemHandler;
    }

    @Override
    public void ondelete(View view, Dialog dialog) {
        File file = new File(this.itemHandler.clickListener.adapter.activity.songs.get(this.itemHandler.clickListener.position).path);
        if (file.exists()) {
            boolean deleted = file.delete();
            if (deleted) {
                file.deleteOnExit();
                // Rescanning the now missing path lets MediaStore drop its entry, so the reload
                // below no longer returns it.
                MediaScannerConnection.scanFile(this.itemHandler.clickListener.adapter.activity, new String[]{file.getAbsolutePath()}, new String[]{"audio/*"}, new MediaScannerConnection.OnScanCompletedListener() {
                    public void onScanCompleted(String path, Uri uri) {
                        Log.i("update File ==>> ", "file " + path + " was scanned seccessfully: " + uri);
                    }
                });
                Toast.makeText(this.itemHandler.clickListener.adapter.activity, "Delete Sucessfully", Toast.LENGTH_LONG).show();
                this.itemHandler.clickListener.adapter.activity.songs.remove(this.itemHandler.clickListener.position);
            } else {
                Toast.makeText(this.itemHandler.clickListener.adapter.activity, "Delete unsucess", Toast.LENGTH_LONG).show();
            }
            // Runs whether or not the delete succeeded, as long as the file existed, so the list
            // is refreshed either way.
            this.itemHandler.clickListener.adapter.activity.getLoaderManager().restartLoader(52, null, this.itemHandler.clickListener.adapter.activity);
        }
        // The dialog closes in every case, including when the file was already gone.
        dialog.dismiss();
    }

    @Override
    public void onCancle(View view, Dialog dialog) {
        dialog.dismiss();
    }
}
