/*
 * Runs the song picker that fills a playlist against a test media store of three songs in the
 * Music folder. open starts the activity with the extras a caller passes and waits until its song
 * list fills; tick clicks a row by its title; the playlist helper then reads back what Done saved.
 * Ticking toggles a row, so a title ticked twice ends unticked. The last test puts a failing
 * interstitial ad into GoogleAds' static field by reflection and clears it in finally, so it does
 * not reach later tests.
 */
package com.pelnotra.audioplayers.AudioPlayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.pelnotra.audioplayers.AudioPlayer.DBHelper.MaxVideoPlayListPlayTableHelper;
import com.pelnotra.audioplayers.Model.MaxVideoPlayListModels;
import com.pelnotra.audioplayers.Model.MaxVideoSongDetail;
import com.pelnotra.audioplayers.R;
import com.pelnotra.audioplayers.TestMediaStore;
import com.pelnotra.audioplayers.Utils.GoogleAds;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class MaxVideoAddSongPlaylistActivityTest {
    /**
     * Folder passed to TestMediaStore for each audio row added in setUp.
     */
    private final File music = new File(Environment.getExternalStorageDirectory(), "Music");
    private MaxVideoPlayListPlayTableHelper helper;

    @Before
    public void setUp() throws Exception {
        TestMediaStore.register();
        TestMediaStore.addAudio(music, 11, "One", 5, 8);
        TestMediaStore.addAudio(music, 12, "Two", 5, 8);
        TestMediaStore.addAudio(music, 13, "Three", 6, 9);
        // Reads back, through the application context, the playlists the picker saved.
        helper = new MaxVideoPlayListPlayTableHelper(RuntimeEnvironment.getApplication());
    }

    /**
     * Starts the picker with the extras the playlists page sends and waits for its rows.
     */
    private MaxVideoAddSongPlaylistActivity open(Intent intent) throws Exception {
        // setClass fills in the component and keeps the extras the caller already put.
        intent.setClass(RuntimeEnvironment.getApplication(), MaxVideoAddSongPlaylistActivity.class);
        MaxVideoAddSongPlaylistActivity activity = Robolectric.buildActivity(MaxVideoAddSongPlaylistActivity.class, intent).setup().get();
        // The list fills asynchronously, so the loop sleeps and idles the main looper up to 300
        // times, about three seconds, until maxVideoSongDetailArrayList has rows.
        for (int i = 0; i < 300 && activity.maxVideoSongDetailArrayList.isEmpty(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        // A last idle lets the list lay out the rows that tick searches.
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /**
     * Ticks the song row with this title.
     */
    private static void tick(MaxVideoAddSongPlaylistActivity activity, String title) {
        RecyclerView rv = activity.findViewById(R.id.rv_playlist);
        // Only laid-out children are searched, which here covers all four rows.
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView name = rv.getChildAt(i).findViewById(R.id.inflate_allsong_textsongname);
            // Rows without the song name view, such as the ad slot, are skipped.
            if (name != null && title.contentEquals(name.getText())) {
                rv.getChildAt(i).performClick();
                return;
            }
        }
        // Fails the test when no row carries the title.
        throw new AssertionError("no row " + title);
    }

    private static ArrayList<String> titles(ArrayList<MaxVideoSongDetail> songs) {
        ArrayList<String> titles = new ArrayList<>();
        for (MaxVideoSongDetail song : songs) {
            titles.add(song.getTitle());
        }
        return titles;
    }

    @Test
    public void ticksSongsAndCreatesTheNamedPlaylistWithThem() throws Exception {
        // Without existPlaylist, Done creates a new playlist under playlistName.
        MaxVideoAddSongPlaylistActivity activity = open(new Intent().putExtra("playlistName", "Road"));
        assertEquals("Road", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        // three songs and the ad slot after the second
        assertEquals(4, ((RecyclerView) activity.findViewById(R.id.rv_playlist)).getChildCount());

        // Two is ticked twice and so ends unticked, which leaves One and Three to be saved.
        tick(activity, "Three");
        tick(activity, "One");
        tick(activity, "Two");
        tick(activity, "Two");
        activity.findViewById(R.id.iv_done).performClick();

        // Done closes the picker after saving.
        assertTrue(activity.isFinishing());
        ArrayList<MaxVideoPlayListModels> playlists = helper.getPlaylists();
        assertEquals(1, playlists.size());
        assertEquals("Road", playlists.get(0).getPlaylistName());
        ArrayList<String> songs = titles(helper.getPlaylistSongList(playlists.get(0).getPlayListID()));
        assertEquals(2, songs.size());
        assertTrue(songs.contains("One"));
        assertTrue(songs.contains("Three"));
    }

    @Test
    public void addsTickedSongsToAnExistingPlaylistAndAsksForOneFirst() throws Exception {
        // An empty playlist to add to; its id goes in the intent so the picker adds to it instead
        // of creating a second playlist, as the count of 1 below confirms.
        helper.createPlayListWithSongs("Trip", new ArrayList<>());
        int id = helper.getPlayListID("Trip");
        MaxVideoAddSongPlaylistActivity activity = open(new Intent().putExtra("PlayListId", id)
                .putExtra("playlistName", "Trip").putExtra("existPlaylist", true));

        View done = activity.findViewById(R.id.iv_done);
        // Done with nothing ticked shows a toast and keeps the picker open.
        done.performClick();
        assertEquals("Please Select Song first!", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        tick(activity, "Two");
        done.performClick();
        assertTrue(activity.isFinishing());
        assertEquals(1, helper.getPlaylists().size());
        assertEquals("[Two]", titles(helper.getPlaylistSongList(id)).toString());
    }

    @Test
    public void anAdThatCannotShowStillSavesTheTickedSongs() throws Exception {
        // preloaded is a private static field of GoogleAds; it is set here to an ad whose show
        // fails at once.
        Field preloaded = GoogleAds.class.getDeclaredField("preloaded");
        preloaded.setAccessible(true);
        preloaded.set(null, new InterstitialAd() {
            FullScreenContentCallback callback;

            @Override
            public void setFullScreenContentCallback(FullScreenContentCallback callback) {
                this.callback = callback;
            }

            @Override
            public void show(Activity activity) {
                // Reports a failed show through the callback the picker set, so the save must
                // still happen on that path.
                callback.onAdFailedToShowFullScreenContent(new AdError(3, "No fill"));
            }
        });
        try {
            MaxVideoAddSongPlaylistActivity activity = open(new Intent().putExtra("playlistName", "Road"));
            tick(activity, "One");
            activity.findViewById(R.id.iv_done).performClick();

            assertTrue(activity.isFinishing());
            assertEquals("[One]", titles(helper.getPlaylistSongList(helper.getPlayListID("Road"))).toString());
        } finally {
            // Cleared in finally so the fake ad does not reach other tests, even when an assertion
            // fails.
            preloaded.set(null, null);
        }
    }
}
