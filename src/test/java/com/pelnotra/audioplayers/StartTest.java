/*
 * Starts a local server from stubs/server-data and hands its address to the app through a system
 * property. It then launches MainActivity, records the visible texts, and draws the first screen
 * to a PNG. The server is stopped in a finally block, so it is still released if the wait or the
 * assertion fails.
 */
package com.pelnotra.audioplayers;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import makerserver.MakerServer;

/**
 * The program's start on this host (README): the stand-in server up, MainActivity as the launcher
 * starts it, the texts of the first screen printed and the screen drawn to target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartTest {

    @Test
    public void start() throws Exception {
        MakerServer server = MakerServer.start(0, new File("stubs/server-data"));
        System.setProperty("audioplayers.server", server.url());
        try {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            // Polls at most 100 times, 20 ms apart (about 2 s), until the scroll layout has a
            // child. No assertion follows the loop, so the test carries on even if nothing
            // arrived.
            for (int i = 0; i < 100 && activity.scrollLayout.getChildCount() == 0; i++) {
                Thread.sleep(20);
                ShadowLooper.idleMainLooper();
            }
            View root = activity.getWindow().getDecorView();
            List<String> texts = new ArrayList<>();
            collect(root, texts);
            System.out.println("First screen: " + texts);
            // The qualifiers fix the screen at 360 x 640 dp at xhdpi, and NATIVE graphics mode
            // draws real pixels, so the decor view has a size for the bitmap. The PNG is written
            // into the target folder, which must already exist.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            assertTrue(texts.contains("Video Player"));
        } finally {
            server.stop();
        }
    }

    /**
     * Walks the view tree depth first and keeps each non-empty TextView text in layout order. A
     * view that is not shown, including one with a hidden ancestor, is skipped along with all its
     * children.
     */
    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
