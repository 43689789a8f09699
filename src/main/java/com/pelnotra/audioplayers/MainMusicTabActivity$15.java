package com.pelnotra.audioplayers;

import android.app.Dialog;
import android.os.CountDownTimer;

import com.pelnotra.audioplayers.AudioPlayer.MaxVideoMediaController;

import java.util.concurrent.TimeUnit;

/**
 * Countdown for the sleep timer dialog; when it ends, playback is paused.
 */
class MainMusicTabActivity$15 extends CountDownTimer {
    final MainMusicTabActivity mainActivity;
    final Dialog dialog;

    MainMusicTabActivity$15(MainMusicTabActivity mainActivity, long millisInFuture, long countDownInterval, Dialog dialog) {
        super(millisInFuture, countDownInterval);
        this.mainActivity = mainActivity;
        this.dialog = dialog;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Shows h:m:s with no zero padding, so 3,725,000 ms reads "1:2:5".
        mainActivity.tv_timer.setText("" + String.format("%d:%d:%d", TimeUnit.MILLISECONDS.toHours(millisUntilFinished), TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)), TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished))));
    }

    @Override
    public void onFinish() {
        mainActivity.tv_timer.setText("done!");
        mainActivity.checkTime = false;
        mainActivity.equalizer_switch.setChecked(false);
        dialog.dismiss();
        MaxVideoMediaController.getInstance().pauseAudio(MaxVideoMediaController.getInstance().getPlayingSongDetail());
    }
}
