package com.pelnotra.audioplayers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.pelnotra.audioplayers.AudioPlayer.MaxVideoMediaController;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainMusicTabActivityTest {

    ActivityController<MainMusicTabActivity> controller;
    MainMusicTabActivity activity;

    @Before
    public void setUp() throws Exception {
        System.setProperty("audioplayers.server", "http://127.0.0.1:9/");
        MaxVideoMediaController.getInstance().cleanupPlayer(null, false, false);
        MusicTabTestStore.register();
        MusicTabTestStore.addSong("Alpha", "Ann", 1, "First", 11);
        MusicTabTestStore.addSong("Bravo", "Bob", 2, "Second", 12);
        MusicTabTestStore.addSong("Charlie", "Ann", 1, "Third", 13);
        controller = Robolectric.buildActivity(MainMusicTabActivity.class).setup();
        activity = controller.get();
        idle();
    }

    void idle() throws InterruptedException {
        // The album and artist strips query on AsyncQueryHandler's worker thread.
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    RecyclerView list(Fragment fragment, int id) {
        RecyclerView list = fragment.getView().findViewById(id);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list;
    }

    String text(RecyclerView list, int row) {
        return ((TextView) list.getChildAt(row).findViewById(R.id.inflate_allsong_textsongname)).getText().toString();
    }

    @Test
    public void homeShowsArtistsAndAlbumsFromTheMediaStore() throws Exception {
        RecyclerView artists = list(activity.horizontalArtistAudioFragment, R.id.rv_music_albums);
        assertEquals(2, artists.getAdapter().getItemCount());
        RecyclerView albums = list(activity.horizontalAlbumAudioFragment, R.id.rv_music_albums);
        assertEquals(3, albums.getAdapter().getItemCount());
        assertTrue(activity.horizontalFavoriteAudioFragment.isAdded());
    }
}
