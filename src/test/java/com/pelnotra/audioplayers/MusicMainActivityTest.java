/*
 * Robolectric tests that drive MusicMainActivity end to end: the six pager pages (favourites,
 * playlists, albums, artists, songs and folders, by index 0 to 5), the now-playing panel,
 * selection bar, search, sort, drawer and equalizer. setUp resets the static player and playback
 * state that every test shares and seeds three songs, and start builds the activity and idles the
 * main looper. page switches the pager and lays out the visible list so rows can be clicked, while
 * dialog and nextStarted read back what an action showed or started. Several tests destroy and
 * rebuild the activity to check what it restores.
 */
package com.pelnotra.audioplayers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.pelnotra.audioplayers.AppUpdate.ExitDialog;
import com.pelnotra.audioplayers.AppUpdate.MakerServerFixture;
import com.pelnotra.audioplayers.AudioPlayer.AddSongPlaylistActivity;
import com.pelnotra.audioplayers.AudioPlayer.Slidinguppanelhelper.SlidingUpPanelLayout;
import com.pelnotra.audioplayers.Dialog.MaxVideoCreateNewPlaylistDialog;
import com.pelnotra.audioplayers.Dialog.MaxVideoDeleteDialog;
import com.pelnotra.audioplayers.Dialog.MaxVideoInfoDialog;
import com.pelnotra.audioplayers.Dialog.MaxVideoMultiInfoDialog;
import com.pelnotra.audioplayers.Equalizer.MaxVideoEqualizerActivity;
import com.pelnotra.audioplayers.Equalizer.MaxVideoEqualizerActivityTest;
import com.pelnotra.audioplayers.Equalizer.MaxVideoSettings;

import dialogs.SortDialog;

import widgets.SongView;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import com.pelnotra.audioplayers.Mp3Cutter.MycreationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPopupMenu;

import player.MusicPage;
import player.PlaybackState;
import player.PlayerManager;

@RunWith(RobolectricTestRunner.class)
public class MusicMainActivityTest {

    /**
     * Kept so a test can pause, stop and destroy the activity and then build a fresh one with
     * start.
     */
    ActivityController<MusicMainActivity> controller;
    MusicMainActivity activity;

    @Before
    public void setUp() throws Exception {
        // Started before any activity is built, and tearDown removes the ads_list answer it may
        // have been given.
        MakerServerFixture.start();
        MainApplication.adsResponse = null;
        // Player and playback state are static and outlive each test, so they are reset here and
        // in tearDown. This keeps one test's song, queue, repeat or shuffle from leaking into the
        // next.
        PlayerManager.getInstance().release(null, false, false);
        PlaybackState.currentSong = null;
        PlaybackState.playlist.clear();
        PlaybackState.queue.clear();
        PlayerManager.repeatMode = 0;
        PlayerManager.shuffleEnabled = false;
        MusicTestStore.register();
        // The seeded rows put Alpha and Bravo under Music/Rock in album First, and Charlie under
        // Music/Jazz in album Second, with Ann given for Alpha and Charlie. Every row order and
        // count asserted below rests on these three songs.
        MusicTestStore.addSong("Music/Rock", "Alpha", "Ann", 1, "First", 3);
        MusicTestStore.addSong("Music/Rock", "Bravo", "Bob", 1, "First", 2);
        MusicTestStore.addSong("Music/Jazz", "Charlie", "Ann", 2, "Second", 1);
    }

    @After
    public void tearDown() throws Exception {
        // Drops the server answer that theDrawerStripShowsTheServersSongs sets, so later tests
        // start without it.
        MakerServerFixture.remove("ads_list");
        MainApplication.adsResponse = null;
        PlayerManager.getInstance().release(null, false, false);
        PlaybackState.currentSong = null;
        PlayerManager.repeatMode = 0;
        PlayerManager.shuffleEnabled = false;
    }

    void start() {
        // setup runs create, start and resume, and the idle afterwards lets the loading posted to
        // the main looper finish before views are read.
        controller = Robolectric.buildActivity(MusicMainActivity.class).setup();
        activity = controller.get();
        idle();
    }

    void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Shows the page and returns its list (or its nested song list when that one shows).
     */
    RecyclerView page(int index) {
        activity.viewPager.setCurrentItem(index);
        idle();
        MusicPage page = (MusicPage) activity.pagerAdapter.getItem(index);
        // When a page has opened an album, artist, folder or playlist, its nested song list is the
        // visible one and is returned instead.
        RecyclerView list = page.songsListView.getVisibility() == View.VISIBLE ? page.songsListView : page.listView;
        // Exact 480 by 800 specs give the list a real size, so the layout pass creates its rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list;
    }

    String rowText(RecyclerView list, int row) {
        return ((TextView) list.getChildAt(row).findViewById(R.id.tv_foldername)).getText().toString();
    }

    @Test
    public void eachPageListsItsItemsFromTheMediaStore() {
        start();
        // Nothing has been marked favourite or saved as a playlist yet, so both pages start empty.
        assertEquals(0, page(0).getAdapter().getItemCount());
        assertEquals(0, page(1).getAdapter().getItemCount());
        RecyclerView albums = page(2);
        assertEquals(2, albums.getAdapter().getItemCount());
        // Before any sort is chosen, Second is listed ahead of First.
        assertEquals("Second", rowText(albums, 0));
        assertEquals(2, page(3).getAdapter().getItemCount());
        RecyclerView songs = page(4);
        assertEquals(3, songs.getAdapter().getItemCount());
        assertEquals("Charlie", rowText(songs, 0));
        RecyclerView folders = page(5);
        assertEquals(2, folders.getAdapter().getItemCount());
        assertEquals("Jazz", rowText(folders, 0));
    }

    @Test
    public void tappingASongPlaysItAndThePanelShowsIt() {
        start();
        RecyclerView songs = page(4);
        // Row 1 of the songs page is Bravo, because Charlie is row 0.
        songs.getChildAt(1).performClick();
        idle();
        assertTrue(PlayerManager.getInstance().mediaPlayer.isPlaying());
        assertEquals("Bravo", PlaybackState.currentSong.title);
        assertEquals("Bravo", activity.bottomSongName.getText().toString());
        assertEquals("Bravo", activity.songTitleView.getText().toString());
        // 3:20 is the song's 200-second duration written as minutes and seconds.
        assertEquals("3:20", activity.totalTimeView.getText().toString());
        assertEquals(View.VISIBLE, activity.bottomPauseButton.getVisibility());
        assertFalse(PlayerManager.getInstance().isPaused);
    }

    void idleUntil(RecyclerView list, int count) throws InterruptedException {
        // Polls up to 100 times with 20 ms sleeps, about two seconds, until the adapter has at
        // least count items, then lays the list out. It never fails on its own and leaves that to
        // the caller's assertions.
        for (int i = 0; i < 100 && list.getAdapter().getItemCount() < count; i++) {
            Thread.sleep(20);
            idle();
        }
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
    }

    Dialog dialog(Class<? extends DialogFragment> type) {
        // Idles first so a dialog fragment committed by the preceding click is attached, then
        // returns the dialog of the first fragment of the given type.
        idle();
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return ((DialogFragment) fragment).getDialog();
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    Intent nextStarted() {
        // Each call removes the intent it returns, so consecutive calls read the started
        // activities in order.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void controlsWorkAndRepeatAndShuffleAreKeptAcrossRestarts() throws Exception {
        start();
        page(4).getChildAt(0).performClick();
        idle();
        activity.pauseButton.performClick();
        idle();
        assertFalse(PlayerManager.getInstance().mediaPlayer.isPlaying());
        assertEquals(View.VISIBLE, activity.playButton.getVisibility());
        activity.playButton.performClick();
        idle();
        assertTrue(PlayerManager.getInstance().mediaPlayer.isPlaying());
        activity.nextButton.performClick();
        idle();
        assertEquals("Bravo", activity.songTitleView.getText().toString());
        // Opening the asset for the current background index throws if that image is missing, so
        // this checks that the index names a real file.
        activity.getAssets().open("musiclist/" + activity.backgroundImages[activity.backgroundIndex]).close();
        activity.bottomPreviousButton.performClick();
        idle();
        assertEquals("Charlie", activity.bottomSongName.getText().toString());
        // Progress 25 must land at 50000 ms, a quarter of the 200 s song.
        activity.sliderSeekBar.setProgress(25);
        activity.onStopTrackingTouch(activity.sliderSeekBar);
        idle();
        assertEquals(50000, PlayerManager.getInstance().mediaPlayer.getCurrentPosition());
        activity.repeatButton.performClick();
        activity.shuffleButton.performClick();
        assertEquals(1, PlayerManager.repeatMode);
        assertEquals(3, PlaybackState.queue.size());
        // The activity is destroyed and the static modes cleared, as a new process would have
        // them. The selected buttons after start must therefore come from saved state.
        controller.pause().stop().destroy();
        PlayerManager.repeatMode = 0;
        PlayerManager.shuffleEnabled = false;
        start();
        assertTrue(activity.repeatButton.isSelected());
        assertTrue(activity.shuffleButton.isSelected());
        assertEquals(1, PlayerManager.repeatMode);
        assertTrue(PlayerManager.shuffleEnabled);
    }

    @Test
    public void theLastSongIsRestoredAtStart() {
        start();
        // Row 2 is Alpha. After a rebuild with no current song, the panel must show it from saved
        // state, and the bottom play button must start it.
        page(4).getChildAt(2).performClick();
        idle();
        controller.pause().stop().destroy();
        PlaybackState.currentSong = null;
        start();
        assertEquals("Alpha", activity.bottomSongName.getText().toString());
        activity.bottomPlayButton.performClick();
        idle();
        assertTrue(PlayerManager.getInstance().mediaPlayer.isPlaying());
        assertEquals("Alpha", PlaybackState.currentSong.title);
    }

    @Test
    public void aFavouriteSongShowsOnTheFavouritesPage() {
        start();
        page(4).getChildAt(0).performClick();
        idle();
        // Favourite marks the playing song, Charlie, and pressing it again on the same song
        // removes it.
        activity.favoriteButton.performClick();
        RecyclerView favourites = page(0);
        assertEquals(1, favourites.getAdapter().getItemCount());
        assertEquals("Charlie", rowText(favourites, 0));
        page(4).getChildAt(0).performClick();
        idle();
        activity.favoriteButton.performClick();
        assertEquals(0, page(0).getAdapter().getItemCount());
    }

    @Test
    public void aNewPlaylistGetsItsSongsAndPlaysThem() throws Exception {
        start();
        RecyclerView playlists = page(1);
        // The create dialog names the playlist and starts AddSongPlaylistActivity. Robolectric
        // only records that intent, so the test builds the picker from it.
        activity.playlistFragment.addButton.performClick();
        Dialog create = dialog(MaxVideoCreateNewPlaylistDialog.class);
        ((EditText) create.findViewById(R.id.editText)).setText("Road");
        create.findViewById(R.id.btn_rename).performClick();
        Intent intent = nextStarted();
        assertEquals(AddSongPlaylistActivity.class.getName(), intent.getComponent().getClassName());
        AddSongPlaylistActivity picker = Robolectric.buildActivity(AddSongPlaylistActivity.class, intent).setup().get();
        RecyclerView rows = picker.findViewById(R.id.rv_playlist);
        // The picker loads its rows in the background, so the test waits for all three before
        // clicking.
        idleUntil(rows, 3);
        rows.getChildAt(0).performClick();
        rows.getChildAt(2).performClick();
        picker.findViewById(R.id.iv_done).performClick();
        assertTrue(picker.isFinishing());
        // Pausing and resuming lets the activity reload its playlists after the picker finishes.
        controller.pause().resume();
        playlists = page(1);
        assertEquals(1, playlists.getAdapter().getItemCount());
        assertEquals("Road", rowText(playlists, 0));
        // Opening the playlist shows its two chosen songs in page 1's nested list.
        playlists.getChildAt(0).performClick();
        RecyclerView songs = page(1);
        assertEquals(2, songs.getAdapter().getItemCount());
        songs.getChildAt(1).performClick();
        idle();
        assertEquals("Charlie", PlaybackState.currentSong.title);
        assertTrue(PlayerManager.getInstance().mediaPlayer.isPlaying());
        // With the playlist open, the add button starts the picker flagged existPlaylist, and the
        // song picked there joins the same playlist, giving three.
        activity.playlistFragment.addButton.performClick();
        intent = nextStarted();
        assertTrue(intent.getBooleanExtra("existPlaylist", false));
        picker = Robolectric.buildActivity(AddSongPlaylistActivity.class, intent).setup().get();
        rows = picker.findViewById(R.id.rv_playlist);
        idleUntil(rows, 3);
        rows.getChildAt(1).performClick();
        picker.findViewById(R.id.iv_done).performClick();
        controller.pause().resume();
        assertEquals(3, page(1).getAdapter().getItemCount());
    }

    @Test
    public void albumsArtistsAndFoldersOpenToTheirSongsAndBackLeavesThem() {
        start();
        // Row 1 of the albums page is First, which holds Alpha and Bravo.
        page(2).getChildAt(1).performClick();
        RecyclerView albumSongs = page(2);
        assertEquals(2, albumSongs.getAdapter().getItemCount());
        // Back leaves the album's songs and shows both albums again.
        activity.onBackPressed();
        assertEquals(2, page(2).getAdapter().getItemCount());
        // Bob has only Bravo, so the artist at row 0 with two songs, Charlie first, is Ann.
        page(3).getChildAt(0).performClick();
        RecyclerView artistSongs = page(3);
        assertEquals(2, artistSongs.getAdapter().getItemCount());
        assertEquals("Charlie", rowText(artistSongs, 0));
        activity.onBackPressed();
        assertEquals(View.VISIBLE, activity.artistFragment.artistsView.getVisibility());
        // Row 1 of the folders page is Rock, since Jazz is row 0. It holds Alpha and Bravo, with
        // Bravo first.
        page(5).getChildAt(1).performClick();
        RecyclerView folderSongs = page(5);
        assertEquals(2, folderSongs.getAdapter().getItemCount());
        folderSongs.getChildAt(0).performClick();
        idle();
        assertEquals("Bravo", PlaybackState.currentSong.title);
        activity.onBackPressed();
        assertEquals(View.GONE, activity.folderFragment.folderView.getVisibility());
    }

    @Test
    public void searchFiltersTheShownPage() {
        start();
        page(4);
        activity.searchButton.performClick();
        // "BR" matching Bravo shows that the filter ignores case, and pressing the search button
        // again restores all three rows.
        activity.searchView.setText("BR");
        assertEquals(1, page(4).getAdapter().getItemCount());
        assertEquals("Bravo", rowText(page(4), 0));
        activity.searchButton.performClick();
        assertEquals(3, page(4).getAdapter().getItemCount());
    }

    @Test
    public void selectedSongsAreDeletedSharedAndShownFromTheSelectionBar() {
        start();
        RecyclerView songs = page(4);
        File charlie = new File(activity.audioFragment.songs.get(0).path);
        songs.getChildAt(0).performLongClick();
        assertEquals(View.VISIBLE, activity.selectionMenu.getVisibility());
        // Select all marks all three songs, then tapping row 2 (Alpha) unmarks it. That leaves
        // Charlie and Bravo for the info and delete steps.
        activity.selectAllButton.performClick();
        songs.getChildAt(2).performClick();
        activity.infoLayout.performClick();
        assertEquals("2 Audios", ((TextView) dialog(MaxVideoMultiInfoDialog.class).findViewById(R.id.tv_count)).getText().toString());
        activity.deleteLayout.performClick();
        dialog(MaxVideoDeleteDialog.class).findViewById(R.id.btn_delete).performClick();
        idle();
        assertFalse(charlie.exists());
        // Only Alpha is left, and the selection bar closes after the delete.
        assertEquals(1, page(4).getAdapter().getItemCount());
        assertEquals("Alpha", rowText(page(4), 0));
        assertEquals(View.GONE, activity.selectionMenu.getVisibility());
        page(4).getChildAt(0).performLongClick();
        activity.shareLayout.performClick();
        // Share starts a chooser, and the send intent carrying the selected files is held in its
        // EXTRA_INTENT.
        Intent share = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(1, share.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());
        // With a single song selected, info shows the single-song dialog instead of the multi-song
        // one.
        activity.infoLayout.performClick();
        assertTrue(dialog(MaxVideoInfoDialog.class).isShowing());
        // Back clears the selection mark on the song and hides the bar.
        activity.onBackPressed();
        assertFalse(activity.audioFragment.songs.get(0).selected);
        assertEquals(View.GONE, activity.selectionMenu.getVisibility());
    }

    @Test
    public void sortReordersTheAlbums() {
        start();
        assertEquals("Second", rowText(page(2), 0));
        activity.tintButton.performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // The popup's listener is called directly with the sort item, which shows SortDialog.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.short_by));
        Dialog sort = dialog(SortDialog.class);
        ((RadioGroup) sort.findViewById(R.id.rg_sort)).check(R.id.rb_name_asc);
        sort.findViewById(R.id.tv_sort_ok).performClick();
        idle();
        // rb_name_asc is stored as sort order 1, and the albums then list First before Second.
        assertEquals(1, MainApplication.getSortOrder(activity));
        assertEquals("First", rowText(page(2), 0));
    }

    @Test
    public void drawerItemsOpenTheirScreens() {
        start();
        activity.navVideo.performClick();
        Intent intent = nextStarted();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        // Video, gallery and Mp3 cutter all open MainActivity and differ only in fragmentIndex: 0,
        // 1 and 3.
        assertEquals(0, intent.getIntExtra("fragmentIndex", -1));
        activity.navGallery.performClick();
        assertEquals(1, nextStarted().getIntExtra("fragmentIndex", -1));
        activity.navMp3Cutter.performClick();
        assertEquals(3, nextStarted().getIntExtra("fragmentIndex", -1));
        activity.navMyCreation.performClick();
        intent = nextStarted();
        assertEquals(MycreationActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getBooleanExtra("backboolean", false));
        activity.navShare.performClick();
        assertEquals(Intent.ACTION_CHOOSER, nextStarted().getAction());
        activity.navRateUs.performClick();
        assertEquals(Uri.parse("market://details?id=com.pelnotra.audioplayers"), nextStarted().getData());
        activity.navMoreApps.performClick();
        assertEquals(AdsActivity.class.getName(), nextStarted().getComponent().getClassName());
        // A song is played first so the player has an audio session id to pass to the equalizer.
        page(4).getChildAt(0).performClick();
        idle();
        activity.equalizerButton.performClick();
        intent = nextStarted();
        assertEquals(MaxVideoEqualizerActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(PlayerManager.getInstance().mediaPlayer.getAudioSessionId(), intent.getIntExtra("audio_session_id", -1));
    }

    /**
     * The equalizer and effect shadows from MaxVideoEqualizerActivityTest replace the device audio
     * effects so the equalizer screen can start under Robolectric.
     */
    @Test
    @Config(shadows = {MaxVideoEqualizerActivityTest.DeviceEqualizer.class, MaxVideoEqualizerActivityTest.DeviceEffect.class})
    public void theEqualizerScreensPresetIsKeptAcrossARestart() {
        start();
        page(4).getChildAt(0).performClick();
        idle();
        activity.equalizerButton.performClick();
        // Built from the intent the equalizer button started, so it receives the player's session
        // id.
        MaxVideoEqualizerActivity equalizer = Robolectric.buildActivity(MaxVideoEqualizerActivity.class, nextStarted()).setup().get();
        idle();
        ((RecyclerView) equalizer.findViewById(R.id.recy_equalizer)).findViewHolderForAdapterPosition(2).itemView.performClick();
        // Picking the preset at adapter position 2 must persist both the preset index and its five
        // band positions, and start restores them after the destroy.
        controller.pause().stop().destroy();
        // a new process starts with the screen's defaults
        MaxVideoSettings.presetPos = 0;
        MaxVideoSettings.seekbarpos = new int[5];
        start();
        assertEquals(2, MaxVideoSettings.presetPos);
        assertArrayEquals(new int[]{-400, 0, 700, -300, 200}, MaxVideoSettings.seekbarpos);
    }

    @Test
    public void theDrawerStripShowsTheServersSongs() throws Exception {
        // The fixture answers the ads_list request with one song entry.
        MakerServerFixture.answer("ads_list", "{\"songs\": [{\"appName\": \"Tune One\", \"iconUrl\": \"\", \"packageName\": \"com.example.tune\"}]}");
        start();
        // The strip is filled from a background request, so the test polls until it becomes
        // visible.
        MakerServerFixture.idleUntil(() -> activity.scrollLayout.getVisibility() == View.VISIBLE);
        SongView song = (SongView) activity.scrollLayout.getChildAt(0);
        // Child 1 of a SongView holds the app name.
        assertEquals("Tune One", ((TextView) song.getChildAt(1)).getText().toString());
        song.performClick();
        // Tapping the entry opens the Play Store page for its packageName.
        assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=com.example.tune"), nextStarted().getData());
    }

    @Test
    public void backCollapsesThePanelThenAsksBeforeExit() {
        start();
        page(4).getChildAt(0).performClick();
        idle();
        // Opening the panel needs a current song, which is why row 0 is clicked first.
        activity.openPanelLayout.performClick();
        assertTrue(activity.panelExpanded);
        // The first back only collapses the expanded panel and keeps the activity running. The
        // second shows ExitDialog, and only its yes button finishes the activity.
        activity.onBackPressed();
        assertEquals(SlidingUpPanelLayout.PanelState.COLLAPSED, activity.slidingLayout.getPanelState());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        dialog(ExitDialog.class).findViewById(R.id.d_exit_tv_yes).performClick();
        assertTrue(activity.isFinishing());
    }
}
