/*
 * Carries out the chosen popup menu action for one row, reaching the activity, its song list and
 * the row position through the PopupMenuClickListener it was built with. Delete opens a
 * non-cancelable confirmation dialog whose buttons go to DeleteDialogListener; information opens a
 * dialog for the file path. Play starts or toggles playback the same way a row tap does. Set as
 * ringtone writes the system ringtone when allowed or opens the write-settings screen, and share
 * sends the file through a SEND intent. Every branch reports the click as handled.
 */
package com.pelnotra.audioplayers.Mp3Cutter;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.MenuItem;
import android.widget.PopupMenu;

import androidx.core.content.FileProvider;
import androidx.fragment.app.DialogFragment;

import com.pelnotra.audioplayers.Dialog.MaxVideoDeleteDialog;
import com.pelnotra.audioplayers.Dialog.MaxVideoInfoDialog;
import com.pelnotra.audioplayers.R;

import model.Song;

import java.io.File;

import player.PlayerManager;

public class PopupMenuItemHandler implements PopupMenu.OnMenuItemClickListener {
    public final PopupMenuClickListener clickListener;

    public PopupMenuItemHandler(PopupMenuClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public boolean onMenuItemClick(MenuItem item) {
        DialogFragment dialog;
        switch (item.getItemId()) {
            case R.id.menu_delete:
                dialog = new MaxVideoDeleteDialog(new DeleteDialogListener(this));
                Bundle bd = new Bundle();
                bd.putInt("type", 2);
                dialog.setArguments(bd);
                // Not cancelable, so back or an outside tap cannot close it; only its buttons,
                // routed to ondelete and onCancle, dismiss it.
                dialog.setCancelable(false);
                dialog.show(this.clickListener.adapter.activity.getSupportFragmentManager(), "");
                break;
            case R.id.menu_information:
                dialog = new MaxVideoInfoDialog(this.clickListener.adapter.activity.songs.get(this.clickListener.position).path);
                dialog.show(this.clickListener.adapter.activity.getSupportFragmentManager(), "");
                break;
            case R.id.menu_play:
                Song song = this.clickListener.adapter.activity.songs.get(this.clickListener.position);
                if (song == null) {
                    return true;
                }
                // Same rule as a row tap: the current, playing or paused song toggles, and any
                // other song starts the whole list from it.
                if (PlayerManager.getInstance().isCurrentSong(song) && !PlayerManager.getInstance().isStopped) {
                    PlayerManager.getInstance().togglePlayPause(song);
                    return true;
                } else {
                    PlayerManager.getInstance().playSongs(this.clickListener.adapter.activity.songs, song, 1, -1);
                    return true;
                }
            case R.id.menu_set_as_ringtone:
                // Below API 23 the ringtone is written directly; from API 23 on,
                // Settings.System.canWrite must be true first.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    this.clickListener.adapter.setAsRingtone(this.clickListener.adapter.activity.songs.get(this.clickListener.position), this.clickListener.adapter.activity);
                    break;
                } else if (Settings.System.canWrite(this.clickListener.adapter.activity)) {
                    this.clickListener.adapter.setAsRingtone(this.clickListener.adapter.activity.songs.get(this.clickListener.position), this.clickListener.adapter.activity);
                    break;
                } else {
                    // Without that permission the user is sent to this package's write-settings
                    // page and no ringtone is set; the item must be chosen again after granting.
                    Intent intent = new Intent("android.settings.action.MANAGE_WRITE_SETTINGS");
                    intent.setData(Uri.parse("package:" + this.clickListener.adapter.activity.getPackageName()));
                    this.clickListener.adapter.activity.startActivity(intent);
                    break;
                }
            case R.id.menu_share:
                File file = new File(this.clickListener.adapter.activity.songs.get(this.clickListener.position).path);
                Intent shareIntent;
                try {
                    Uri contentUri;
                    // Below API 24 a plain file Uri is shared; from API 24 on, passing a file Uri
                    // to another app throws, so a FileProvider content Uri is used instead.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                        shareIntent = new Intent("android.intent.action.SEND");
                        shareIntent.setType("audio/*");
                        shareIntent.putExtra("android.intent.extra.STREAM", Uri.fromFile(file));
                        this.clickListener.adapter.activity.startActivity(shareIntent);
                        break;
                    }
                    // The authority must match a FileProvider declared for this app, and the file
                    // must fall under its configured paths or getUriForFile throws.
                    contentUri = FileProvider.getUriForFile(this.clickListener.adapter.activity, "com.pelnotra.audioplayers.fileProvider", file);
                    shareIntent = new Intent("android.intent.action.SEND");
                    shareIntent.setType("audio/*");
                    // Grants the receiving app read access to the content Uri, which it could not
                    // open otherwise.
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    shareIntent.putExtra("android.intent.extra.STREAM", contentUri);
                    this.clickListener.adapter.activity.startActivity(shareIntent);
                    break;
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                    break;
                }
        }
        // Unknown item ids are also reported as handled.
        return true;
    }
}
