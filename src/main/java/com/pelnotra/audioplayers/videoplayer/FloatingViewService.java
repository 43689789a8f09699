/*
 * Plays a video in a small draggable overlay window that floats above other apps, starting from a
 * playlist index and an optional start position passed in the intent. onStartCommand reads the
 * playlist from ZoomablePlayerScreenActivity2's static field, picks the path and calls
 * setUpWindow, which inflates the layout, adds it to the WindowManager, starts the VideoView and
 * wires the inner listener classes. ProgressRunnable reposts itself on the VideoView every 100 ms
 * to keep the seek bar and position text in step, while HideControlsRunnable hides the controls 5
 * s after a single tap. Closing, playback completion or switching to full screen stops the
 * service, and onDestroy then removes the window.
 */
package com.pelnotra.audioplayers.videoplayer;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.pelnotra.audioplayers.R;
import com.pelnotra.audioplayers.videoplayer.view.ZoomablePlayerScreenActivity2;

import java.util.ArrayList;

public class FloatingViewService extends Service {
    public VideoView videoView;
    public WindowManager windowManager;
    public View floatingView;
    public Runnable hideControlsRunnable = new HideControlsRunnable();
    public ImageView playPauseButton;
    public View musicControls;
    public GestureDetector gestureDetector;
    public GestureDetector.SimpleOnGestureListener slideListener = this.new SlideListener();
    public TextView leftTimeText;
    public TextView currentPositionText;
    public SeekBar seekBar;
    /**
     * Start offset in milliseconds, or -1 when the intent has no START_FROM extra.
     */
    public int startFrom;
    public String videoPath;
    public int itemPosition;
    /**
     * The same instance that ProgressRunnable reposts as this, so removing callbacks for this
     * field cancels any queued tick.
     */
    public Runnable runnable = this.new ProgressRunnable();
    public ArrayList folderItems = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        try {
            Log.e("Tag", "onStartCommand--" + startId);
            // Plain assignment shares the activity's static list rather than copying it. A null
            // list or an out-of-range position throws here and lands in the catch below.
            folderItems = ZoomablePlayerScreenActivity2.playlist;
            itemPosition = intent.getIntExtra("ITEM_POSITION", 0);
            videoPath = String.valueOf(folderItems.get(itemPosition));
            // Throws when the intent carries no extras bundle at all, which is also caught below.
            startFrom = intent.getExtras().getInt("START_FROM", -1);

            // Created before setUpWindow because the window's touch listener forwards every event
            // to this detector.
            gestureDetector = new GestureDetector(slideListener);


            setUpWindow();
        } catch (Exception e) {
            Log.e("Tag", "Exception--" + e.getMessage());
            // The service stops only when no window exists, so a failed later start leaves an
            // already shown window playing.
            if (floatingView == null) stopSelf();
        }
        // With START_STICKY the system may restart the service after killing it and pass a null
        // intent. The catch above then logs and, as no window is built, stops the service.
        return START_STICKY;
    }

    @SuppressWarnings("deprecation")
    public final void setUpWindow() {
        try {
            // A start while a window is shown replaces that window.
            if (floatingView != null) windowManager.removeView(floatingView);
            floatingView = LayoutInflater.from(this).inflate(R.layout.layout_floating_widget, null);
            final int LAYOUT_FLAG;
            // Overlays before Android O use TYPE_PHONE; from O on only TYPE_APPLICATION_OVERLAY is
            // accepted for windows over other apps.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_PHONE;
            } else {
                LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            }

            // FLAG_NOT_FOCUSABLE leaves key input and focus with the app underneath; TRANSLUCENT
            // allows a transparent background.
            final WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    LAYOUT_FLAG,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    PixelFormat.TRANSLUCENT);
            // The window starts at offset 0,0 on every setup; dragging later changes these same
            // params.
            params.x = 0;
            params.y = 0;
            windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
            windowManager.addView(floatingView, params);

            final View layoutRootContainer = floatingView.findViewById(R.id.expanded_container);
            playPauseButton = floatingView.findViewById(R.id.play_pause_btn);
            leftTimeText = floatingView.findViewById(R.id.left_time);
            currentPositionText = floatingView.findViewById(R.id.current_position);
            musicControls = floatingView.findViewById(R.id.music_controls);
            seekBar = floatingView.findViewById(R.id.video_seekbar);
            videoView = floatingView.findViewById(R.id.pop_up_video);

            //setting the video to the view
            videoView.setVideoPath(videoPath);

            //starting video from selected position
            videoView.start();
            // Playback is requested before the seek; startFrom is the millisecond offset read from
            // the intent.
            videoView.seekTo(startFrom);

            videoView.setOnPreparedListener(mediaPlayer -> { //show the total duration once the video is loaded
                // Integer division drops milliseconds; e.g. 3,725,000 ms gives 3725 s, hours 1,
                // minutes 62 - 60 = 2, seconds 3725 - 3720 = 5, shown as "1:02:05".
                int totalSeconds = mediaPlayer.getDuration() / 1000;
                int hours = totalSeconds / 3600;
                int minutes = (totalSeconds / 60) - (hours * 60);
                int seconds = totalSeconds - ((minutes * 60) + (hours * 3600));

                leftTimeText.setText(String.format("%d:%02d:%02d", hours, minutes, seconds));
            });

            // Starts the progress loop 100 ms after setup; ProgressRunnable keeps it going from
            // there.
            videoView.postDelayed(runnable, 100);
            // Handle play/pause
            playPauseButton.setOnClickListener(new PlayPauseListener());
            // Video Completion; self close the service
            videoView.setOnCompletionListener(new CompletionListener());

            // Handle Seekbar changes
            seekBar.setOnSeekBarChangeListener(new SeekBarListener());
            videoView.setKeepScreenOn(true);

            // Close the mini window and open full window
            floatingView.findViewById(R.id.close_btn).setOnClickListener(new CloseClickListener());
            floatingView.findViewById(R.id.open_full_video).setOnClickListener(new OpenFullScreenListener());

            // Each event goes to the gesture detector first, so single taps toggle the controls,
            // then drives dragging of the window.
            floatingView.findViewById(R.id.root_container).setOnTouchListener(new View.OnTouchListener() {
                private int initialX;
                private int initialY;
                private float initialTouchX;
                private float initialTouchY;

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    gestureDetector.onTouchEvent(event);
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            // Window offset and raw screen touch point are recorded on press;
                            // moves are applied relative to both.
                            initialX = params.x;
                            initialY = params.y;
                            initialTouchX = event.getRawX();
                            initialTouchY = event.getRawY();
                            return true;
                        case MotionEvent.ACTION_UP:
                            int Xdiff = (int) (event.getRawX() - initialTouchX);
                            int Ydiff = (int) (event.getRawY() - initialTouchY);
                            // Differences are signed pixel distances from the press point; when
                            // both are below 10 the release is handled as a tap rather than a
                            // drag.
                            if (Xdiff < 10 && Ydiff < 10) {
                                //a tap without dragging shows the expanded container
                                if (layoutRootContainer.getVisibility() == View.GONE) {
                                    layoutRootContainer.setVisibility(View.VISIBLE);
                                }
                            }
                            return true;
                        case MotionEvent.ACTION_MOVE:
                            // E.g. window at (0,0), press at raw (200,300), finger at (250,280):
                            // params become (50,-20).
                            params.x = initialX + (int) (event.getRawX() - initialTouchX);
                            params.y = initialY + (int) (event.getRawY() - initialTouchY);

                            //Update the layout with new X & Y coordinate
                            windowManager.updateViewLayout(floatingView, params);
                            return true;
                    }
                    // Other actions such as cancel are consumed as well.
                    return true;
                }
            });
        } catch (Exception e) {
            Log.e("Tag", "Exception-setUpWindow-" + e.getMessage());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the overlay whenever a window was added, including stops from close, completion
        // or full-screen switch.
        if (floatingView != null) windowManager.removeView(floatingView);
    }

    public class ProgressRunnable implements Runnable {
        @SuppressLint("NewApi")
        @Override
        public void run() {
            try {
                // Drops any queued copy before reposting so only one tick is pending at a time.
                videoView.removeCallbacks(runnable);
                double currentDuration = videoView.getCurrentPosition();
                // Max and progress change only once playback has a positive position, so before
                // that the bar keeps its previous values.
                if (currentDuration > 0) {
                    seekBar.setMax(videoView.getDuration());
                    seekBar.setProgress((int) currentDuration);
                }

                // E.g. 3,725,000 ms gives hourPart 1, minutePart 125,000 / 60,000 = 2, secondPart
                // 5; under an hour, 125,000 ms shows "02:05".
                int hourPart = (int) (currentDuration / 3600000);
                int minutePart = (int) ((currentDuration % 3600000) / 60000);
                int secondPart = (int) (((currentDuration % 3600000) % 60000) / 1000);

                try {
                    String positionTimer;
                    if (hourPart > 0) {
                        positionTimer = String.format("%02d:%02d:%02d", hourPart, minutePart, secondPart);
                    } else {
                        positionTimer = String.format("%02d:%02d", minutePart, secondPart);

                    }
                    currentPositionText.setText(positionTimer);
                    // Reschedules the next tick; an exception before this line ends the loop.
                    videoView.postDelayed(this, 100);
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public class SlideListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // Cancelling the pending hide makes the 5 s timer restart from this tap.
            musicControls.removeCallbacks(hideControlsRunnable);
            musicControls.setVisibility(musicControls.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
            // The play/pause button always follows the controls' new visibility.
            playPauseButton.setVisibility(musicControls.getVisibility());
            // Posted even when the tap just hid the controls; the runnable then finds them gone
            // and does nothing.
            musicControls.postDelayed(hideControlsRunnable, 5000);
            return super.onSingleTapConfirmed(e);
        }
    }

    public class HideControlsRunnable implements Runnable {
        @Override
        public void run() {
            try {
                if (musicControls.getVisibility() == View.VISIBLE) {
                    playPauseButton.setVisibility(View.GONE);
                    musicControls.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public class PlayPauseListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Toggles on the current playing state; the icon then shows the action the next tap
            // will perform.
            if (videoView.isPlaying()) {
                videoView.pause();
                playPauseButton.setImageDrawable(getApplicationContext().getResources().getDrawable(R.drawable.ic_play1));
            } else {
                videoView.start();
                playPauseButton.setImageDrawable(getApplicationContext().getResources().getDrawable(R.drawable.ic_pause1));
            }
        }
    }

    public class CompletionListener implements MediaPlayer.OnCompletionListener {
        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
            // Stopping the service triggers onDestroy, which removes the window.
            stopSelf();
        }
    }

    public class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromSeek) {
            // fromSeek is true only for user drags, so the setProgress calls from ProgressRunnable
            // never trigger a seek back.
            if (videoView != null && fromSeek)
                videoView.seekTo(progress);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    }

    public class CloseClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            stopSelf();
        }
    }

    public class OpenFullScreenListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Builds a separate copy of the playlist sent as "list", while "FOLDER_ITEMS" carries
            // the shared list itself.
            ArrayList list = new ArrayList<>();

            for (int i = 0; i < folderItems.size(); i++) {
                list.add(folderItems.get(i));
            }

            Intent intent = new Intent(FloatingViewService.this, ZoomablePlayerScreenActivity2.class);
            intent.putExtra("ITEM_POSITION", itemPosition);
            intent.putExtra("FOLDER_ITEMS", folderItems);
            // Passes the current millisecond position so the full-screen player can resume where
            // the overlay was.
            intent.putExtra("START_FROM", videoView.getCurrentPosition());
            intent.putExtra("path", String.valueOf(folderItems.get(itemPosition)));
            intent.putExtra("list", list);
            // A service has no activity task, so starting an activity from it requires
            // FLAG_ACTIVITY_NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            // The overlay closes once the full-screen player has been launched.
            stopSelf();
        }
    }
}
