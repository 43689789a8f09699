package com.pelnotra.audioplayers.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.pelnotra.audioplayers.AudioPlayer.MaxVideoMediaController;
import com.pelnotra.audioplayers.AudioPlayer.MaxVideoPhoneMediaControl;
import com.pelnotra.audioplayers.R;
import com.pelnotra.audioplayers.TestMediaStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AlbumAndArtisDetailsActivityTest {
    private final File music = new File(Environment.getExternalStorageDirectory(), "Music");
    private File one, two;

    @Before
    public void setUp() throws Exception {
        MaxVideoMediaController.getInstance().cleanupPlayer(null, false, false);
        TestMediaStore.register();
        // album 5 holds "One" and "Two" by artist 8; "Three" is artist 9's, on album 6
        one = TestMediaStore.addAudio(music, 11, "One", 5, 8);
        two = TestMediaStore.addAudio(music, 12, "Two", 5, 8);
        TestMediaStore.addAudio(music, 13, "Three", 6, 9);
    }

    /**
     * Starts the screen with the extras the home strips send, and waits for the songs.
     */
    private AlbumAndArtisDetailsActivity open(long id, MaxVideoPhoneMediaControl.SonLoadFor tagfor, String name) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AlbumAndArtisDetailsActivity.class)
                .putExtra("id", id).putExtra("tagfor", (long) tagfor.ordinal())
                .putExtra("albumname", name).putExtra("title_one", "Artist 8").putExtra("title_sec", "");
        ActivityController<AlbumAndArtisDetailsActivity> controller = Robolectric.buildActivity(AlbumAndArtisDetailsActivity.class, intent).setup();
        AlbumAndArtisDetailsActivity activity = controller.get();
        for (int i = 0; i < 300 && activity.mAllSongsListAdapter.getItemCount() == 0; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private static String rowTitle(RecyclerView rv, int i) {
        return ((TextView) rv.getChildAt(i).findViewById(R.id.inflate_allsong_textsongname)).getText().toString();
    }

    /**
     * The dialog fragment the screen shows (Glide keeps a fragment of its own there too).
     */
    static DialogFragment dialogFragment(FragmentActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DialogFragment) {
                return (DialogFragment) fragment;
            }
        }
        return null;
    }

    @Test
    public void opensAnAlbumAndAnArtistAndPlaysATappedSong() throws Exception {
        AlbumAndArtisDetailsActivity album = open(5, MaxVideoPhoneMediaControl.SonLoadFor.Album, "Album 5");
        RecyclerView rv = album.findViewById(R.id.rv_songs);
        assertEquals("Album 5", ((TextView) album.findViewById(R.id.tv_albumname)).getText().toString());
        assertEquals(2, rv.getChildCount());
        assertEquals("One", rowTitle(rv, 0));
        assertEquals("Two", rowTitle(rv, 1));
        assertEquals("04:05 | Artist 8", ((TextView) rv.getChildAt(1).findViewById(R.id.inflate_allsong_textsongArtisName_duration)).getText().toString());

        rv.getChildAt(1).performClick();
        assertEquals(two.getAbsolutePath(), MaxVideoMediaController.getInstance().getPlayingSongDetail().getPath());
        assertTrue(MaxVideoMediaController.getInstance().getAudioPlayer().isPlaying());
        // a second tap on the playing song pauses it
        rv.getChildAt(1).performClick();
        assertTrue(MaxVideoMediaController.getInstance().isAudioPaused());

        AlbumAndArtisDetailsActivity artist = open(9, MaxVideoPhoneMediaControl.SonLoadFor.Artis, "Artist 9");
        RecyclerView artistRows = artist.findViewById(R.id.rv_songs);
        assertEquals(1, artistRows.getChildCount());
        assertEquals("Three", rowTitle(artistRows, 0));
    }

    @Test
    public void sleepTimerCountsDownAndPausesThePlayingSong() throws Exception {
        AlbumAndArtisDetailsActivity activity = open(5, MaxVideoPhoneMediaControl.SonLoadFor.Album, "Album 5");
        RecyclerView rv = activity.findViewById(R.id.rv_songs);
        rv.getChildAt(0).performClick();
        assertEquals(one.getAbsolutePath(), MaxVideoMediaController.getInstance().getPlayingSongDetail().getPath());

        activity.findViewById(R.id.iv_timer).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        SwitchCompat timerSwitch = dialog.findViewById(R.id.equalizer_switch);
        assertFalse(timerSwitch.isChecked());
        // one minute by default
        timerSwitch.setChecked(true);
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        assertEquals("0:0:58", ((TextView) dialog.findViewById(R.id.tv_timer)).getText().toString());
        assertFalse(MaxVideoMediaController.getInstance().isAudioPaused());

        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        assertTrue(MaxVideoMediaController.getInstance().isAudioPaused());
        assertFalse(activity.checkTime);
        assertFalse(timerSwitch.isChecked());
        assertFalse(dialog.isShowing());
        assertEquals("done!", ((TextView) dialog.findViewById(R.id.tv_timer)).getText().toString());
    }

    @Test
    public void deletesASongFileFromTheRowMenu() throws Exception {
        AlbumAndArtisDetailsActivity activity = open(5, MaxVideoPhoneMediaControl.SonLoadFor.Album, "Album 5");
        RecyclerView rv = activity.findViewById(R.id.rv_songs);
        rv.getChildAt(0).findViewById(R.id.img_moreicon).performClick();
        ShadowPopupMenu popup = shadowOf(ShadowPopupMenu.getLatestPopupMenu());
        popup.getOnMenuItemClickListener().onMenuItemClick(ShadowPopupMenu.getLatestPopupMenu().getMenu().findItem(R.id.menu_delete));
        ShadowLooper.idleMainLooper();

        DialogFragment confirm = dialogFragment(activity);
        assertEquals("Delete this Music?", ((TextView) confirm.getDialog().findViewById(R.id.tv_title)).getText().toString());
        View delete = confirm.getDialog().findViewById(R.id.btn_delete);
        delete.performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        assertFalse(one.exists());
        assertTrue(two.exists());
        assertEquals("Delete Sucessfully", ShadowToast.getTextOfLatestToast());
        assertFalse(confirm.isAdded());
        assertEquals(1, rv.getChildCount());
        assertEquals("Two", rowTitle(rv, 0));
    }
}
