package com.pelnotra.audioplayers.AudioPlayer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.view.KeyEvent;

/**
 * Routes media-button key events and this app's play, pause, next, previous and close broadcasts
 * to the MaxVideoMediaController singleton, always acting on the current song detail.
 */
public class MaxVideoMusicPlayerReceiver extends BroadcastReceiver {
    @Override // android.content.BroadcastReceiver
    public void onReceive(Context context, Intent intent) {
        System.out.println("==========>>>>>>>>>>>>>>> "+intent.getAction());
        if (intent.getAction().equals(Intent.ACTION_MEDIA_BUTTON)) {
            KeyEvent event;
            // Only key-down events (action 0) pass, so one press acts once instead of again on
            // release. A missing extras bundle or key event is ignored.
            if (intent.getExtras() == null || (event = (KeyEvent) intent.getExtras().get(Intent.EXTRA_KEY_EVENT)) == null || event.getAction() != 0) {
                return;
            }
            switch (event.getKeyCode()) {
                // headset hook / media play-pause toggle
                case 79:
                case 85:
                    // The toggle keys choose by paused state: paused resumes, anything else
                    // pauses.
                    if (MaxVideoMediaController.getInstance().isAudioPaused()) {
                        MaxVideoMediaController.getInstance().playAudio(MaxVideoMediaController.getInstance().getPlayingSongDetail());
                        return;
                    } else {
                        MaxVideoMediaController.getInstance().pauseAudio(MaxVideoMediaController.getInstance().getPlayingSongDetail());
                        return;
                    }
                // media next
                case 87:
                    MaxVideoMediaController.getInstance().playNextSong();
                    return;
                // media previous
                case 88:
                    MaxVideoMediaController.getInstance().playPreviousSong();
                    return;
                // media play
                case 126:
                    MaxVideoMediaController.getInstance().playAudio(MaxVideoMediaController.getInstance().getPlayingSongDetail());
                    return;
                // media pause
                case 127:
                    MaxVideoMediaController.getInstance().pauseAudio(MaxVideoMediaController.getInstance().getPlayingSongDetail());
                    return;
                // Other key codes are ignored.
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
            MaxVideoMediaController.getInstance().cleanupPlayer(context, true, true);
        } else if (intent.getAction().equals("com.pelnotra.audioplayers.musicplayer.previous")) {
            MaxVideoMediaController.getInstance().playPreviousSong();
        }
    }
}
