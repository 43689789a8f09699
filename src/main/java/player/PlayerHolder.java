package player;

import android.media.MediaPlayer;

/**
 * The player seen from the hub screen: the same MediaPlayer that PlayerManager plays on.
 */
public class PlayerHolder {

    private static PlayerHolder instance;

    public MediaPlayer player;

    public static PlayerHolder getInstance() {
        if (instance == null) {
            instance = new PlayerHolder();
        }
        return instance;
    }
}
