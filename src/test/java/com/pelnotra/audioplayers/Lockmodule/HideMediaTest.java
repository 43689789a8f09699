/*
 * Checks hiding from both entry points of the vault: the hub's hide screens and the galleries
 * opened from the vault album screens. Setup writes three photos and three videos with dates 1 to
 * 3, and creates empty Trip albums in the vault. Each test selects two rows of each kind and hides
 * them into Trip through the folder picker. assertHidden then checks the move, the rescan of the
 * old path, and that the date-1 files stayed. The helpers are used in a fixed order: started opens
 * the screen the previous one launched, then hideFirstTwo drives selection and the picker.
 */
package com.pelnotra.audioplayers.Lockmodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.pelnotra.audioplayers.Lockmodule.hideimagevideo.HideImageGalleryActivity;
import com.pelnotra.audioplayers.Lockmodule.hideimagevideo.HideVideoGalleryActivity;
import com.pelnotra.audioplayers.Lockmodule.uses.HideActivity;
import com.pelnotra.audioplayers.Lockmodule.uses.HideVideoActivity;
import com.pelnotra.audioplayers.Lockmodule.uses.HidephotoActivity;
import com.pelnotra.audioplayers.Lockmodule.uses.UnhidePhotoActivity;
import com.pelnotra.audioplayers.Lockmodule.uses.UnhideoVideoActivity;
import com.pelnotra.audioplayers.R;
import com.pelnotra.audioplayers.TestViews;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import java.io.File;

/**
 * Hiding from the vault hub (no PIN set, first-run dialog answered): photos and videos move into
 * an album of the vault and are rescanned at their old place.
 */
@RunWith(RobolectricTestRunner.class)
public class HideMediaTest {
    /**
     * These are the destination albums .Photos/Trip and .Videos/Trip inside the vault.
     * assertHidden picks one of them by the file's extension.
     */
    File photoAlbum, videoAlbum;
    /**
     * keptPhoto and keptVideo have date 1 and must survive every test. The others have dates 2 and
     * 3, and the tests expect exactly these to be hidden, so they must be the first two rows of
     * each list.
     */
    File keptPhoto, photo2, photo3, keptVideo, video2, video3;

    @Before
    public void galleryAndAlbums() throws Exception {
        VaultTestSupport.freshLock();
        VaultTestSupport.register();
        // Records the first-run dialog as answered. Together with freshLock, this leaves the vault
        // open without a PIN.
        RuntimeEnvironment.getApplication().getSharedPreferences("ForgetPin", 0).edit().putBoolean("setpassword", true).apply();
        keptPhoto = VaultTestSupport.add("DCIM/Camera", "a.jpg", 1);
        photo2 = VaultTestSupport.add("DCIM/Camera", "b.jpg", 2);
        photo3 = VaultTestSupport.add("DCIM/Camera", "c.jpg", 3);
        keptVideo = VaultTestSupport.add("Movies", "x.mp4", 1);
        video2 = VaultTestSupport.add("Movies", "y.mp4", 2);
        video3 = VaultTestSupport.add("Movies", "z.mp4", 3);
        photoAlbum = new File(VaultTestSupport.vault(".Photos"), "Trip");
        videoAlbum = new File(VaultTestSupport.vault(".Videos"), "Trip");
        photoAlbum.mkdirs();
        videoAlbum.mkdirs();
    }

    /**
     * Checks that the intent the previous activity started targets the expected class, then turns
     * it into a live activity. It idles the main looper so that work the new screen posts during
     * setup has run before the test touches its views.
     */
    private static <T extends FragmentActivity> T started(FragmentActivity from, Class<T> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /**
     * Long-presses the first row, taps the second (a screen without selection mode has had its
     * first row tapped already), presses hide (button id) and picks the album .../kind/Trip.
     */
    private static void hideFirstTwo(FragmentActivity activity, RecyclerView list, int hide, String kind) {
        // The list is laid out again before each lookup, so its rows exist as children after the
        // previous click.
        VaultTestSupport.layout(list).getChildAt(0).performLongClick();
        VaultTestSupport.layout(list).getChildAt(1).performClick();
        activity.findViewById(hide).performClick();
        // The picker starts at external storage, so the path is walked as the vault root, then
        // .Photos or .Videos, then Trip.
        VaultTestSupport.pickFolder(activity, ".com.pelnotra.audioplayers", kind, "Trip");
        assertTrue(activity.isFinishing());
    }

    private void assertHidden(File... files) {
        for (File file : files) {
            assertFalse(file.exists());
            // The file must now be in the album for its kind, under the same name.
            assertTrue(new File(file.getName().endsWith(".mp4") ? videoAlbum : photoAlbum, file.getName()).exists());
            // The old absolute path must have been handed to the media scanner.
            assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(file.getAbsolutePath()));
        }
        // Only the selected rows move; the date-1 files stay where they were.
        assertTrue(keptPhoto.exists() && keptVideo.exists());
    }

    @Test
    public void hidesTwoPhotosAndTwoVideosIntoAnAlbum() {
        ActivityController<HideActivity> controller = Robolectric.buildActivity(HideActivity.class).setup();
        HideActivity hub = controller.get();
        hub.findViewById(R.id.img_hide).performClick();
        HidephotoActivity photos = started(hub, HidephotoActivity.class);
        // Opens the first source folder and taps the first photo. hideFirstTwo then long-presses
        // row 0 and taps row 1.
        VaultTestSupport.layout(photos.folderList).getChildAt(0).performClick();
        VaultTestSupport.layout(photos.photoList).getChildAt(0).performClick();
        hideFirstTwo(photos, photos.photoList, R.id.fab_hide_photo, ".Photos");
        hub.findViewById(R.id.video_hide).performClick();
        HideVideoActivity videos = started(hub, HideVideoActivity.class);
        VaultTestSupport.layout(videos.folderList).getChildAt(0).performClick();
        // The video list is used right after the folder tap, with no earlier tap on its first row.
        hideFirstTwo(videos, videos.videoList, R.id.fab_hide_photo, ".Videos");

        assertHidden(photo2, photo3, video2, video3);
        // The counts are read after a pause/resume cycle and an idle of the main looper. Each Trip
        // album must then report 2 items.
        controller.pause().resume();
        ShadowLooper.idleMainLooper();
        for (RecyclerView albums : new RecyclerView[]{hub.imagesFragment.albumList, hub.videosFragment.albumList}) {
            assertEquals("2", ((TextView) VaultTestSupport.layout(albums).getChildAt(0).findViewById(R.id.tv_imagecount)).getText().toString());
        }
    }

    @Test
    public void hidesFromTheVaultGalleries() throws Exception {
        UnhidePhotoActivity photoAlbums = Robolectric.buildActivity(UnhidePhotoActivity.class).setup().get();
        // The floating button on the album screen opens HideImageGalleryActivity, which started
        // checks.
        photoAlbums.findViewById(R.id.floting_video).performClick();
        FragmentActivity photos = started(photoAlbums, HideImageGalleryActivity.class);
        // The gallery's rows are not there right after setup, so the test waits until its adapter
        // has items before laying them out.
        TestViews.waitFor(() -> ((RecyclerView) photos.findViewById(R.id.rv_gallery)).getAdapter().getItemCount() > 0);
        // As in the hub test, the first row is tapped before hideFirstTwo.
        VaultTestSupport.layout(photos.findViewById(R.id.rv_gallery)).getChildAt(0).performClick();
        hideFirstTwo(photos, photos.findViewById(R.id.rv_gallery), R.id.iv_hide, ".Photos");
        UnhideoVideoActivity videoAlbums = Robolectric.buildActivity(UnhideoVideoActivity.class).setup().get();
        videoAlbums.findViewById(R.id.floting_video).performClick();
        FragmentActivity videos = started(videoAlbums, HideVideoGalleryActivity.class);
        TestViews.waitFor(() -> ((RecyclerView) videos.findViewById(R.id.rv_gallery)).getAdapter().getItemCount() > 0);
        VaultTestSupport.layout(videos.findViewById(R.id.rv_gallery)).getChildAt(0).performClick();
        hideFirstTwo(videos, videos.findViewById(R.id.rv_gallery), R.id.iv_hide, ".Videos");

        assertHidden(photo2, photo3, video2, video3);
    }
}
