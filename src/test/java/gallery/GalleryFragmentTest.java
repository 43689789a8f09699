/*
 * Drives MainActivity's gallery tab over a fake media store holding four images: three in
 * DCIM/Camera and one in Pictures/Screens. setUp opens the tab before each test and waits until
 * both folders are listed. The tests cover folder order and counts, opening a photo in the image
 * viewer, search, selection mode, copying and moving through the directory dialog, share, info and
 * delete, and rebuilding the tab after a sort or view-type change. The dialog helper idles the
 * main looper and returns the shown dialog fragment of a type, so the tests can click the dialog's
 * own buttons.
 */
package gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.pelnotra.audioplayers.TestViews.row;
import static com.pelnotra.audioplayers.TestViews.text;
import static com.pelnotra.audioplayers.TestViews.waitFor;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.PopupMenu;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;

import com.pelnotra.audioplayers.Dialog.MaxVideoDeleteDialog;
import com.pelnotra.audioplayers.Dialog.MaxVideoDirectoryDialog;
import com.pelnotra.audioplayers.Dialog.MaxVideoInfoDialog;
import com.pelnotra.audioplayers.Dialog.MaxVideoMultiInfoDialog;
import com.pelnotra.audioplayers.MainActivity;
import com.pelnotra.audioplayers.MainApplication;
import com.pelnotra.audioplayers.R;
import com.pelnotra.audioplayers.TestMediaStore;
import com.pelnotra.audioplayers.ViewImageActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class GalleryFragmentTest {
    MainActivity activity;
    GalleryFragment fragment;
    File root, camera;

    @Before
    public void setUp() throws Exception {
        System.setProperty(com.pelnotra.audioplayers.AppUpdate.ApiClient.SERVER_PROPERTY, "http://127.0.0.1:9/");
        TestMediaStore.register();
        root = Environment.getExternalStorageDirectory();
        camera = new File(root, "DCIM/Camera");
        // The last numbers give each image its place in date-added order; c1, with the lowest, is
        // what puts Camera first in the sort test.
        TestMediaStore.addImage(camera, "c1.jpg", 1);
        TestMediaStore.addImage(camera, "c2.jpg", 2);
        TestMediaStore.addImage(camera, "holiday.jpg", 3);
        TestMediaStore.addImage(new File(root, "Pictures/Screens"), "s1.png", 4);
        // The store is filled before the activity is built so the gallery's first load sees all
        // four images.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.galleryButton.performClick();
        ShadowLooper.idleMainLooper();
        fragment = activity.galleryFragment;
        // The folder list loads later; tests start only once both folders are in all.
        waitFor(() -> fragment.all.size() == 2);
    }

    <T extends DialogFragment> T dialog(Class<T> type) {
        ShadowLooper.idleMainLooper();
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        return null;
    }

    void openCamera() {
        // Row 1 is Camera in the default title-descending order; opening it shows selectionLayout
        // with that folder's photos.
        row(fragment.folderList, 1).performClick();
        assertEquals(View.VISIBLE, fragment.selectionLayout.getVisibility());
    }

    @Test
    public void listsImageFoldersAndOpensAPhotoOfAFolderInTheViewer() {
        assertEquals("Gallery", activity.titleLabel.getText().toString());
        // Title descending: s1 (Screens) comes before holiday, c2 and c1 (Camera).
        assertEquals("Screens", text(row(fragment.folderList, 0), R.id.tv_name));
        assertEquals("1 Photos", text(row(fragment.folderList, 0), R.id.tv_count));
        assertEquals("Camera", text(row(fragment.folderList, 1), R.id.tv_name));
        assertEquals("3 Photos", text(row(fragment.folderList, 1), R.id.tv_count));

        openCamera();
        // Inside Camera, title descending gives holiday, c2, c1.
        assertEquals("holiday", text(row(fragment.selectionLayout, 0), R.id.tv_name));
        // Row 1 is c2, so the viewer gets the folder path, c2's full path and position 1.
        row(fragment.selectionLayout, 1).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ViewImageActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(camera.getAbsolutePath(), started.getStringExtra("parentFIlepath"));
        assertEquals(new File(camera, "c2.jpg").getAbsolutePath(), started.getStringExtra("imagepath"));
        assertEquals(1, started.getIntExtra("selectedposition", -1));

        // Back leaves the open folder and returns to the folder list without finishing the
        // activity.
        activity.onBackPressed();
        assertEquals(View.GONE, fragment.selectionLayout.getVisibility());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void searchFiltersFoldersAndThePhotosOfTheOpenFolder() {
        activity.searchButtonLayout.performClick();
        // "scr" matches Screens only; the later "HOLI" matching holiday shows that case is
        // ignored.
        activity.searchEditText.setText("scr");
        assertEquals(1, fragment.displayed.size());
        activity.searchEditText.setText("");
        assertEquals(2, fragment.displayed.size());

        openCamera();
        activity.searchEditText.setText("HOLI");
        assertEquals(1, fragment.selector.adapter.getItemCount());
        assertEquals("holiday", text(row(fragment.selectionLayout, 0), R.id.tv_name));
    }

    @Test
    public void longPressSelectsAndSelectAllToggles() {
        // Row 0 is Screens, which is all.get(0); a long press selects the folder as a whole.
        row(fragment.folderList, 0).performLongClick();
        assertTrue(fragment.all.get(0).selected);
        // Folders can't be copied or moved.
        assertEquals(View.GONE, activity.copyButton.getVisibility());
        // Back while selecting leaves selection mode.
        activity.onBackPressed();
        assertFalse(fragment.menuEnabled);

        openCamera();
        // Long-pressing a photo, unlike a folder, shows the copy button in the selection bar.
        row(fragment.selectionLayout, 0).performLongClick();
        assertTrue(fragment.menuEnabled);
        assertEquals(View.VISIBLE, activity.selectionMenu.getVisibility());
        assertEquals(View.VISIBLE, activity.copyButton.getVisibility());
        // all.get(1) is Camera; the first tap selects all of its photos, and the second clears
        // them and leaves selection mode.
        activity.selectionAllIcon.performClick();
        for (model.MediaItem item : fragment.all.get(1).items) {
            assertTrue(item.selected);
        }
        activity.selectionAllIcon.performClick();
        for (model.MediaItem item : fragment.all.get(1).items) {
            assertFalse(item.selected);
        }
        assertFalse(fragment.menuEnabled);
        assertEquals(View.VISIBLE, activity.rootMenu.getVisibility());
    }

    @Test
    public void copiesAndMovesSelectedPhotosToTheChosenFolder() throws Exception {
        openCamera();
        // Row 2 is c1; confirming the directory dialog as it opens copies it to the storage root
        // and keeps the original.
        row(fragment.selectionLayout, 2).performLongClick();
        activity.copyButton.performClick();
        dialog(MaxVideoDirectoryDialog.class).getDialog().findViewById(R.id.tv_ok).performClick();
        assertTrue(new File(root, "c1.jpg").exists());
        assertTrue(new File(camera, "c1.jpg").exists());
        assertFalse(fragment.menuEnabled);

        waitFor(() -> fragment.all.size() == 2);
        // After the reload, row 1 is c2; cut moves it to the root, so Camera then shows two
        // photos.
        row(fragment.selectionLayout, 1).performLongClick();
        activity.cutButton.performClick();
        dialog(MaxVideoDirectoryDialog.class).getDialog().findViewById(R.id.tv_ok).performClick();
        assertTrue(new File(root, "c2.jpg").exists());
        assertFalse(new File(camera, "c2.jpg").exists());
        waitFor(() -> fragment.selector.adapter.getItemCount() == 2);
    }

    @Test
    public void sharesShowsInfoAndDeletesTheSelection() throws Exception {
        openCamera();
        // Row 0 is holiday; with one photo selected, share sends a single stream and info opens
        // the single-item dialog.
        row(fragment.selectionLayout, 0).performLongClick();
        activity.shareButton.performClick();
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
        assertEquals(1, share.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());
        activity.infoButton.performClick();
        assertTrue(dialog(MaxVideoInfoDialog.class) != null);

        // A plain click while selecting adds c2, so info now opens the multi-item dialog and
        // delete removes both photos, leaving one.
        row(fragment.selectionLayout, 1).performClick();
        activity.infoButton.performClick();
        assertTrue(dialog(MaxVideoMultiInfoDialog.class) != null);
        activity.deleteButton.performClick();
        dialog(MaxVideoDeleteDialog.class).getDialog().findViewById(R.id.btn_delete).performClick();
        assertFalse(new File(camera, "holiday.jpg").exists());
        assertFalse(new File(camera, "c2.jpg").exists());
        waitFor(() -> fragment.selector.adapter.getItemCount() == 1);
        assertFalse(fragment.menuEnabled);
    }

    @Test
    public void sortOrderAndViewTypeApplyWhenTheTabIsRebuilt() throws Exception {
        // Date added ascending puts Camera (c1) first.
        MainApplication.setSortOrder(activity, 3);
        activity.moreIcon.performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.view_type));
        ShadowLooper.idleMainLooper();
        // The rebuild makes a new fragment, so it must be read again from the activity rather than
        // taken from the old field.
        GalleryFragment rebuilt = activity.galleryFragment;
        waitFor(() -> rebuilt.all.size() == 2);
        // After the view-type change the folder list uses a grid with two columns.
        assertEquals(2, ((GridLayoutManager) rebuilt.folderList.getLayoutManager()).getSpanCount());
        assertEquals("Camera", text(row(rebuilt.folderList, 0), R.id.tv_name));
    }
}
