/*
 * Robolectric tests that drive MainActivity's video tab through its views. Before each test, setUp
 * fills a test media store with three videos, two under Movies and one under Camera, builds the
 * activity and waits for the fragment's two folders. Each test then clicks rows, menu icons and
 * dialog buttons, and checks the fragment's fields, view visibility, started intents or the files
 * and store entries left behind. When a click shows a dialog, the main looper is idled before the
 * dialog fragment is fetched. When a click starts a reload or a delete, the test waits with
 * waitFor on a condition over fragment.displayed.
 */
package video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.pelnotra.audioplayers.TestViews.row;
import static com.pelnotra.audioplayers.TestViews.text;
import static com.pelnotra.audioplayers.TestViews.waitFor;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.GridLayoutManager;

import com.pelnotra.audioplayers.Dialog.MaxVideoInfoDialog;
import com.pelnotra.audioplayers.MainActivity;
import com.pelnotra.audioplayers.R;
import com.pelnotra.audioplayers.TestMediaStore;
import com.pelnotra.audioplayers.videoplayer.view.ZoomablePlayerScreenActivity2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class VideoFragmentTest {

    private MainActivity activity;
    /**
     * Set from activity.videoFragment in setUp; the view-type test reads activity.videoFragment
     * again after the rebuild instead of using this field.
     */
    private VideoFragment fragment;
    private File movies;

    @Before
    public void setUp() throws Exception {
        // No ads server in these tests: its requests fail at once on this machine.
        System.setProperty("audioplayers.server", "http://127.0.0.1:9/");
        // The store is registered and filled before the activity is built, so the fragment's first
        // load already sees all three videos.
        TestMediaStore.register();
        File root = Environment.getExternalStorageDirectory();
        movies = new File(root, "Movies");
        TestMediaStore.addVideo(new File(movies, "a.mp4"), 1);
        TestMediaStore.addVideo(new File(movies, "b.mp4"), 2);
        TestMediaStore.addVideo(new File(root, "Camera/c.mp4"), 3);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        fragment = activity.videoFragment;
        // Two entries means both Camera and Movies have loaded. Tests index folder rows 0 and 1,
        // and without this wait they could click rows that do not exist yet.
        waitFor(() -> fragment.displayed.size() == 2);
    }

    /**
     * Row 1 is Movies because folders are listed Camera first (see the first test); a visible
     * selectionLayout is what the other tests take as a folder being open.
     */
    private void openMovies() {
        row(fragment.folderList, 1).performClick();
        assertEquals(View.VISIBLE, fragment.selectionLayout.getVisibility());
    }

    @Test
    public void firstScreenListsVideoFoldersWithCounts() {
        assertEquals("Video Player", activity.titleLabel.getText().toString());
        // Title descending: c (Camera) comes before b and a (Movies).
        assertEquals("Camera", text(row(fragment.folderList, 0), R.id.tv_name));
        assertEquals("1 Videos", text(row(fragment.folderList, 0), R.id.tv_count));
        assertEquals("Movies", text(row(fragment.folderList, 1), R.id.tv_name));
        assertEquals("2 Videos", text(row(fragment.folderList, 1), R.id.tv_count));
    }

    @Test
    public void openedFolderShowsItsVideosAndATapPlaysOne() {
        openMovies();
        assertEquals("b.mp4", text(row(fragment.videoList, 0), R.id.tv_name));
        assertEquals("a.mp4", text(row(fragment.videoList, 1), R.id.tv_name));
        // Row 1 is a.mp4 since the open folder lists b before a; the started intent carries a's
        // path and, as the list extra, both videos of the folder.
        row(fragment.videoList, 1).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ZoomablePlayerScreenActivity2.class.getName(), started.getComponent().getClassName());
        assertEquals(new File(movies, "a.mp4").getPath(), started.getStringExtra("path"));
        assertEquals(2, ((ArrayList) started.getSerializableExtra("list")).size());
    }

    @Test
    public void backLeavesTheFolderThenFinishes() {
        openMovies();
        // The first back only closes the open folder and the second finishes the activity, so the
        // order of these checks matters.
        activity.onBackPressed();
        assertEquals(View.GONE, fragment.selectionLayout.getVisibility());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void searchBoxFiltersFoldersAndVideosByName() {
        activity.searchButtonLayout.performClick();
        assertEquals(View.VISIBLE, activity.searchLayout.getVisibility());
        // Upper-case CAM still matches Camera, and the filter takes effect on setText with no
        // wait; closing the box restores both folders.
        activity.searchEditText.setText("CAM");
        assertEquals(1, fragment.displayed.size());
        activity.searchCloseIcon.performClick();
        assertEquals(View.GONE, activity.searchLayout.getVisibility());
        assertEquals(2, fragment.displayed.size());

        openMovies();
        // Inside an open folder the same box filters the videos instead: b.m keeps b.mp4 and drops
        // a.mp4.
        activity.searchEditText.setText("b.m");
        assertEquals(1, fragment.selector.adapter.getItemCount());
        assertEquals("b.mp4", text(row(fragment.videoList, 0), R.id.tv_name));
    }

    @Test
    public void longPressSelectsAndSelectAllToggles() {
        openMovies();
        // A long press on b.mp4 enters selection mode: menuEnabled turns on and the selection menu
        // takes the root menu's place.
        row(fragment.videoList, 0).performLongClick();
        assertTrue(fragment.menuEnabled);
        assertEquals(View.VISIBLE, activity.selectionMenu.getVisibility());
        assertEquals(View.GONE, activity.rootMenu.getVisibility());

        // Select-all toggles: this first click selects both videos of Movies, and the second click
        // below clears them, leaves selection mode and brings back the root menu.
        activity.selectionAllIcon.performClick();
        assertEquals(2, fragment.selectedItems().size());
        activity.infoButton.performClick();
        // DialogFragment.show commits its transaction later on the main thread; idling the looper
        // runs it, so the dialog fragment can be found by tag below.
        ShadowLooper.idleMainLooper();
        Dialog info = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("")).getDialog();
        assertEquals("2 Videos", text(info.getWindow().getDecorView(), R.id.tv_count));
        assertEquals("Movies", text(info.getWindow().getDecorView(), R.id.tv_name));
        activity.selectionAllIcon.performClick();
        assertEquals(0, fragment.selectedItems().size());
        assertFalse(fragment.menuEnabled);
        assertEquals(View.VISIBLE, activity.rootMenu.getVisibility());
    }

    @Test
    public void selectionBarSharesShowsInfoAndDeletes() throws Exception {
        openMovies();
        row(fragment.videoList, 0).performLongClick();

        activity.shareButton.performClick();
        // The share button starts a chooser whose EXTRA_INTENT is the actual send intent; one
        // selected video gives one stream.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
        assertEquals(1, share.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());

        activity.infoButton.performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof MaxVideoInfoDialog));

        activity.deleteButton.performClick();
        ShadowLooper.idleMainLooper();
        Dialog confirm = null;
        for (androidx.fragment.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof com.pelnotra.audioplayers.Dialog.MaxVideoDeleteDialog) {
                confirm = ((DialogFragment) f).getDialog();
            }
        }
        confirm.findViewById(R.id.btn_delete).performClick();
        // Deletion completes later, so the test waits until the open folder, displayed at
        // folderIndex, is down to one video. Only then does it check the file and the store count,
        // which goes from three to two.
        waitFor(() -> fragment.displayed.get(fragment.folderIndex).items.size() == 1);
        assertFalse(new File(movies, "b.mp4").exists());
        ContentResolver resolver = activity.getContentResolver();
        try (Cursor cursor = resolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null, null)) {
            assertEquals(2, cursor.getCount());
        }
        assertFalse(fragment.menuEnabled);
    }

    @Test
    public void deletingAFoldersLastVideoGoesBackToTheFolderList() throws Exception {
        // Row 0 is Camera, whose only video is c.mp4. Deleting it empties the folder, so the
        // fragment drops it, leaving one folder, and returns to the folder list with Movies now in
        // row 0.
        row(fragment.folderList, 0).performClick();
        row(fragment.videoList, 0).performLongClick();
        activity.deleteButton.performClick();
        ShadowLooper.idleMainLooper();
        ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("")).getDialog().findViewById(R.id.btn_delete).performClick();
        waitFor(() -> fragment.displayed.size() == 1);
        assertEquals(View.GONE, fragment.selectionLayout.getVisibility());
        assertEquals("Movies", text(row(fragment.folderList, 0), R.id.tv_name));
    }

    @Test
    public void sortDialogReloadsInTheChosenOrder() throws Exception {
        activity.moreIcon.performClick();
        android.widget.PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // The popup's click listener is called directly with the sort item, as if the user had
        // picked it from the menu.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.short_by));
        ShadowLooper.idleMainLooper();
        Dialog sort = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("")).getDialog();
        ((android.widget.RadioGroup) sort.findViewById(R.id.rg_sort)).check(R.id.rb_name_asc);
        sort.findViewById(R.id.tv_sort_ok).performClick();
        // Under name ascending a.mp4 sorts first, and the test expects its folder, Movies, to move
        // ahead of Camera once the reload is done.
        waitFor(() -> fragment.displayed.get(0).path.equals(movies.getPath()));
        assertEquals("a.mp4", fragment.displayed.get(0).items.get(0).name);
    }

    @Test
    public void viewTypeItemRebuildsTheTabAsAGrid() throws Exception {
        activity.moreIcon.performClick();
        android.widget.PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // Choosing the view-type item rebuilds the tab, so the test reads the new fragment from
        // the activity and waits for its folders to load again.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.view_type));
        ShadowLooper.idleMainLooper();
        VideoFragment rebuilt = activity.videoFragment;
        waitFor(() -> rebuilt.displayed.size() == 2);
        assertTrue(rebuilt.folderList.getLayoutManager() instanceof GridLayoutManager);
        // A grid cell puts the name under the thumbnail, across the cell's whole width.
        View cell = row(rebuilt.folderList, 1);
        assertEquals(cell.findViewById(R.id.iv_thumb).getWidth(), cell.findViewById(R.id.tv_name).getWidth());
        assertEquals(1, ((android.widget.TextView) cell.findViewById(R.id.tv_count)).getLineCount());
    }
}
