package com.pelnotra.audioplayers.AudioPlayer;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;

import com.pelnotra.audioplayers.R;
import com.pelnotra.audioplayers.Utils.MaxVideoUtils;

/**
 * Small helpers of the music screens.
 */
public class MaxVideoDMPlayerUtility {

    /**
     * Tints a toggle icon (repeat, shuffle) in the accent colour when it is on.
     */
    public static void changeColorSet(Context context, ImageView imageView, boolean selected) {
        int color = ContextCompat.getColor(context, selected ? R.color.max_hd_control_selected : R.color.max_hd_control_normal);
        ImageViewCompat.setImageTintList(imageView, ColorStateList.valueOf(color));
    }

    /**
     * Takes whole seconds, as MaxVideoSongDetail.getDuration gives them.
     */
    public static String getAudioDuration(long seconds) {
        return MaxVideoUtils.getAudioDuration(seconds);
    }

    /**
     * "3 albums | 12 songs"; an unknown artist gets the song count only.
     */
    public static String makeAlbumsLabel(Context context, int numalbums, int numsongs, boolean isUnknown) {
        Resources resources = context.getResources();
        String songs = resources.getQuantityString(R.plurals.max_hd_songs, numsongs, numsongs);
        if (isUnknown) {
            return songs;
        }
        return resources.getQuantityString(R.plurals.max_hd_albums, numalbums, numalbums) + " | " + songs;
    }
}
