/*
 * Drives MainActivity's MP3 cutter tab over a fake media store that holds three songs in two
 * folders. The tests cover the folder list and its order, opening a folder and going back, search,
 * selection mode with share, info and delete, and sorting. They also cover the cutter screen,
 * which saves the frames between two draggable markers into an Mp3Cutter folder. setUp must fill
 * the store before openTab builds the activity, and openMusic only works once openTab has loaded
 * the folders. Expected cut sizes come from cutLength, which recomputes the byte count from the
 * frame layout written by Mp3FrameCutterTest.writeMp3.
 */
package cutter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.pelnotra.audioplayers.TestViews.text;
import static com.pelnotra.audioplayers.TestViews.waitFor;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.RadioGroup;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.pelnotra.audioplayers.Dialog.MaxVideoDeleteDialog;
import com.pelnotra.audioplayers.Dialog.MaxVideoMultiInfoDialog;
import com.pelnotra.audioplayers.MainActivity;
import com.pelnotra.audioplayers.Mp3Cutter.MarkerView;
import com.pelnotra.audioplayers.R;
import com.pelnotra.audioplayers.TestMediaStore;
import com.pelnotra.audioplayers.TestViews;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;

import dialogs.SortDialog;

@RunWith(RobolectricTestRunner.class)
public class MP3CutterFragmentTest {
    /**
     * External storage root as provided by Robolectric; song files and the Mp3Cutter output folder
     * live under it.
     */
    File root;
    MainActivity activity;
    MP3CutterFragment fragment;

    @Before
    public void setUp() throws Exception {
        // No ads server in these tests: its requests fail at once on this machine.
        System.setProperty(com.pelnotra.audioplayers.AppUpdate.ApiClient.SERVER_PROPERTY, "http://127.0.0.1:9/");
        // Registered before any activity is built so the tab's first query already sees the songs
        // added below.
        TestMediaStore.register();
        root = Environment.getExternalStorageDirectory();
        // All three songs last 5000 ms; their titles set the default order, title descending:
        // Gamma, Beta, Alpha.
        TestMediaStore.addSong(new File(root, "Music/a.mp3"), new byte[10], "Alpha", 5000, 1);
        TestMediaStore.addSong(new File(root, "Music/b.mp3"), new byte[10], "Beta", 5000, 2);
        TestMediaStore.addSong(new File(root, "Download/c.mp3"), new byte[10], "Gamma", 5000, 3);
    }

    /**
     * Takes the number of folders expected once loading ends, because the list fills in later and
     * waitFor polls until displayedFolders reaches that size.
     */
    void openTab(int folders) throws Exception {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idling the main looper after the click lets the fragment transaction commit, so
        // mp3CutterFragment is set when read.
        activity.mp3CutterButton.performClick();
        ShadowLooper.idleMainLooper();
        fragment = activity.mp3CutterFragment;
        waitFor(() -> fragment.displayedFolders.size() == folders);
    }

    /** The row at position of the list in layout (the folder list or the song list). */
    static View row(ViewGroup layout, int position) {
        // The row is looked up in the layout's first child, which holds the list.
        return TestViews.row(layout.getChildAt(0), position);
    }

    void openMusic() {
        // Row 1 is Music in the default order, because Download holds Gamma, the first title
        // descending.
        row(fragment.folderLayout, 1).performClick();
        assertEquals(View.VISIBLE, fragment.fileLayout.getVisibility());
    }

    @Test
    public void listsSongFoldersOpensOneAndBackLeavesIt() throws Exception {
        openTab(2);
        // Title descending: Gamma (Download) comes before Beta and Alpha (Music).
        assertEquals("Download", text(row(fragment.folderLayout, 0), R.id.tv_foldername));
        assertEquals("Music", text(row(fragment.folderLayout, 1), R.id.tv_foldername));
        // Music holds a.mp3 and b.mp3, hence the count of 2.
        assertEquals("2 Songs", text(row(fragment.folderLayout, 1), R.id.tv_videocount));

        openMusic();
        assertEquals("Beta", text(row(fragment.fileLayout, 0), R.id.tv_foldername));
        assertEquals("Alpha", text(row(fragment.fileLayout, 1), R.id.tv_foldername));

        // Back inside a folder returns to the folder list and keeps the activity open.
        activity.onBackPressed();
        assertEquals(View.GONE, fragment.fileLayout.getVisibility());
        assertEquals(View.VISIBLE, fragment.folderLayout.getVisibility());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void searchBoxFiltersFoldersAndSongsByName() throws Exception {
        openTab(2);
        activity.searchButtonLayout.performClick();
        // The search ignores case: "DOWN" still matches the Download folder, and clearing the text
        // restores both folders.
        activity.searchEditText.setText("DOWN");
        assertEquals(1, fragment.displayedFolders.size());
        activity.searchEditText.setText("");
        assertEquals(2, fragment.displayedFolders.size());

        openMusic();
        // "a.m" appears in the file name a.mp3 but in no title and not in b.mp3, so exactly one
        // row, Alpha, remains.
        activity.searchEditText.setText("a.m");
        assertEquals(1, fragment.fileSelector.adapter.getItemCount());
        assertEquals("Alpha", text(row(fragment.fileLayout, 0), R.id.tv_foldername));
    }

    @Test
    public void longPressSelectsAndSelectAllToggles() throws Exception {
        openTab(2);
        openMusic();
        // A long press starts selection mode; in this tab the copy button stays hidden while the
        // selection bar is shown.
        row(fragment.fileLayout, 0).performLongClick();
        assertEquals(View.VISIBLE, activity.selectionMenu.getVisibility());
        assertEquals(View.GONE, activity.copyButton.getVisibility());
        assertEquals(View.VISIBLE, row(fragment.fileLayout, 0).findViewById(R.id.iv_select).getVisibility());

        // The first tap on select-all selects both songs of Music; the second clears them and
        // brings back the root menu.
        activity.selectionAllIcon.performClick();
        assertEquals(2, fragment.selectedSongs().size());
        activity.selectionAllIcon.performClick();
        assertEquals(0, fragment.selectedSongs().size());
        assertEquals(View.VISIBLE, activity.rootMenu.getVisibility());
    }

    /**
     * Idles the main looper first so pending dialog transactions commit; returns the first
     * fragment of the given type, or null.
     */
    static Fragment shown(MainActivity activity, Class<?> type) {
        ShadowLooper.idleMainLooper();
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f;
            }
        }
        return null;
    }

    @Test
    public void selectionBarSharesShowsInfoAndDeletesAFolder() throws Exception {
        openTab(2);
        // Long-pressing the Music folder selects the whole folder, so the share below carries both
        // of its songs.
        row(fragment.folderLayout, 1).performLongClick();

        activity.shareButton.performClick();
        // The started activity is a chooser; the ACTION_SEND_MULTIPLE intent rides inside it as
        // EXTRA_INTENT.
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
        assertEquals(2, share.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());

        activity.infoButton.performClick();
        assertTrue(shown(activity, MaxVideoMultiInfoDialog.class) != null);

        activity.deleteButton.performClick();
        Dialog confirm = ((DialogFragment) shown(activity, MaxVideoDeleteDialog.class)).getDialog();
        // Confirms the delete; Music becomes empty, so the reload leaves only Download.
        confirm.findViewById(R.id.btn_delete).performClick();
        waitFor(() -> fragment.displayedFolders.size() == 1);
        assertFalse(new File(root, "Music/a.mp3").exists());
        assertFalse(new File(root, "Music/b.mp3").exists());
        assertTrue(new File(root, "Download/c.mp3").exists());
        assertEquals(View.VISIBLE, activity.rootMenu.getVisibility());
    }

    @Test
    public void sortDialogReloadsTheFoldersInTheChosenOrder() throws Exception {
        openTab(2);
        activity.moreIcon.performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // The shadow popup is never shown, so its item listener is called directly with the sort
        // item.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.short_by));
        Dialog sort = ((DialogFragment) shown(activity, SortDialog.class)).getDialog();
        ((RadioGroup) sort.findViewById(R.id.rg_sort)).check(R.id.rb_name_asc);
        sort.findViewById(R.id.tv_sort_ok).performClick();
        // Name ascending puts Alpha first, and the folder holding it, Music, is expected ahead of
        // Download.
        waitFor(() -> fragment.displayedFolders.get(0).path.endsWith("Music"));
        assertEquals("Alpha", fragment.displayedFolders.get(0).items.get(0).title);
    }

    /**
     * Sends a DOWN at x = 100, a MOVE to 100 + by and an UP there, all at the same time and
     * height, so a negative by drags left.
     */
    static void drag(MarkerView marker, float by) {
        long now = SystemClock.uptimeMillis();
        marker.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 10, 0));
        marker.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 100 + by, 10, 0));
        marker.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 100 + by, 10, 0));
    }

    /** The bytes of the test MP3's frames from startMs to endMs: each lasts 26.12 ms, every third is a byte longer. */
    static int cutLength(long startMs, long endMs) {
        // Worked example: for 0 to 100 ms, frames 0 to 3 start at 0, 26.1, 52.2 and 78.4 ms,
        // giving 418 + 417 + 417 + 418 = 1670 bytes; over the whole file the total is 34 × 418 +
        // 66 × 417 = 41734.
        int length = 0;
        // The file has 100 audio frames; the Xing frame, the stray byte and both tags are not
        // counted.
        for (int i = 0; i < 100; i++) {
            // Each frame holds 1152 samples at 44100 Hz, so frame i starts at i × 1152000 / 44100
            // ms, about i × 26.12 ms.
            double time = i * 1152000.0 / 44100;
            length += time >= startMs && time < endMs ? (i % 3 == 0 ? 418 : 417) : 0;
        }
        return length;
    }

    @Test
    public void cutsThePartBetweenTheMarkersIntoMp3Cutter() throws Exception {
        File song = Mp3FrameCutterTest.writeMp3(new File(root, "Music/song.mp3"));
        // The song is registered with its own bytes and a duration of 2612 ms, that is 100 frames
        // of 26.12 ms.
        TestMediaStore.addSong(song, Mp3FrameCutter.read(song), "Aria", 2612, 4);
        openTab(2);
        openMusic();
        // Aria, 2.6 s long, comes between Beta and Alpha by title descending.
        row(fragment.fileLayout, 1).performClick();
        assertEquals(View.VISIBLE, fragment.cutterLayout.getVisibility());
        // Waits for layout so the wave has a width; track is the number of pixels a marker can
        // move, which maps drags to time.
        waitFor(() -> fragment.wave.getWidth() > 0);
        int track = fragment.wave.getWidth() - fragment.startMarker.getWidth();

        // Untouched markers cut the whole song, its last frame too.
        activity.findViewById(R.id.btn_cutter_save).performClick();
        // The first and only file in Mp3Cutter is the whole-song cut.
        File whole = new File(root, "Mp3Cutter").listFiles()[0];
        assertEquals(cutLength(0, Long.MAX_VALUE), Mp3FrameCutter.read(whole).length);
        // Deleting it leaves the folder empty, so the later count of 1 refers only to the next
        // cut; clicking the row again reopens the song with the markers reset.
        whole.delete();
        row(fragment.fileLayout, 1).performClick();

        // A quarter of the track from the start, half of it from the end; the screen then rests.
        drag(fragment.startMarker, track / 4f);
        drag(fragment.endMarker, -track / 2f);
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // Runs at most 100 queued tasks one at a time instead of idling freely, so work that keeps
        // posting itself fails the idle check instead of hanging the test.
        for (int i = 0; i < 100 && !looper.isIdle(); i++) {
            looper.runOneTask();
        }
        assertTrue(looper.isIdle());
        // A quarter of 2612 ms is about 653 ms, inside 550 to 750; the end marker, moved back half
        // the track, lands near 1306 ms, inside 1200 to 1400.
        assertTrue(fragment.startMs > 550 && fragment.startMs < 750);
        assertTrue(fragment.endMs > 1200 && fragment.endMs < 1400);
        // The start label must show startMs in the format produced by MP3CutterFragment.time.
        assertEquals(MP3CutterFragment.time(fragment.startMs), text(fragment.cutterLayout, R.id.tv_cutter_start));
        // D-pad right moves a marker one pixel's worth on the first press.
        long start = fragment.startMs;
        fragment.startMarker.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        fragment.startMarker.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_RIGHT));
        // One pixel's worth of time is durationMs divided by the track width in pixels.
        assertEquals(start + fragment.durationMs / track, fragment.startMs);
        activity.findViewById(R.id.btn_cutter_save).performClick();

        File[] cuts = new File(root, "Mp3Cutter").listFiles();
        assertEquals(1, cuts.length);
        // The output name begins with the source name "song" followed by an underscore.
        assertTrue(cuts[0].getName().startsWith("song_"));
        byte[] part = Mp3FrameCutter.read(cuts[0]);
        // Only whole frames that start inside the chosen range are copied.
        assertEquals(cutLength(fragment.startMs, fragment.endMs), part.length);
        // The output begins directly with an MPEG frame header, not with the ID3 tag.
        assertArrayEquals(new byte[]{(byte) 0xff, (byte) 0xfb}, new byte[]{part[0], part[1]});

        // The end marker dragged before the start marker: the cut is refused.
        row(fragment.fileLayout, 1).performClick();
        waitFor(() -> fragment.wave.getWidth() > 0);
        // The start marker sits at half the track, and the end marker moves left by the full
        // track, ending up before it.
        drag(fragment.startMarker, track / 2f);
        drag(fragment.endMarker, -track);
        activity.findViewById(R.id.btn_cutter_save).performClick();
        // Still only the earlier cut exists, and the cutter screen stays open.
        assertEquals(1, new File(root, "Mp3Cutter").listFiles().length);
        assertEquals(View.VISIBLE, fragment.cutterLayout.getVisibility());
    }
}
