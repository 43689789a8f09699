/*
 * Turns incoming broadcasts into calls on the shared MaxVideoMediaController singleton. Hardware
 * media-button key presses and the app's own play, pause, next, previous and close actions each
 * map to one controller call. The system's audio-becoming-noisy broadcast is handled the same way
 * as pause. Broadcasts with any other action, and keys with no mapping, do nothing.
 */
package com.pelnotra.audioplayers.AudioPlayer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.view.KeyEvent;

public class MaxVideoMusicPlayerReceiver extends BroadcastReceiver {
    @Override // android.content.BroadcastReceiver
    public void onReceive(Context context, Intent intent) {
        System.out.println("==========>>>>>>>>>>>>>>> "+intent.getAction());
        // Media-button broadcasts need their key read from the extras, while the custom actions
        // below are matched by action name alone.
        if (intent.getAction().equals(Intent.ACTION_MEDIA_BUTTON)) {
            KeyEvent event;
            // Only key-down events pass, so one press acts once instead of again on
            // release. A missing extras bundle or key event is ignored.
            if (intent.getExtras() == null || (event = (KeyEvent) intent.getExtras().get(Intent.EXTRA_KEY_EVENT)) == null || event.getAction() != KeyEvent.ACTION_DOWN) {
                return;
            }
            switch (event.getKeyCode()) {
                // headset hook / media play-pause toggle
                case KeyEvent.KEYCODE_HEADSETHOOK:
                case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                    // The toggle decides from the controller's paused state. If audio is paused,
                    // it resumes the song the controller reports as playing; otherwise it pauses
                    // that same song.
                    if (MaxVideoMediaController.getInstance().isAudioPaused()) {
                        MaxVideoMediaController.getInstance().playAudio(MaxVideoMediaController.getInstance().getPlayingSongDetail());
                        return;
                    } else {
                        MaxVideoMediaController.getInstance().pauseAudio(MaxVideoMediaController.getInstance().getPlayingSongDetail());
                        return;
                    }
                // media next
                case KeyEvent.KEYCODE_MEDIA_NEXT:
                    MaxVideoMediaController.getInstance().playNextSong();
                    return;
                // media previous
                case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                    MaxVideoMediaController.getInstance().playPreviousSong();
                    return;
                // media play
                case KeyEvent.KEYCODE_MEDIA_PLAY:
                    MaxVideoMediaController.getInstance().playAudio(MaxVideoMediaController.getInstance().getPlayingSongDetail());
                    return;
                // media pause
                case KeyEvent.KEYCODE_MEDIA_PAUSE:
                    MaxVideoMediaController.getInstance().pauseAudio(MaxVideoMediaController.getInstance().getPlayingSongDetail());
                    return;
                // Any other key code, such as stop or a volume key, is swallowed without effect.
                default:
                    return;
            }
        } else if (intent.getAction().equals("com.pelnotra.audioplayers.musicplayer.play")) {
            MaxVideoMediaController.getInstance().playAudio(MaxVideoMediaController.getInstance().getPlayingSongDetail());
        } else if (intent.getAction().equals("com.pelnotra.audioplayers.musicplayer.pause") || intent.getAction().equals(AudioManager.ACTION_AUDIO_BECOMING_NOISY)) {
            MaxVideoMediaController.getInstance().pauseAudio(MaxVideoMediaController.getInstance().getPlayingSongDetail());
        } else if (intent.getAction().equals("com.pelnotra.audioplayers.musicplayer.next")) {
            MaxVideoMediaController.getInstance().playNextSong();
        } else if (intent.getAction().equals("com.pelnotra.audioplayers.musicplayer.close")) {
            // Close hands teardown to the controller along with this receiver's context, rather
            // than just pausing.
            MaxVideoMediaController.getInstance().cleanupPlayer(context, true, true);
        } else if (intent.getAction().equals("com.pelnotra.audioplayers.musicplayer.previous")) {
            MaxVideoMediaController.getInstance().playPreviousSong();
        }
    }
}
