/*
 * Checks the screens behind the vault against a fixed layout built in setup. Album Trip holds
 * three photos dated 1 to 3, Empty is a photo folder with no files, and album Clips holds one
 * video, all under the vault root with media rows from VaultTestSupport. The tests go through the
 * hub's album pages, the photo and video album screens, and the item list opened by album(). They
 * also cover the photo viewer and player launch, deleting from the viewer and the album, and
 * unhiding into Pictures, including when that folder disappears before OK.
 */
package com.pelnotra.audioplayers.Lockmodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelnotra.audioplayers.Lockmodule.hideimagevideo.HideImageListActivity;
import com.pelnotra.audioplayers.Lockmodule.hideimagevideo.UnhideImageViewrActivity;
import com.pelnotra.audioplayers.Lockmodule.uses.HideActivity;
import com.pelnotra.audioplayers.Lockmodule.uses.UnhidePhotoActivity;
import com.pelnotra.audioplayers.Lockmodule.uses.UnhideoVideoActivity;
import com.pelnotra.audioplayers.R;
import com.pelnotra.audioplayers.videoplayer.view.ZoomablePlayerScreenActivity2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;

import hidden.ImagesFragment;

/**
 * The vault behind the PIN (none set here, first-run dialog answered): albums, viewer, player,
 * unhide and delete.
 */
@RunWith(RobolectricTestRunner.class)
public class VaultScreensTest {
    /**
     * This vault photo album starts with three photos. Tests delete or move some of them and count
     * what remains through trip.list().
     */
    File trip;
    /**
     * This vault video album holds x.mp4.
     */
    File clips;

    @Before
    public void vaultWithAlbums() throws Exception {
        VaultTestSupport.freshLock();
        VaultTestSupport.register();
        // Records the first-run dialog as answered. With freshLock, no PIN is set, so the vault
        // screens open directly.
        RuntimeEnvironment.getApplication().getSharedPreferences("ForgetPin", 0).edit().putBoolean("setpassword", true).apply();
        VaultTestSupport.add(".com.pelnotra.audioplayers/.Photos/Trip", "a.jpg", 1);
        VaultTestSupport.add(".com.pelnotra.audioplayers/.Photos/Trip", "b.jpg", 2);
        VaultTestSupport.add(".com.pelnotra.audioplayers/.Photos/Trip", "c.jpg", 3);
        // Empty is a photo folder with no files. The album lists below still expect only one album
        // per kind.
        new File(VaultTestSupport.vault(".Photos"), "Empty").mkdirs();
        VaultTestSupport.add(".com.pelnotra.audioplayers/.Videos/Clips", "x.mp4", 1);
        trip = new File(VaultTestSupport.vault(".Photos"), "Trip");
        clips = new File(VaultTestSupport.vault(".Videos"), "Clips");
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Opens the item list for one album folder, with isPhotos telling the screen whether it holds
     * photos or videos. The list is laid out so its rows can be clicked right away.
     */
    private static HideImageListActivity album(File folder, boolean photos) {
        HideImageListActivity list = Robolectric.buildActivity(HideImageListActivity.class, new Intent(RuntimeEnvironment.getApplication(), HideImageListActivity.class)
                .putExtra("folderpath", folder.getAbsolutePath()).putExtra("isPhotos", photos)).setup().get();
        VaultTestSupport.layout(list.imageList);
        return list;
    }

    @Test
    public void listsHiddenPhotosAndVideosByAlbum() {
        HideActivity hub = Robolectric.buildActivity(HideActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        for (ImagesFragment page : new ImagesFragment[]{hub.imagesFragment, hub.videosFragment}) {
            RecyclerView albums = VaultTestSupport.layout(page.albumList);
            // Each page has one album: Trip for photos and Clips for videos, with Empty left out.
            assertEquals(1, albums.getChildCount());
        }
        View photoAlbum = hub.imagesFragment.albumList.getChildAt(0);
        assertEquals("Trip", text(photoAlbum, R.id.tv_foldername));
        // The count shows all three photos in Trip.
        assertEquals("3", text(photoAlbum, R.id.tv_imagecount));
        assertEquals("Clips", text(hub.videosFragment.albumList.getChildAt(0), R.id.tv_foldername));

        hub.findViewById(R.id.img_unhide_photo).performClick();
        UnhidePhotoActivity photos = Robolectric.buildActivity(UnhidePhotoActivity.class, shadowOf(hub).getNextStartedActivity()).setup().get();
        RecyclerView cards = VaultTestSupport.layout(photos.folderList);
        assertEquals(1, cards.getChildCount());
        assertEquals("3", text(cards.getChildAt(0), R.id.tv_imagecount));
        hub.findViewById(R.id.img_unhide_video).performClick();
        UnhideoVideoActivity videos = Robolectric.buildActivity(UnhideoVideoActivity.class, shadowOf(hub).getNextStartedActivity()).setup().get();
        View card = VaultTestSupport.layout(videos.folderList).getChildAt(0);
        assertEquals("Clips", text(card, R.id.tv_foldername));
        // The video album card shows its video thumbnail marker.
        assertEquals(View.VISIBLE, card.findViewById(R.id.iv_videothumb).getVisibility());
        card.performClick();
        Intent open = shadowOf(videos).getNextStartedActivity();
        assertEquals(clips.getAbsolutePath(), open.getStringExtra("folderpath"));
        // Tapping the card opens the item list with the Clips path and isPhotos false. The default
        // of true makes a missing extra fail the check.
        assertFalse(open.getBooleanExtra("isPhotos", true));
    }

    @Test
    public void viewsAndDeletesHiddenPhotosAndPlaysAHiddenVideo() {
        HideImageListActivity list = album(trip, true);
        // The path of row 1 is read before the click, so it can be checked after the file is
        // deleted.
        String second = list.items.get(1).path;
        list.imageList.getChildAt(1).performClick();
        UnhideImageViewrActivity viewer = Robolectric.buildActivity(UnhideImageViewrActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        // The viewer opens on the tapped row's page, 1, and titles it with the file name minus
        // .jpg.
        assertEquals(1, viewer.viewPager.getCurrentItem());
        assertEquals(new File(second).getName().replace(".jpg", ""), viewer.imageName.getText().toString());

        viewer.deleteLayout.performClick();
        // Deleting asks for confirmation in a dialog. Its delete button removes the file, and the
        // pager drops from 3 pages to 2.
        VaultTestSupport.shownDialog(viewer).getDialog().findViewById(R.id.btn_delete).performClick();
        assertFalse(new File(second).exists());
        assertEquals(2, viewer.viewPager.getAdapter().getCount());

        UnhidePhotoActivity albums = Robolectric.buildActivity(UnhidePhotoActivity.class).setup().get();
        // Deleting the album from its card removes Trip's remaining two photos. The folder itself
        // remains with no files, since trip.list() must return an empty array. The screen then
        // shows its empty text.
        VaultTestSupport.layout(albums.folderList).getChildAt(0).findViewById(R.id.iv_bottom_delete).performClick();
        VaultTestSupport.shownDialog(albums).getDialog().findViewById(R.id.btn_delete).performClick();
        assertEquals(0, trip.list().length);
        assertEquals(View.VISIBLE, albums.emptyText.getVisibility());

        HideImageListActivity videos = album(clips, false);
        videos.imageList.getChildAt(0).performClick();
        Intent play = shadowOf(videos).getNextStartedActivity();
        // A tapped video opens the player with its path and the album's list of one item.
        assertEquals(ZoomablePlayerScreenActivity2.class.getName(), play.getComponent().getClassName());
        assertEquals(new File(clips, "x.mp4").getAbsolutePath(), play.getStringExtra("path"));
        assertEquals(1, ((ArrayList<?>) play.getSerializableExtra("list")).size());
    }

    @Test
    public void unhidesTheSelectedFilesToAChosenFolder() {
        // Three levels up from Trip is external storage, so Pictures sits next to the vault root.
        File pictures = new File(trip.getParentFile().getParentFile().getParentFile(), "Pictures");
        pictures.mkdirs();
        HideImageListActivity list = album(trip, true);
        String first = list.items.get(0).path;
        String second = list.items.get(1).path;
        // The long-press starts selection with row 0 and the tap adds row 1, giving a count of 2
        // in the title.
        list.imageList.getChildAt(0).performLongClick();
        VaultTestSupport.layout(list.imageList).getChildAt(1).performClick();
        assertEquals("Selected images (2)", list.titleView.getText().toString());
        list.findViewById(R.id.iv_unhide).performClick();
        VaultTestSupport.pickFolder(list, "Pictures");

        assertTrue(list.isFinishing());
        // Two of Trip's three photos have left, so one remains.
        assertEquals(1, trip.list().length);
        for (String path : new String[]{first, second}) {
            File moved = new File(pictures, new File(path).getName());
            assertTrue(moved.exists());
            assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(moved.getAbsolutePath()));
            // Both the new path and the old path must have been sent to the media scanner.
            assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(path));
        }
    }

    @Test
    public void saysSoWhenNothingCouldBeUnhidden() {
        File pictures = new File(trip.getParentFile().getParentFile().getParentFile(), "Pictures");
        pictures.mkdirs();
        HideImageListActivity list = album(trip, true);
        // Only one photo is selected here.
        list.imageList.getChildAt(0).performLongClick();
        list.findViewById(R.id.iv_unhide).performClick();
        Dialog picker = VaultTestSupport.shownDialog(list).getDialog();
        // The picker is walked by hand, picking Pictures from its top level by label, instead of
        // through pickFolder. This lets the test act before OK is pressed.
        RecyclerView folders = VaultTestSupport.layout((RecyclerView) picker.findViewById(R.id.rv_directory));
        for (int i = 0; i < folders.getChildCount(); i++) {
            if (text(folders.getChildAt(i), R.id.tv_foldername).equals("Pictures")) {
                folders.getChildAt(i).performClick();
            }
        }
        // The chosen folder is removed before OK is pressed.
        pictures.delete();
        picker.findViewById(R.id.tv_ok).performClick();
        // The unhide reports failure in a toast, and Trip keeps all three photos, including the
        // selected one.
        assertEquals("Unhide failed!", ShadowToast.getTextOfLatestToast());
        assertEquals(3, trip.list().length);
    }
}
