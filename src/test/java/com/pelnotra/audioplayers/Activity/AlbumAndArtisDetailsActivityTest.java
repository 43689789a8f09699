/*
 * Robolectric tests of the album and artist details screen. They reach it from the home strips,
 * list and play its songs, run the sleep timer dialog and delete a song through the row menu.
 * Before each test, setUp resets the shared media controller and fills the test music store with
 * three songs. open() builds the screen from an intent and polls until the song adapter has items.
 * tapOnHome lays out a strip's list so its rows exist, clicks the named row and returns the intent
 * that click started. dialogFragment is package-visible because the search screen test reuses it.
 */
package com.pelnotra.audioplayers.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.pelnotra.audioplayers.AppUpdate.MakerServerFixture;
import com.pelnotra.audioplayers.AudioPlayer.MaxVideoMediaController;
import com.pelnotra.audioplayers.AudioPlayer.MaxVideoPhoneMediaControl;
import com.pelnotra.audioplayers.R;
import com.pelnotra.audioplayers.MainMusicTabActivity;
import com.pelnotra.audioplayers.MusicTabTestStore;
import com.pelnotra.audioplayers.fragment.HorizontalAlbumAudioFragment;
import com.pelnotra.audioplayers.fragment.HorizontalArtistAudioFragment;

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
    /**
     * Files of the two album-5 songs, kept so the tests can check which file plays or gets
     * deleted.
     */
    private File one, two;

    @Before
    public void setUp() throws Exception {
        // the home asks the maker server for its ads: the one stand-in of the test JVM answers
        MakerServerFixture.start();
        // Clears any player left in the controller returned by getInstance, so that playing or
        // paused state from an earlier test cannot satisfy this test's assertions.
        MaxVideoMediaController.getInstance().cleanupPlayer(null, false, false);
        MusicTabTestStore.register();
        // album 5 holds "One" and "Two" by artist 8; "Three" is artist 9's, on album 6
        one = MusicTabTestStore.addSong("One", "Ann", 8, "First", 5);
        two = MusicTabTestStore.addSong("Two", "Ann", 8, "First", 5);
        MusicTabTestStore.addSong("Three", "Bob", 9, "Second", 6);
    }

    /**
     * Taps the row named name in the home strip of the given fragment type and returns the intent
     * it starts.
     */
    private static Intent tapOnHome(MainMusicTabActivity home, Class<? extends Fragment> strip, String name) {
        // Only fragments of the requested strip type are searched; any other fragment in the
        // manager is skipped.
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (strip.isInstance(fragment)) {
                RecyclerView rows = fragment.getView().findViewById(R.id.rv_music_albums);
                // A RecyclerView creates no child rows until it is measured and laid out, so the
                // list gets an exact 480 by 800 box first. A title that falls outside that box is
                // never found.
                rows.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
                rows.layout(0, 0, 480, 800);
                for (int i = 0; i < rows.getChildCount(); i++) {
                    if (name.equals(rowTitle(rows, i))) {
                        rows.getChildAt(i).performClick();
                        // Robolectric records the started intent instead of launching it, so the
                        // caller can hand that intent to open().
                        return shadowOf(home).getNextStartedActivity();
                    }
                }
            }
        }
        // Reached when no fragment of the given type has a laid-out row with that title.
        throw new AssertionError("no " + name + " on the home strip");
    }

    /**
     * Starts the screen with the extras the home strips send, and waits for the songs.
     */
    private AlbumAndArtisDetailsActivity open(Intent intent) throws Exception {
        // setup() drives the screen through create, start and resume with the given extras.
        ActivityController<AlbumAndArtisDetailsActivity> controller = Robolectric.buildActivity(AlbumAndArtisDetailsActivity.class, intent).setup();
        AlbumAndArtisDetailsActivity activity = controller.get();
        // The songs arrive asynchronously, so the loop sleeps 10 ms and idles the main looper up
        // to 300 times, about 3 s, to let the result post. It stops as soon as the adapter holds
        // an item. If nothing arrives it returns anyway, and the later row assertions fail.
        for (int i = 0; i < 300 && activity.mAllSongsListAdapter.getItemCount() == 0; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        // One more idle lets the rows of the freshly filled adapter be bound before the caller
        // inspects them.
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /**
     * Starts the screen with the extras the album strip sends for album 5.
     */
    private AlbumAndArtisDetailsActivity openAlbum() throws Exception {
        // Repeats the album strip's extras for album 5: the tagfor extra is the Album ordinal sent
        // as a long, and title_sec is empty.
        return open(new Intent(RuntimeEnvironment.getApplication(), AlbumAndArtisDetailsActivity.class)
                .putExtra("id", 5L).putExtra("tagfor", (long) MaxVideoPhoneMediaControl.SonLoadFor.Album.ordinal())
                .putExtra("albumname", "First").putExtra("title_one", "Ann").putExtra("title_sec", ""));
    }

    /**
     * Reads the i-th laid-out child, not the i-th adapter item, so only rows that are currently on
     * screen can be read.
     */
    private static String rowTitle(RecyclerView rv, int i) {
        return ((TextView) rv.getChildAt(i).findViewById(R.id.inflate_allsong_textsongname)).getText().toString();
    }

    /**
     * The dialog fragment the screen shows (Glide keeps a fragment of its own there too).
     */
    static DialogFragment dialogFragment(FragmentActivity activity) {
        // Returns the first DialogFragment in the manager, which skips any fragment of another
        // type, or null when no dialog is showing, in which case callers fail on dereference.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DialogFragment) {
                return (DialogFragment) fragment;
            }
        }
        return null;
    }

    @Test
    public void opensAnAlbumAndAnArtistFromTheHomeStripsAndPlaysATappedSong() throws Exception {
        // The home screen loads its strips asynchronously; ten rounds of idling with 20 ms sleeps,
        // about 200 ms, give those loads time to deliver.
        ActivityController<MainMusicTabActivity> homeController = Robolectric.buildActivity(MainMusicTabActivity.class).setup();
        MainMusicTabActivity home = homeController.get();
        for (int i = 0; i < 10; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        ShadowLooper.idleMainLooper();

        // Taps the album titled First, which is album 5, and opens the details screen from the
        // intent that tap produced.
        AlbumAndArtisDetailsActivity album = open(tapOnHome(home, HorizontalAlbumAudioFragment.class, "First"));
        RecyclerView rv = album.findViewById(R.id.rv_songs);
        assertEquals("First", ((TextView) album.findViewById(R.id.tv_albumname)).getText().toString());
        // Album 5 holds exactly One and Two, so two rows are expected, in that order.
        assertEquals(2, rv.getChildCount());
        assertEquals("One", rowTitle(rv, 0));
        assertEquals("Two", rowTitle(rv, 1));
        // The second line of a row shows a two-digit minutes:seconds duration, a bar, then the
        // artist name.
        assertEquals("03:20 | Ann", ((TextView) rv.getChildAt(1).findViewById(R.id.inflate_allsong_textsongArtisName_duration)).getText().toString());

        // Tapping row 1 must start the file of song Two and leave the player playing.
        rv.getChildAt(1).performClick();
        assertEquals(two.getAbsolutePath(), MaxVideoMediaController.getInstance().getPlayingSongDetail().getPath());
        assertTrue(MaxVideoMediaController.getInstance().getAudioPlayer().isPlaying());
        // a second tap on the playing song pauses it
        rv.getChildAt(1).performClick();
        assertTrue(MaxVideoMediaController.getInstance().isAudioPaused());

        // The artist strip lists rows by artist name; Bob is artist 9, whose only song is Three.
        AlbumAndArtisDetailsActivity artist = open(tapOnHome(home, HorizontalArtistAudioFragment.class, "Bob"));
        assertEquals("Bob", ((TextView) artist.findViewById(R.id.tv_albumname)).getText().toString());
        RecyclerView artistRows = artist.findViewById(R.id.rv_songs);
        assertEquals(1, artistRows.getChildCount());
        assertEquals("Three", rowTitle(artistRows, 0));
        // Tears down the home activity, which the test built itself.
        homeController.pause().stop().destroy();
    }

    @Test
    public void sleepTimerCountsDownAndPausesThePlayingSong() throws Exception {
        AlbumAndArtisDetailsActivity activity = openAlbum();
        RecyclerView rv = activity.findViewById(R.id.rv_songs);
        rv.getChildAt(0).performClick();
        assertEquals(one.getAbsolutePath(), MaxVideoMediaController.getInstance().getPlayingSongDetail().getPath());

        // The timer icon opens a dialog whose switch starts off.
        activity.findViewById(R.id.iv_timer).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        SwitchCompat timerSwitch = dialog.findViewById(R.id.equalizer_switch);
        assertFalse(timerSwitch.isChecked());
        // one minute by default
        timerSwitch.setChecked(true);
        // After 1.5 s of looper time the label shows the time left without padding, so a
        // one-minute timer reads 0:0:58.
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        // hours:minutes:seconds left, not zero-padded
        assertTrue(((TextView) dialog.findViewById(R.id.tv_timer)).getText().toString().matches("0:0:5\\d"));
        assertFalse(MaxVideoMediaController.getInstance().isAudioPaused());

        // Advancing the looper 60 s runs past the end of the countdown. The screen must then pause
        // the song, clear checkTime, uncheck the switch, dismiss the dialog and set the label to
        // "done!".
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        assertTrue(MaxVideoMediaController.getInstance().isAudioPaused());
        assertFalse(activity.checkTime);
        assertFalse(timerSwitch.isChecked());
        assertFalse(dialog.isShowing());
        assertEquals("done!", ((TextView) dialog.findViewById(R.id.tv_timer)).getText().toString());
    }

    @Test
    public void deletesASongFileFromTheRowMenu() throws Exception {
        AlbumAndArtisDetailsActivity activity = openAlbum();
        RecyclerView rv = activity.findViewById(R.id.rv_songs);
        // Opens the row's overflow popup for song One.
        rv.getChildAt(0).findViewById(R.id.img_moreicon).performClick();
        ShadowPopupMenu popup = shadowOf(ShadowPopupMenu.getLatestPopupMenu());
        // The popup shadow does not dispatch taps, so the delete item is passed directly to the
        // listener the screen registered.
        popup.getOnMenuItemClickListener().onMenuItemClick(ShadowPopupMenu.getLatestPopupMenu().getMenu().findItem(R.id.menu_delete));
        // Idling lets the confirmation dialog fragment be added before it is looked up.
        ShadowLooper.idleMainLooper();

        DialogFragment confirm = dialogFragment(activity);
        assertEquals("Delete this Music?", ((TextView) confirm.getDialog().findViewById(R.id.tv_title)).getText().toString());
        View delete = confirm.getDialog().findViewById(R.id.btn_delete);
        delete.performClick();
        // One second of looper time lets the deletion finish and the dialog be removed.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        // Only the tapped row's file is removed, and the list shrinks to the remaining song.
        assertFalse(one.exists());
        assertTrue(two.exists());
        assertEquals("Delete Sucessfully", ShadowToast.getTextOfLatestToast());
        assertFalse(confirm.isAdded());
        assertEquals(1, rv.getChildCount());
        assertEquals("Two", rowTitle(rv, 0));
    }
}
