/*
 * Builds a playlist from the intent, plays one entry in a VideoView and wires the controls around
 * it. play(index, startFrom) is the one place that changes items: it records position, sets title
 * and path, seeks if asked, and starts. The playlist is static so it outlives this activity when
 * the popup button passes only the position and time to FloatingViewService. A runnable reposted
 * every 500 ms keeps the seek bar in step with playback until onDestroy removes it.
 */
package com.pelnotra.audioplayers.videoplayer.view;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.pelnotra.audioplayers.R;
import com.pelnotra.audioplayers.videoplayer.FloatingViewService;

import java.io.File;
import java.util.ArrayList;

/**
 * The full-screen video player. It plays "path" out of the playlist "list" (or FOLDER_ITEMS at
 * ITEM_POSITION, from START_FROM ms, as the floating window hands it back): play/pause,
 * previous/next, seek, pinch zoom, and the popup button that goes on in the floating window.
 */
public class ZoomablePlayerScreenActivity2 extends AppCompatActivity {

    /**
     * The playlist, shared with FloatingViewService.
     */
    public static ArrayList playlist = new ArrayList<>();
    public VideoView videoView;
    public ImageView playPauseButton;
    public SeekBar seekBar;
    public TextView titleText;
    public int position;
    public float scale = 1f;
    public ScaleGestureDetector scaleDetector;
    /**
     * Max is reset on each pass because the duration changes whenever play sets a new path.
     * Reposting itself on the view every 500 ms keeps the loop going.
     */
    public Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            seekBar.setMax(videoView.getDuration());
            seekBar.setProgress(videoView.getCurrentPosition());
            videoView.postDelayed(this, 500);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zoomable_player);
        videoView = findViewById(R.id.video_view);
        playPauseButton = findViewById(R.id.iv_play_pause);
        seekBar = findViewById(R.id.sb_video);
        titleText = findViewById(R.id.tv_video_title);

        Intent intent = getIntent();
        // "list" wins over "FOLDER_ITEMS"; with neither, the single "path" becomes a one-item
        // list.
        ArrayList list = (ArrayList) intent.getSerializableExtra("list");
        if (list == null) {
            list = (ArrayList) intent.getSerializableExtra("FOLDER_ITEMS");
        }
        String path = intent.getStringExtra("path");
        if (list == null) {
            list = new ArrayList<>();
            list.add(path);
        }
        playlist = list;
        // ITEM_POSITION, when present, overrides the path's place in the list. A path not in the
        // list gives -1, which the max below turns into 0, so the first item plays.
        int index = intent.getIntExtra("ITEM_POSITION", playlist.indexOf(path));
        play(Math.max(index, 0), intent.getIntExtra("START_FROM", 0));

        playPauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (videoView.isPlaying()) {
                    videoView.pause();
                    playPauseButton.setImageResource(R.drawable.ic_play1);
                } else {
                    videoView.start();
                    playPauseButton.setImageResource(R.drawable.ic_pause1);
                }
            }
        });
        findViewById(R.id.btn_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Next and previous stop at the ends rather than wrapping, and each starts the new
                // item from 0.
                if (position + 1 < playlist.size()) {
                    play(position + 1, 0);
                }
            }
        });
        findViewById(R.id.btn_previous).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (position > 0) {
                    play(position - 1, 0);
                }
            }
        });
        findViewById(R.id.btn_popup).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The floating window draws over other apps, which the user allows once.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(ZoomablePlayerScreenActivity2.this)) {
                    // Opens the system screen for this app's overlay permission and returns, so
                    // the user presses the button again after granting it.
                    startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName())));
                    return;
                }
                // Only the index and the current time in ms go to the service; the list itself
                // stays in the static playlist.
                startService(new Intent(ZoomablePlayerScreenActivity2.this, FloatingViewService.class)
                        .putExtra("ITEM_POSITION", position).putExtra("START_FROM", videoView.getCurrentPosition()));
                finish();
            }
        });
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // Only user drags seek. The runnable's own setProgress calls arrive with fromUser
                // false and would otherwise seek the video to where it already is.
                if (fromUser) {
                    videoView.seekTo(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                // Finishing an item moves on to the next; after the last item playback just stops.
                if (position + 1 < playlist.size()) {
                    play(position + 1, 0);
                }
            }
        });
        // Two fingers zoom the picture between its own size and four times that.
        scaleDetector = new ScaleGestureDetector(this, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Multiplies by the gesture's factor and clamps; e.g. scale 3.5 with factor 1.5
                // gives 5.25, held at 4.
                scale = Math.max(1f, Math.min(scale * detector.getScaleFactor(), 4f));
                videoView.setScaleX(scale);
                videoView.setScaleY(scale);
                return true;
            }
        });
        findViewById(R.id.player_root).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Passes the detector's result back, so touches on the root are consumed only as
                // far as pinch handling takes them.
                return scaleDetector.onTouchEvent(event);
            }
        });
        videoView.post(progressRunnable);
    }

    public void play(int index, int startFrom) {
        position = index;
        // The list is untyped, so entries are read as text through String.valueOf.
        String path = String.valueOf(playlist.get(index));
        titleText.setText(new File(path).getName());
        videoView.setVideoPath(path);
        // A start of 0 plays from the beginning without a seek; a positive start, as handed back
        // by the floating window, resumes there.
        if (startFrom > 0) {
            videoView.seekTo(startFrom);
        }
        videoView.start();
        playPauseButton.setImageResource(R.drawable.ic_pause1);
    }

    @Override
    public void onDestroy() {
        // Stops the 500 ms loop, which would otherwise keep reposting on the view after the
        // activity is gone.
        videoView.removeCallbacks(progressRunnable);
        super.onDestroy();
    }
}
