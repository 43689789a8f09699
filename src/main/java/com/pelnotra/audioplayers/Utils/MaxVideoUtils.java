package com.pelnotra.audioplayers.Utils;

import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.OvershootInterpolator;

import java.io.Closeable;

public class MaxVideoUtils {

    /**
     * Set Audio Duration
     *
     * @return audio duration
     */
    public static String getAudioDuration(long totalSeconds) {
        // Input is whole seconds. For example, 3725 gives 1 h, 2 min, 5 s, shown as "01:02:05",
        // and 125 gives "02:05".
        long hours = totalSeconds / 3600;
        long minutes = (totalSeconds % 3600) / 60;
        long seconds = totalSeconds % 60;
        // The hours field appears only when nonzero and is not capped, so 100 hours prints
        // "100:00:00".
        return hours != 0 ? String.format("%02d:%02d:%02d", hours, minutes, seconds) : String.format("%02d:%02d", minutes, seconds);
    }

    /**
     * Closes each non-null stream in turn, as a copy's finally block does; an exception is printed.
     */
    public static void closeStreams(Closeable... streams) {
        try {
            for (Closeable stream : streams) {
                if (stream != null) {
                    stream.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Remove name extension
     */

    public static String stripExtension(String str) {

        // Only the text after the last dot is removed, so "a.b.mp3" gives "a.b".
        if (str == null) return null;
        // Get position of last '.'.
        int pos = str.lastIndexOf(".");
        // If there wasn't any '.' just return the string as is.
        if (pos == -1) return str;
        // Otherwise return the string, up to the dot.
        return str.substring(0, pos);
    }


    /**
     * Shared by every call. The overshoot makes the scale pass 1 and then settle back.
     */
    public static Interpolator INTERPOLATOR = new OvershootInterpolator();

    /**
     * Scales from 90% to full size over 40 ms. A null view is ignored.
     */
    public static void animationPopUp(View view) {
        if (view != null) {
            view.setScaleY(0.9f);
            view.setScaleX(0.9f);
            view.animate().scaleY(1f)
                    .scaleX(1f)
                    .setDuration(40)
                    .setInterpolator(INTERPOLATOR)
                    .start();
        }
    }

}
