package player;

import android.content.Context;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.pelnotra.audioplayers.R;

/**
 * Colours the repeat and shuffle buttons on or off.
 */
public class PlayerButtons {

    public static void updateToggle(Context context, ImageView button, boolean on) {
        button.setColorFilter(ContextCompat.getColor(context, on ? R.color.music_toggle_on : R.color.music_toggle_off));
    }
}
