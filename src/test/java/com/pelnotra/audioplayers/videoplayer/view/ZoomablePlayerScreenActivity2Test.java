/*
 * Drives the full-screen video player and its floating-window service under Robolectric, with a
 * three-path playlist shared by both tests. The first test checks that the player opens at the
 * tapped path and that next and previous stop at the ends of the list instead of wrapping. The
 * second test checks the popup path. Without overlay permission the popup button only opens the
 * permission screen; once permission is granted it starts FloatingViewService and finishes the
 * player. That service is then started again, sized, tapped and asked to reopen the player at the
 * same playlist position.
 */
package com.pelnotra.audioplayers.videoplayer.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.VideoView;

import com.pelnotra.audioplayers.R;
import com.pelnotra.audioplayers.videoplayer.FloatingViewService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ZoomablePlayerScreenActivity2Test {

    /**
     * Every test starts from this list, so the path given to start must be one of its entries;
     * "/v/two.mp4" sits at index 1, which is the ITEM_POSITION the floating window later hands
     * back.
     */
    private final ArrayList<String> list = new ArrayList<>(Arrays.asList("/v/one.mp4", "/v/two.mp4", "/v/three.mp4"));

    /**
     * setup() takes the activity through create, start and resume, so its views exist and the
     * first video has already been handed to the VideoView when this returns.
     */
    private ZoomablePlayerScreenActivity2 start(String path) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ZoomablePlayerScreenActivity2.class)
                .putExtra("path", path).putExtra("list", list);
        return Robolectric.buildActivity(ZoomablePlayerScreenActivity2.class, intent).setup().get();
    }

    /**
     * Reads back the path the VideoView was last given, as recorded by its Robolectric shadow;
     * nothing is decoded or played.
     */
    private static String playing(VideoView view) {
        return shadowOf(view).getVideoPath();
    }

    @Test
    public void playsTheTappedVideoAndStepsThroughThePlaylist() {
        ZoomablePlayerScreenActivity2 player = start("/v/two.mp4");
        assertEquals("/v/two.mp4", playing(player.videoView));
        // From index 1, one next reaches index 2 and a second next leaves it there, so the list
        // does not wrap forward; three previous steps go 2, 1, 0 and then stay at 0.
        player.findViewById(R.id.btn_next).performClick();
        assertEquals("/v/three.mp4", playing(player.videoView));
        player.findViewById(R.id.btn_next).performClick();
        assertEquals("/v/three.mp4", playing(player.videoView));
        player.findViewById(R.id.btn_previous).performClick();
        player.findViewById(R.id.btn_previous).performClick();
        player.findViewById(R.id.btn_previous).performClick();
        assertEquals("/v/one.mp4", playing(player.videoView));
    }

    @Test
    public void floatingWindowPlaysThePlaylistAndReopensThePlayer() {
        ZoomablePlayerScreenActivity2 player = start("/v/two.mp4");
        player.findViewById(R.id.btn_popup).performClick();
        // Without overlay permission the click only starts the system settings screen for it and
        // does not start the service.
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(player).getNextStartedActivity().getAction());
        // Grants the permission in the shadow so the second click can go on to start the service.
        ShadowSettings.setCanDrawOverlays(true);
        player.findViewById(R.id.btn_popup).performClick();
        Intent popup = shadowOf(player).getNextStartedService();
        assertEquals(FloatingViewService.class.getName(), popup.getComponent().getClassName());
        assertTrue(player.isFinishing());

        // Runs the service the way the system would: create, then a first start command with flags
        // 0 and start id 1, using the intent the player sent.
        FloatingViewService service = Robolectric.buildService(FloatingViewService.class, popup).create().startCommand(0, 1).get();
        // Keeps the first window so the test can check that it is detached after the second start.
        View first = service.floatingView;
        // Started again from the player: the new window replaces the first.
        service.onStartCommand(popup, 0, 2);
        assertEquals("/v/two.mp4", playing(service.videoView));
        // Runs work posted to the main looper so that any deferred removal of the first window has
        // happened before its attachment is checked.
        ShadowLooper.idleMainLooper();
        assertFalse(first.isAttachedToWindow());
        // The window takes the layout's 240 x 150 dp, not the screen.
        float density = service.getResources().getDisplayMetrics().density;
        // The expected size is the dp value times density, rounded; at a density of 2.0 that would
        // be 480 by 300 px.
        assertEquals(Math.round(240 * density), service.floatingView.getWidth());
        assertEquals(Math.round(150 * density), service.floatingView.getHeight());
        View root = service.floatingView.findViewById(R.id.root_container);
        long now = SystemClock.uptimeMillis();
        // DOWN and UP at the same point 50 ms apart make a tap with no movement, which should
        // expand the window rather than drag it.
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        assertEquals(View.VISIBLE, service.floatingView.findViewById(R.id.expanded_container).getVisibility());
        // The first tap shows the controls.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertEquals(View.VISIBLE, service.musicControls.getVisibility());
        assertEquals(View.VISIBLE, service.playPauseButton.getVisibility());

        service.floatingView.findViewById(R.id.open_full_video).performClick();
        // The activity is started from the application context because a service has no activity
        // of its own; the intent must carry the same path and its index 1 in the list.
        Intent full = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ZoomablePlayerScreenActivity2.class.getName(), full.getComponent().getClassName());
        assertEquals("/v/two.mp4", full.getStringExtra("path"));
        assertEquals(1, full.getIntExtra("ITEM_POSITION", -1));
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
