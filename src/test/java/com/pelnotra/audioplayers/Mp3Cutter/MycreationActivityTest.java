/*
 * Robolectric tests for MycreationActivity, which lists audio saved under the Mp3Cutter folder of
 * external storage and gives each row a popup menu. Each test adds rows to TestMediaStore and then
 * calls open, which waits for the songs to load in the background and lays out the list so its
 * rows exist as child views. choose and shownDialog work the first row's popup and read back the
 * dialog fragment it adds. The second test's steps run in order against one activity and one song.
 */
package com.pelnotra.audioplayers.Mp3Cutter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.pelnotra.audioplayers.TestViews.text;

import android.app.Dialog;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.pelnotra.audioplayers.R;
import com.pelnotra.audioplayers.TestMediaStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;

import player.PlaybackState;

@RunWith(RobolectricTestRunner.class)
public class MycreationActivityTest {
    /**
     * Only songs added under this folder are expected in the activity's list.
     */
    File dir;

    @Before
    public void setUp() throws Exception {
        // Registered before any activity is built, so the activity's queries reach the test store.
        TestMediaStore.register();
        dir = new File(Environment.getExternalStorageDirectory(), "Mp3Cutter");
    }

    /**
     * Polls up to 500 times with 10 ms sleeps, about five seconds, and idles the main looper so
     * results posted from loading get delivered. It stops once songs reaches the expected count,
     * and the assertion fails if it never does.
     */
    static MycreationActivity open(int songs) throws Exception {
        MycreationActivity activity = Robolectric.buildActivity(MycreationActivity.class, new Intent().putExtra("backboolean", true)).setup().get();
        for (int i = 0; i < 500 && activity.songs.size() != songs; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(songs, activity.songs.size());
        // Without a measure and layout pass the RecyclerView creates no rows, and getChildAt would
        // return null.
        activity.recyclerView.measure(0, 0);
        activity.recyclerView.layout(0, 0, 480, 800);
        return activity;
    }

    @Test
    public void listsTheCutSongsWithTheirSizesInTheSavedOrder() throws Exception {
        TestMediaStore.addSong(new File(dir, "b.mp3"), new byte[1536000], "Beta", 5000, 1);
        TestMediaStore.addSong(new File(dir, "a.mp3"), new byte[512000], "Alpha", 5000, 2);
        // This file is outside the Mp3Cutter folder, so open(2) expects it to be left out.
        TestMediaStore.addSong(new File(Environment.getExternalStorageDirectory(), "Music/c.mp3"), new byte[10], "Gamma", 5000, 3);
        // 1 is title ascending
        RuntimeEnvironment.getApplication().getSharedPreferences("Sortby", 0).edit().putInt("Sorting", 1).commit();

        MycreationActivity activity = open(2);

        RecyclerView list = activity.recyclerView;
        assertEquals("Alpha", text(list.getChildAt(0), R.id.tv_foldername));
        // 512000 / 1024 gives 500 KB, and 1536000 / 1024 / 1024 is about 1.4648, shown with two
        // decimals as 1.46 MB.
        assertEquals("500.00 KB", text(list.getChildAt(0), R.id.tv_videocount));
        assertEquals("Beta", text(list.getChildAt(1), R.id.tv_foldername));
        assertEquals("1.46 MB", text(list.getChildAt(1), R.id.tv_videocount));
        assertEquals(View.GONE, activity.emptyView.getVisibility());
    }

    /**
     * Always uses the first row. It calls the popup's item listener directly instead of tapping a
     * menu view, then idles so the work posted by the action runs.
     */
    static void choose(MycreationActivity activity, int item) {
        activity.recyclerView.getChildAt(0).findViewById(R.id.iv_more).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
        ShadowLooper.idleMainLooper();
    }

    static Dialog shownDialog(MycreationActivity activity) {
        // Takes the most recently added fragment, so call it right after the action that showed
        // the dialog.
        DialogFragment fragment = (DialogFragment) activity.getSupportFragmentManager().getFragments().get(activity.getSupportFragmentManager().getFragments().size() - 1);
        return fragment.getDialog();
    }

    @Test
    public void rowMenuPlaysSharesSetsTheRingtoneShowsInfoAndDeletes() throws Exception {
        File song = TestMediaStore.addSong(new File(dir, "a.mp3"), new byte[2048], "Alpha", 5000, 1);
        // Every data source reports a 5000 ms duration, so the player can prepare the song when
        // Play is chosen.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5000, 0));
        MycreationActivity activity = open(1);

        choose(activity, R.id.menu_play);
        assertEquals(song.getAbsolutePath(), PlaybackState.currentSong.path);

        choose(activity, R.id.menu_share);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("com.pelnotra.audioplayers.fileProvider", ((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getAuthority());

        choose(activity, R.id.menu_set_as_ringtone);
        // The default ringtone must be the external audio content URI with the row's id appended.
        assertEquals(Uri.parse(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI + "/" + activity.songs.get(0).id), RingtoneManager.getActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_RINGTONE));

        choose(activity, R.id.menu_information);
        assertEquals("a.mp3", ((TextView) shownDialog(activity).findViewById(R.id.tv_name)).getText().toString());
        shownDialog(activity).dismiss();

        choose(activity, R.id.menu_delete);
        // Delete only opens a confirmation dialog, so the file is removed only after that dialog's
        // delete button is clicked.
        assertTrue(song.exists());
        shownDialog(activity).findViewById(R.id.btn_delete).performClick();
        assertFalse(song.exists());
        // The list is loaded again without the file.
        for (int i = 0; i < 500 && activity.emptyView.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(0, activity.songs.size());
        assertEquals(View.VISIBLE, activity.emptyView.getVisibility());
    }
}
