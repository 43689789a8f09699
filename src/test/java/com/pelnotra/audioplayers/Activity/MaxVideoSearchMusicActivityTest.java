/*
 * Robolectric tests of the song search screen. They cover filtering by typed text, clearing the
 * search and playing a result, plus the row menu's info, share, ringtone and delete actions. setUp
 * fills the test media store with three audio entries under Music, builds the screen and waits
 * until all three rows show. waitForRows polls until both the loaded list and the shown rows reach
 * a count. Every menu action goes through chooseFromRowMenu, which opens a row's popup and hands
 * the chosen item straight to its click listener.
 */
package com.pelnotra.audioplayers.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.media.RingtoneManager;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.pelnotra.audioplayers.AudioPlayer.MaxVideoMediaController;
import com.pelnotra.audioplayers.R;
import com.pelnotra.audioplayers.TestMediaStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MaxVideoSearchMusicActivityTest {
    private final File music = new File(Environment.getExternalStorageDirectory(), "Music");
    private MaxVideoSearchMusicActivity activity;
    private RecyclerView rv;
    private File two;

    @Before
    public void setUp() throws Exception {
        MaxVideoMediaController.getInstance().cleanupPlayer(null, false, false);
        TestMediaStore.register();
        // Two gets media id 12, which the ringtone assertion later expects at the end of the
        // content URI.
        TestMediaStore.addAudio(music, 11, "One", 5, 8);
        two = TestMediaStore.addAudio(music, 12, "Two", 5, 8);
        TestMediaStore.addAudio(music, 13, "Three", 6, 9);
        activity = Robolectric.buildActivity(MaxVideoSearchMusicActivity.class).setup().get();
        rv = activity.findViewById(R.id.rv_search);
        waitForRows(3);
    }

    private void waitForRows(int count) throws Exception {
        // a new search empties the list at once, the rows change when the load is delivered
        for (int i = 0; i < 300 && (activity.maxVideoSongDetailArrayList.size() != count || rv.getChildCount() != count); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        ShadowLooper.idleMainLooper();
        assertEquals(count, rv.getChildCount());
    }

    private String rowTitle(int i) {
        return ((TextView) rv.getChildAt(i).findViewById(R.id.inflate_allsong_textsongname)).getText().toString();
    }

    private void chooseFromRowMenu(int row, int item) {
        rv.getChildAt(row).findViewById(R.id.img_moreicon).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // The popup shadow does not dispatch taps, so the item goes directly to the screen's
        // listener; idling then lets any dialog it opens appear.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void searchesSongsByTitleAndPlaysAResult() throws Exception {
        assertEquals("Two", rowTitle(0));
        ((EditText) activity.findViewById(R.id.ed_search)).setText("o");
        waitForRows(2);
        assertEquals("Two", rowTitle(0));
        assertEquals("One", rowTitle(1));

        ((EditText) activity.findViewById(R.id.ed_search)).setText("zzz");
        waitForRows(0);
        // A query with no matches shows the empty-data view.
        assertTrue(activity.findViewById(R.id.tv_empty_data).isShown());

        // The close icon clears the query, so all three songs return.
        activity.findViewById(R.id.iv_close).performClick();
        waitForRows(3);
        ((EditText) activity.findViewById(R.id.ed_search)).setText("tw");
        waitForRows(1);
        // "tw" leaves only Two; tapping it must play that file and finish the search screen.
        rv.getChildAt(0).performClick();
        assertEquals(two.getAbsolutePath(), MaxVideoMediaController.getInstance().getPlayingSongDetail().getPath());
        assertTrue(MaxVideoMediaController.getInstance().getAudioPlayer().isPlaying());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void resultMenuShowsInfoSharesSetsRingtoneAndDeletes() throws Exception {
        // Row 0 is Two, so the info dialog must show its file name, full path and size.
        chooseFromRowMenu(0, R.id.menu_information);
        DialogFragment info = AlbumAndArtisDetailsActivityTest.dialogFragment(activity);
        assertEquals("Two.mp3", ((TextView) info.getDialog().findViewById(R.id.tv_name)).getText().toString());
        assertEquals(two.getAbsolutePath(), ((TextView) info.getDialog().findViewById(R.id.tv_path)).getText().toString());
        assertEquals("2kb", ((TextView) info.getDialog().findViewById(R.id.tv_size)).getText().toString());
        info.getDialog().findViewById(R.id.btn_ok).performClick();
        ShadowLooper.idleMainLooper();

        chooseFromRowMenu(0, R.id.menu_share);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("audio/*", share.getType());
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // The share intent carries the content URI from the app's file provider, not the file path
        // itself.
        assertEquals("com.pelnotra.audioplayers.fileProvider", stream.getAuthority());
        assertTrue(stream.getPath().endsWith("/Music/Two.mp3"));

        chooseFromRowMenu(0, R.id.menu_set_as_ringtone);
        assertEquals("Set ringtone sucessfully.", ShadowToast.getTextOfLatestToast());
        // The ringtone becomes the external audio content URI followed by Two's media id, 12.
        assertEquals(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI + "/12", RingtoneManager.getActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_RINGTONE).toString());

        chooseFromRowMenu(0, R.id.menu_delete);
        DialogFragment confirm = AlbumAndArtisDetailsActivityTest.dialogFragment(activity);
        assertEquals("Delete this Music?", ((TextView) confirm.getDialog().findViewById(R.id.tv_title)).getText().toString());
        confirm.getDialog().findViewById(R.id.btn_delete).performClick();
        // The file is gone right after the delete tap, before any idling; the second of looper
        // time is only needed for the dialog's removal.
        assertFalse(two.exists());
        assertEquals("Delete Sucessfully", ShadowToast.getTextOfLatestToast());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertFalse(confirm.isAdded());
    }
}
