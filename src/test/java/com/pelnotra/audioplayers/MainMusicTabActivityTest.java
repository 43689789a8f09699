package com.pelnotra.audioplayers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.pelnotra.audioplayers.AudioPlayer.MaxVideoMediaController;
import com.pelnotra.audioplayers.fragment.AlbumAudioBottomFragment;
import com.pelnotra.audioplayers.fragment.ArtistBottomFragment;
import com.pelnotra.audioplayers.fragment.HistoryFragment;
import com.pelnotra.audioplayers.fragment.MostPlayFragment;
import com.pelnotra.audioplayers.fragment.MusicFavoriteAudioFragment;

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

    RecyclerView open(int tab, int listId) throws Exception {
        activity.findViewById(tab).performClick();
        idle();
        assertEquals(View.VISIBLE, activity.container_bottom.getVisibility());
        return list(activity.lastFragCall, listId);
    }

    @Test
    public void eachTabAndShortcutShowsItsList() throws Exception {
        RecyclerView songs = open(R.id.ll_bot_songs, R.id.rv_music);
        // three songs and the ad slot after the second
        assertEquals(4, songs.getAdapter().getItemCount());
        assertEquals("Charlie", text(songs, 0));
        RecyclerView albums = open(R.id.ll_bot_albums, R.id.rv_music_albums);
        assertTrue(activity.lastFragCall instanceof AlbumAudioBottomFragment);
        assertEquals(3, albums.getAdapter().getItemCount());
        RecyclerView artists = open(R.id.ll_bot_artils, R.id.rv_music_albums);
        assertTrue(activity.lastFragCall instanceof ArtistBottomFragment);
        assertEquals(2, artists.getAdapter().getItemCount());
        artists.getChildAt(0).performClick();
        idle();
        RecyclerView annSongs = list(activity.lastFragCall, R.id.rv_music);
        assertEquals(2, annSongs.getAdapter().getItemCount());
        activity.onBackPressed();
        assertEquals(View.VISIBLE, artists.getVisibility());
        RecyclerView playlists = open(R.id.ll_bot_play_list, R.id.rv_music);
        assertEquals(0, playlists.getAdapter().getItemCount());
        open(R.id.ll_top_history, R.id.historyRecyclerview);
        assertTrue(activity.lastFragCall instanceof HistoryFragment);
        open(R.id.ll_most_play, R.id.historyRecyclerview);
        assertTrue(activity.lastFragCall instanceof MostPlayFragment);
        open(R.id.ll_fav_top, R.id.rv_music);
        assertTrue(activity.lastFragCall instanceof MusicFavoriteAudioFragment);
    }

    @Test
    public void tappingASongPlaysItAndThePanelShowsIt() throws Exception {
        RecyclerView songs = open(R.id.ll_bot_songs, R.id.rv_music);
        songs.getChildAt(1).performClick();
        idle();
        MaxVideoMediaController player = MaxVideoMediaController.getInstance();
        assertEquals("Bravo", player.getPlayingSongDetail().getTitle());
        assertTrue(player.getAudioPlayer().isPlaying());
        assertEquals("Bravo", activity.txt_playesongname.getText().toString());
        assertEquals("Bob", activity.txt_songartistname.getText().toString());
        assertEquals("Bravo", activity.tv_view_song_title.getText().toString());
        assertEquals("3:20", activity.tv_view_song_totle_time.getText().toString());
        assertEquals(View.VISIBLE, activity.bottombar_pause.getVisibility());
        shadowOf(player.getAudioPlayer()).setCurrentPosition(100000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(activity.seekbar_view.getProgress() >= 50 && activity.seekbar_view.getProgress() < 55);
        assertTrue(activity.tv_view_song_time.getText().toString().startsWith("1:4"));
    }
}
