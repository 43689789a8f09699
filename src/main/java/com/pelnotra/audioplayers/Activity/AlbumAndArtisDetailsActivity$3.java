package com.pelnotra.audioplayers.Activity;

import android.app.Dialog;
import android.os.CountDownTimer;

import com.pelnotra.audioplayers.AudioPlayer.MaxVideoMediaController;

import java.util.concurrent.TimeUnit;

/**
 * Countdown that shows the remaining time in tv_timer. When it ends, it pauses the current song
 * and closes the dialog.
 */
class AlbumAndArtisDetailsActivity$3 extends CountDownTimer {
    final AlbumAndArtisDetailsActivity activity;
    final Dialog dialog;

    AlbumAndArtisDetailsActivity$3(AlbumAndArtisDetailsActivity activity, long millisInFuture, long countDownInterval, Dialog dialog) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
        this.dialog = dialog;
    }

    /**
     * Fields are not zero-padded. For example, 3,725,000 ms shows as "1:2:5".
     */
    public void onTick(long millisUntilFinished) {
        // remaining time as hours:minutes:seconds
        String remaining = String.format("%d:%d:%d", TimeUnit.MILLISECONDS.toHours(millisUntilFinished), TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)), TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)));
        this.activity.tv_timer.setText(remaining + "");
    }

    public void onFinish() {
        this.activity.tv_timer.setText("done!");
        // Clears the timer flag and unchecks the switch so the screen no longer shows a timer
        // running.
        this.activity.checkTime = false;
        this.activity.equalizer_switch.setChecked(false);
        this.dialog.dismiss();
        // Pauses whichever song the controller reports as playing at the moment the countdown
        // ends.
        MaxVideoMediaController.getInstance().pauseAudio(MaxVideoMediaController.getInstance().getPlayingSongDetail());
    }
}
