/*
 * Shared static helpers and state for the player: album art URIs, wrappers for preferences, song
 * and artist lists held in static fields, and the pop-up menu for a row of the history list.
 * sharedInstance stores the last activity passed in and creates a single instance on first use.
 * showPopUp builds a MaxVideoSongDetail from a SongsModel. It then sends each menu choice to the
 * media controller, the system settings, a share intent or a delete dialog; the delete dialog
 * removes the song from the history table and rebuilds the history fragment.
 */
package com.pelnotra.audioplayers;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.pelnotra.audioplayers.AudioPlayer.MaxVideoMediaController;
import com.pelnotra.audioplayers.DataLoaderss.ArtistModel;
import com.pelnotra.audioplayers.DataLoaderss.OpenHelper;
import com.pelnotra.audioplayers.Dialog.MaxVideoDeleteDialog;
import com.pelnotra.audioplayers.Dialog.MaxVideoInfoDialog;
import com.pelnotra.audioplayers.Model.MaxVideoSongDetail;
import com.pelnotra.audioplayers.Model.GenersModel;
import com.pelnotra.audioplayers.Model.SongsModel;
import com.pelnotra.audioplayers.fragment.HistoryFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GlobalApp {

    static FragmentTransaction fragmentTransaction;
    /**
     * Each sharedInstance call replaces this with its argument. Because the field is static, it
     * keeps a reference to that activity until the next call.
     */
    public static Activity activity;

    public static GlobalApp global;
    public static SharedPreferences sharedpreferences;


    /**
     * These static lists are shared by the whole process, so every caller reads and changes the
     * same instances.
     */
    public static List<ArtistModel> artistArrayList = new ArrayList<ArtistModel>();
    public static ArrayList<GenersModel> generArrayList = new ArrayList<GenersModel>();

    public static int ads_count = 0;
    public static int ads_total_count = 10;
    public static String ADSCOUNT = "adscount";
    public static String APPUSEDCOUNT = "appusedcount";
    public static String SONGNUMBER = "songnumber";
    /**
     * This key's value is "SONGNUMBER", which differs in case from SONGNUMBER's value
     * "songnumber", so the two keys name different entries.
     */
    public static String PREFREANCE_LAST_SONG_KEY = "SONGNUMBER";

    public static boolean break_insert_queue = false;

    public static ArrayList<SongsModel> mediaItemsArrayList = new ArrayList<SongsModel>();


    public static Uri getImgUri(Long albumId) {
        try {
            Uri sArtworkUri = Uri.parse("content://media/external/audio/albumart");
            return ContentUris.withAppendedId(sArtworkUri, albumId);
        } catch (Exception e) {
            return null;
        }
    }


    public static void fragmentReplaceTransition(Fragment fragment, String title, Activity activity) {



    }


    /**
     * Binds the static field to the private store named "preference", which is separate from the
     * default store used by setPreference and getPreference.
     */
    public static void savePrefrence(Context context) {
        sharedpreferences = context.getSharedPreferences("preference", Context.MODE_PRIVATE);
    }

    /**
     * The first call creates the instance and later calls return it, but every call still
     * overwrites activity.
     */
    public static GlobalApp sharedInstance(Activity acty) {

        activity = acty;
        if (global == null) {
            global = new GlobalApp();
        }
        return global;
    }


    /**
     * commit writes synchronously on the calling thread and returns only when the write has
     * finished.
     */
    public static void setPreference(Context context, String KEY, String VALUE) {
        SharedPreferences pref;
        SharedPreferences.Editor editor;
        pref = PreferenceManager.getDefaultSharedPreferences(context);
        editor = pref.edit();
        editor.putString(KEY, VALUE);
        editor.commit();
    }

    /**
     * Returns DEFAULT when KEY has never been stored.
     */
    public static String getPreference(Context context, String KEY, String DEFAULT) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        return pref.getString(KEY, DEFAULT);
    }


    /**
     * The song row menu of the history list, anchored at popupview: play, ringtone, information,
     * delete (the song leaves the history) and share, as in the most played list.
     */
    public static void showPopUp(final View popupview, final Context mcontext,
                                 final Activity mainActivity, final SongsModel songmodel) {
        // The song and album ids are narrowed from long to int by the casts. getTitle fills two
        // argument positions, and the duration is passed as a decimal string.
        final MaxVideoSongDetail song = new MaxVideoSongDetail((int) songmodel.getSong_id(), (int) songmodel.getAlbumId(), songmodel.getArtist(),
                songmodel.getTitle(), songmodel.getPath(), songmodel.getTitle(), String.valueOf(songmodel.getDuration()));
        // The cast requires mainActivity to be a FragmentActivity, because every dialog here is
        // shown through its support fragment manager.
        final FragmentManager fragmentManager = ((FragmentActivity) mainActivity).getSupportFragmentManager();
        PopupMenu popup = new PopupMenu(mcontext, popupview);
        popup.getMenuInflater().inflate(R.menu.max_hd_menu_audio, popup.getMenu());
        // A handled item returns true to consume the click, and any other id returns false.
        popup.setOnMenuItemClickListener(item -> {
            switch (item.getItemId()) {
                // Play and delete both cast mainActivity to MainMusicTabActivity, so those items
                // only work from that screen.
                case R.id.menu_play:
                    ((MainMusicTabActivity) mainActivity).onMusicSelectHistory(songmodel.getImg_uri(), song.getTitle(), song.getArtist(), songmodel.getAlbumId());
                    // Choosing play on the song that is already playing and not paused pauses it.
                    // Otherwise the controller gets a new one-song playlist starting at that song.
                    if (MaxVideoMediaController.getInstance().isPlayingAudio(song) && !MaxVideoMediaController.getInstance().isAudioPaused()) {
                        MaxVideoMediaController.getInstance().pauseAudio(song);
                    } else {
                        MaxVideoMediaController.getInstance().setPlaylist(new ArrayList<>(Collections.singletonList(song)), song, 1, -1);
                    }
                    return true;
                case R.id.menu_information:
                    new MaxVideoInfoDialog(song.getPath()).show(fragmentManager, "");
                    return true;
                case R.id.menu_set_as_ringtone:
                    // Without the write-settings grant the user is sent to the system screen first.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.System.canWrite(mainActivity)) {
                        mainActivity.startActivity(new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS)
                                .setData(Uri.parse("package:" + mainActivity.getPackageName())));
                    } else {
                        // The ringtone URI is the media store's external audio URI with the song
                        // id appended, so id 17 ends in "/17".
                        RingtoneManager.setActualDefaultRingtoneUri(mainActivity, RingtoneManager.TYPE_RINGTONE,
                                Uri.parse(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI + "/" + song.id));
                        Toast.makeText(mcontext, "Set ringtone successfully.", Toast.LENGTH_SHORT).show();
                    }
                    return true;
                case R.id.menu_share:
                    // The authority string must match a FileProvider declared for the app.
                    // getUriForFile throws IllegalArgumentException if the file lies outside that
                    // provider's configured paths.
                    Uri uri = FileProvider.getUriForFile(mainActivity, "com.pelnotra.audioplayers.fileProvider", new File(song.getPath()));
                    // The read grant lets the receiving app open the content URI without storage
                    // permission.
                    mainActivity.startActivity(new Intent(Intent.ACTION_SEND).setType("audio/*")
                            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION).putExtra(Intent.EXTRA_STREAM, uri));
                    return true;
                case R.id.menu_delete:
                    MaxVideoDeleteDialog deleteDialog = new MaxVideoDeleteDialog(new MaxVideoDeleteDialog.DeleteListener() {
                        @Override
                        public void ondelete(View view, Dialog dialog) {
                            // The row is matched by the song id converted to a string.
                            new OpenHelper(mcontext).deleteHistorySong(String.valueOf(songmodel.getSong_id()));
                            // The history screen is built again from the table.
                            MainMusicTabActivity musicActivity = (MainMusicTabActivity) mainActivity;
                            musicActivity.mHistoryFragment = new HistoryFragment();
                            musicActivity.bottomFragment(musicActivity.mHistoryFragment);
                            dialog.dismiss();
                        }

                        @Override
                        public void onCancle(View view, Dialog dialog) {
                            dialog.dismiss();
                        }
                    });
                    // The dialog receives type 2 through its arguments. With setCancelable(false),
                    // only its two buttons can close it.
                    Bundle args = new Bundle();
                    args.putInt("type", 2);
                    deleteDialog.setArguments(args);
                    deleteDialog.setCancelable(false);
                    deleteDialog.show(fragmentManager, "");
                    return true;
                default:
                    return false;
            }
        });
        // The menu is shown only after its click listener is set.
        popup.show();
    }


}
