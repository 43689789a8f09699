package com.pelnotra.audioplayers.Lockmodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.pelnotra.audioplayers.Lockmodule.hideimagevideo.HideImageGalleryActivity;
import com.pelnotra.audioplayers.Lockmodule.hideimagevideo.HideVideoGalleryActivity;
import com.pelnotra.audioplayers.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class HideMediaTest {

    /**
     * Taps the two newest tiles, presses hide and picks the album .../kind/Trip.
     */
    private static FragmentActivity hideNewestTwo(Class<? extends FragmentActivity> screen, String kind) {
        FragmentActivity activity = Robolectric.buildActivity(screen).setup().get();
        ShadowLooper.idleMainLooper();
        RecyclerView grid = activity.findViewById(R.id.rv_gallery);
        grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 480, 800);
        grid.getChildAt(0).performClick();
        grid.getChildAt(1).performClick();
        assertTrue(((TextView) activity.findViewById(R.id.tv_title)).getText().toString().endsWith("(2)"));
        activity.findViewById(R.id.iv_hide).performClick();
        VaultTestSupport.pickFolder(activity, ".com.pelnotra.audioplayers", kind, "Trip");
        return activity;
    }

    @Test
    public void hidesTwoPhotosAndTwoVideosIntoAnAlbum() throws Exception {
        VaultTestSupport.register();
        File oldPhoto = VaultTestSupport.add("DCIM/Camera", "a.jpg", 1);
        File photo2 = VaultTestSupport.add("DCIM/Camera", "b.jpg", 2);
        File photo3 = VaultTestSupport.add("DCIM/Camera", "c.jpg", 3);
        File video1 = VaultTestSupport.add("Movies", "x.mp4", 1);
        File video2 = VaultTestSupport.add("Movies", "y.mp4", 2);
        File photoAlbum = new File(VaultTestSupport.vault(".Photos"), "Trip");
        File videoAlbum = new File(VaultTestSupport.vault(".Videos"), "Trip");
        photoAlbum.mkdirs();
        videoAlbum.mkdirs();

        assertTrue(hideNewestTwo(HideImageGalleryActivity.class, ".Photos").isFinishing());
        assertTrue(hideNewestTwo(HideVideoGalleryActivity.class, ".Videos").isFinishing());

        for (File hidden : new File[]{photo2, photo3, video1, video2}) {
            assertFalse(hidden.exists());
            assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(hidden.getAbsolutePath()));
        }
        assertTrue(oldPhoto.exists());
        assertEquals(2, photoAlbum.list().length);
        assertTrue(new File(photoAlbum, "c.jpg").exists());
        assertTrue(new File(videoAlbum, "y.mp4").exists());
        assertTrue(new File(videoAlbum, "x.mp4").exists());
    }
}
