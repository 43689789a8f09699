/*
 * Drives MainMusicTabActivity under Robolectric against MusicTabTestStore. setUp seeds the store
 * with three songs by two artists (Ann, Bob) on three albums, and the tests check the lists, the
 * player panel, selection actions, row menus and dialogs. The tests share the singleton
 * MaxVideoMediaController, so setUp and tearDown both call cleanupPlayer to keep one test's
 * playback out of the next. The helpers build on each other: open taps a tab and returns the
 * laid-out list of activity.lastFragCall, play and click tap and then idle, and choose opens a
 * row's popup and picks an item by position. tearDown destroys controller, so a test that destroys
 * it itself builds a new one before it returns.
 */
package com.pelnotra.audioplayers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Method;
import java.time.Duration;
import javax.imageio.ImageIO;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.pelnotra.audioplayers.Activity.MaxVideoSearchMusicActivity;
import com.pelnotra.audioplayers.AppUpdate.ExitDialog;
import com.pelnotra.audioplayers.AudioPlayer.DBHelper.MaxVideoFavoritePlayTableHelper;
import com.pelnotra.audioplayers.AudioPlayer.DBHelper.MaxVideoPlayListPlayTableHelper;
import com.pelnotra.audioplayers.AudioPlayer.MaxVideoMediaController;
import com.pelnotra.audioplayers.AudioPlayer.MaxVideoMusicPlayerReceiver;
import com.pelnotra.audioplayers.AudioPlayer.MaxVideoMusicPreferance;
import com.pelnotra.audioplayers.DataLoaderss.OpenHelper;
import com.pelnotra.audioplayers.Equalizer.MaxVideoEqualizerActivity;
import com.pelnotra.audioplayers.Model.MaxVideoSongDetail;
import com.pelnotra.audioplayers.Dialog.MaxVideoDeleteDialog;
import com.pelnotra.audioplayers.Dialog.MaxVideoDirectoryDialog;
import com.pelnotra.audioplayers.Dialog.MaxVideoInfoDialog;
import com.pelnotra.audioplayers.Widget.ArcSeekBar;
import com.pelnotra.audioplayers.fragment.AlbumAudioBottomFragment;
import com.pelnotra.audioplayers.fragment.ArtistBottomFragment;
import com.pelnotra.audioplayers.fragment.HistoryFragment;
import com.pelnotra.audioplayers.fragment.HorizontalAlbumAudioFragment;
import com.pelnotra.audioplayers.fragment.HorizontalArtistAudioFragment;
import com.pelnotra.audioplayers.fragment.MostPlayFragment;
import com.pelnotra.audioplayers.fragment.MusicFavoriteAudioFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainMusicTabActivityTest {

    /**
     * Held so tearDown and the restart tests can drive the lifecycle; it must point at a live
     * activity when each test ends.
     */
    ActivityController<MainMusicTabActivity> controller;
    MainMusicTabActivity activity;

    @Before
    public void setUp() throws Exception {
        // System properties outlive a test class, so the value is set before the screen is built
        // and replaces any url another class left behind.
        System.setProperty("audioplayers.server", "http://127.0.0.1:9/");
        // The player is a singleton, so a song left playing by an earlier test is cleared before
        // the screen reads it.
        MaxVideoMediaController.getInstance().cleanupPlayer(null, false, false);
        // The store is registered and filled before the activity is built, so its first queries
        // already see Alpha, Bravo and Charlie.
        MusicTabTestStore.register();
        MusicTabTestStore.addSong("Alpha", "Ann", 1, "First", 11);
        MusicTabTestStore.addSong("Bravo", "Bob", 2, "Second", 12);
        MusicTabTestStore.addSong("Charlie", "Ann", 1, "Third", 13);
        // setup() runs create through resume, and the idle below lets the first queries post their
        // results.
        controller = Robolectric.buildActivity(MainMusicTabActivity.class).setup();
        activity = controller.get();
        idle();
    }

    @After
    public void tearDown() {
        // The screen leaves the player's observers, which outlive the test.
        controller.pause().stop().destroy();
        MaxVideoMediaController.getInstance().cleanupPlayer(null, false, false);
    }

    void idle() throws InterruptedException {
        // The album and artist strips query on AsyncQueryHandler's worker thread.
        for (int i = 0; i < 5; i++) {
            // Each round runs what is queued on the main looper, then sleeps 20 ms so worker
            // results can be posted; five rounds and a final idle let chained query and update
            // steps finish.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    RecyclerView list(Fragment fragment, int id) {
        RecyclerView list = fragment.getView().findViewById(id);
        // An unmeasured RecyclerView has no child rows, so getChildAt would return null; a fixed
        // 480 by 800 pass makes it bind the rows that fit.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list;
    }

    String text(RecyclerView list, int row) {
        // Rows are read through their child views, so list must have laid the RecyclerView out
        // first; album rows use the same name view.
        return ((TextView) list.getChildAt(row).findViewById(R.id.inflate_allsong_textsongname)).getText().toString();
    }

    @Test
    public void homeShowsArtistsAndAlbumsFromTheMediaStore() throws Exception {
        RecyclerView artists = list(activity.horizontalArtistAudioFragment, R.id.rv_music_albums);
        // Ann and Bob give two artists; albums First, Second and Third give three.
        assertEquals(2, artists.getAdapter().getItemCount());
        RecyclerView albums = list(activity.horizontalAlbumAudioFragment, R.id.rv_music_albums);
        assertEquals(3, albums.getAdapter().getItemCount());
        assertTrue(activity.horizontalFavoriteAudioFragment.isAdded());
    }

    MaxVideoDeleteDialog deleteDialog() {
        // get() throws when no delete dialog is among the fragments, which fails the test at the
        // point the dialog was expected.
        return (MaxVideoDeleteDialog) activity.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof MaxVideoDeleteDialog).findFirst().get();
    }

    @Test
    public void aSongDeletedFromAnAlbumLeavesItsListAtOnce() throws Exception {
        // Delta joins album First, so that album holds two songs and one must remain after the
        // delete.
        MusicTabTestStore.addSong("Delta", "Ann", 1, "First", 11);
        RecyclerView albums = open(R.id.ll_bot_albums, R.id.rv_music_albums);
        for (int i = 0; i < albums.getChildCount(); i++) {
            if (text(albums, i).equals("First")) {
                albums.getChildAt(i).performClick();
            }
        }
        // The album's song list fills asynchronously, so the test polls until it becomes visible
        // before laying it out.
        TestViews.waitFor(() -> activity.lastFragCall.getView().findViewById(R.id.rv_music).getVisibility() == View.VISIBLE);
        RecyclerView songs = list(activity.lastFragCall, R.id.rv_music);
        String deleted = text(songs, 0);
        String kept = text(songs, 1);
        // Item 3 of a song row's menu is delete; the file and the row must both go.
        choose(songs.getChildAt(0).findViewById(R.id.img_moreicon), 3);
        deleteDialog().getDialog().findViewById(R.id.btn_delete).performClick();
        idle();
        // The list is laid out again so the child rows reflect the removal.
        songs = list(activity.lastFragCall, R.id.rv_music);
        assertFalse(new File(Environment.getExternalStorageDirectory(), "Music/" + deleted + ".mp3").exists());
        assertEquals(1, songs.getChildCount());
        assertEquals(kept, text(songs, 0));
    }

    @Test
    public void albumAndArtistQueriesEndingAfterTheScreenIsGoneAreDropped() throws Exception {
        open(R.id.ll_bot_albums, R.id.rv_music_albums);
        // The adapters are captured while the screen is alive, since their query handlers are used
        // after it is destroyed.
        AlbumAudioBottomFragment.AlbumRecyclerAdapterMaxVideo tab = (AlbumAudioBottomFragment.AlbumRecyclerAdapterMaxVideo) list(activity.lastFragCall, R.id.rv_music_albums).getAdapter();
        HorizontalAlbumAudioFragment.AlbumRecyclerAdapterMaxVideo albums = (HorizontalAlbumAudioFragment.AlbumRecyclerAdapterMaxVideo) list(activity.horizontalAlbumAudioFragment, R.id.rv_music_albums).getAdapter();
        HorizontalArtistAudioFragment.ArtistRecyclerAdapterMaxVideo artists = (HorizontalArtistAudioFragment.ArtistRecyclerAdapterMaxVideo) list(activity.horizontalArtistAudioFragment, R.id.rv_music_albums).getAdapter();
        // After destroy, the queries below finish into a screen that is gone, and the assertion
        // requires all three adapters to stay at zero items.
        controller.pause().stop().destroy();
        // the user has left; the queries of the three lists end only now
        tab.getQueryHandler().startQuery(0, null, MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI, null, null, null, null);
        albums.getQueryHandler().startQuery(0, null, MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI, null, null, null, null);
        artists.getQueryHandler().startQuery(0, null, MediaStore.Audio.Artists.EXTERNAL_CONTENT_URI, null, null, null, null);
        idle();
        assertEquals(0, tab.getItemCount() + albums.getItemCount() + artists.getItemCount());
        // tearDown destroys controller, so a fresh screen is built for it.
        controller = Robolectric.buildActivity(MainMusicTabActivity.class).setup();
    }

    @Test
    public void favouritesLeaveSelectingAfterABulkDeleteAndKeepTheirDataWhenCopiedIntoTheirFolder() throws Exception {
        File music = new File(Environment.getExternalStorageDirectory(), "Music");
        MaxVideoFavoritePlayTableHelper favourites = new MaxVideoFavoritePlayTableHelper(activity);
        // Both favourites point at seeded files under Music with a 200000 ms duration.
        favourites.inserSong(new MaxVideoSongDetail(1, 11, "Ann", "Alpha", new File(music, "Alpha.mp3").getPath(), "Alpha.mp3", "200000"));
        favourites.inserSong(new MaxVideoSongDetail(2, 12, "Bob", "Bravo", new File(music, "Bravo.mp3").getPath(), "Bravo.mp3", "200000"));
        // getData reloads the favourite list so the two inserted rows appear.
        activity.horizontalFavoriteAudioFragment.getData();
        RecyclerView favs = list(activity.horizontalFavoriteAudioFragment, R.id.rv_music);
        // A long press starts selection with row 0 chosen; deleting it must leave one row and end
        // selection mode.
        favs.getChildAt(0).performLongClick();
        idle();
        click(R.id.tv_select_delete);
        deleteDialog().getDialog().findViewById(R.id.btn_delete).performClick();
        // One second of simulated time lets delayed work after the delete run before the list is
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        favs = list(activity.horizontalFavoriteAudioFragment, R.id.rv_music);
        assertEquals(1, favs.getChildCount());
        // The selection marker must be hidden on the remaining row, showing that selection mode
        // ended.
        assertEquals(View.GONE, favs.getChildAt(0).findViewById(R.id.iv_select).getVisibility());

        // A second selection then copies the favourite back into Music, its own folder.
        favs.getChildAt(0).performLongClick();
        idle();
        click(R.id.tv_select_copy);
        pickFolder("Music");
        // Both files keep length 10, so copying a file onto itself must not empty it.
        assertEquals(10, new File(music, "Alpha.mp3").length());
        assertEquals(10, new File(music, "Bravo.mp3").length());
    }

    RecyclerView open(int tab, int listId) throws Exception {
        activity.findViewById(tab).performClick();
        idle();
        // Each tab shows its list in container_bottom, so it must be visible before lastFragCall
        // is read.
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
        // Row 0 is Ann, whose two songs Alpha and Charlie fill the next list.
        artists.getChildAt(0).performClick();
        idle();
        RecyclerView annSongs = list(activity.lastFragCall, R.id.rv_music);
        assertEquals(2, annSongs.getAdapter().getItemCount());
        // Back from an artist's songs returns to the artist list, which must be visible again.
        activity.onBackPressed();
        assertEquals(View.VISIBLE, artists.getVisibility());
        RecyclerView playlists = open(R.id.ll_bot_play_list, R.id.rv_music);
        // No playlist has been created yet, so the list is empty.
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
        // Row 1 is Bravo, since the songs list runs Charlie, Bravo, then the ad slot, then Alpha.
        songs.getChildAt(1).performClick();
        idle();
        MaxVideoMediaController player = MaxVideoMediaController.getInstance();
        assertEquals("Bravo", player.getPlayingSongDetail().getTitle());
        assertTrue(player.getAudioPlayer().isPlaying());
        assertEquals("Bravo", activity.txt_playesongname.getText().toString());
        assertEquals("Bob", activity.txt_songartistname.getText().toString());
        assertEquals("Bravo", activity.tv_view_song_title.getText().toString());
        // The song lasts 200000 ms, which the panel shows as 3:20.
        assertEquals("3:20", activity.tv_view_song_totle_time.getText().toString());
        assertEquals(View.VISIBLE, activity.bottombar_pause.getVisibility());
        // 100000 ms is halfway through the song, so the bar should read about 50 and the clock
        // 1:40; the ranges allow for the second of playback the idle adds.
        shadowOf(player.getAudioPlayer()).setCurrentPosition(100000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(activity.seekbar_view.getProgress() >= 50 && activity.seekbar_view.getProgress() < 55);
        assertTrue(activity.tv_view_song_time.getText().toString().startsWith("1:4"));
    }

    /**
     * Every test instance gets the same singleton, so state set in one test lasts unless
     * cleanupPlayer or the test resets it.
     */
    MaxVideoMediaController player = MaxVideoMediaController.getInstance();

    /**
     * Row 0 plays Charlie, row 1 Bravo.
     */
    void play(int row) throws Exception {
        RecyclerView songs = open(R.id.ll_bot_songs, R.id.rv_music);
        songs.getChildAt(row).performClick();
        idle();
    }

    void click(int id) throws Exception {
        activity.findViewById(id).performClick();
        idle();
    }

    @Test
    public void aSecondCloseFromTheNotificationLeavesTheScreenUpAndTheArtShowsOnIconAndBackdrop() throws Exception {
        play(1);
        Intent close = new Intent("com.pelnotra.audioplayers.musicplayer.close");
        // The first close stops the song; the second must not tear down the screen, and afterwards
        // the player is null and the play button shows.
        new MaxVideoMusicPlayerReceiver().onReceive(activity, close);
        new MaxVideoMusicPlayerReceiver().onReceive(activity, close);
        assertNull(player.getAudioPlayer());
        assertEquals(View.VISIBLE, activity.bottombar_play.getVisibility());

        File art = new File(Environment.getExternalStorageDirectory(), "art.png");
        // An 8 by 8 PNG is written to external storage so the art loader has a real image to
        // decode.
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", art);
        activity.onMusicSelect(art.getPath(), "Bravo", "Bob", 2);
        // Art loads asynchronously; up to 100 idle rounds run until both the icon and the blurred
        // backdrop have a drawable.
        for (int i = 0; i < 100 && (activity.iv_music_icon.getDrawable() == null || activity.iv_image_blur.getDrawable() == null); i++) {
            idle();
        }
        assertNotNull(activity.iv_image_blur.getDrawable());
        assertNotNull(activity.iv_music_icon.getDrawable());
    }

    @Test
    public void controlsWorkAndRepeatAndShuffleAreKeptAcrossRestarts() throws Exception {
        play(0);
        assertEquals("Charlie", player.getPlayingSongDetail().getTitle());
        click(R.id.iv_sp_pause);
        assertTrue(player.isAudioPaused());
        click(R.id.iv_sp_play);
        assertFalse(player.isAudioPaused());
        click(R.id.iv_sp_next);
        // With Charlie, Bravo, Alpha as the queue, next from Charlie gives Bravo and previous
        // returns to Charlie.
        assertEquals("Bravo", player.getPlayingSongDetail().getTitle());
        click(R.id.bottombar_previous);
        assertEquals("Charlie", player.getPlayingSongDetail().getTitle());
        // setProgressInternal is hidden, so reflection calls it with fromUser true; the seek bar's
        // listener then treats 50 as a user seek.
        Method seek = ProgressBar.class.getDeclaredMethod("setProgressInternal", int.class, boolean.class, boolean.class);
        seek.setAccessible(true);
        seek.invoke(activity.seekbar_view, 50, true, false);
        idle();
        // Progress 50 on the 200000 ms song maps to 100000 ms, within 1000 ms.
        assertEquals(100000, player.getAudioPlayer().getCurrentPosition(), 1000);

        click(R.id.iv_sp_repeat);
        // One tap on repeat sets repeatMode to 1.
        assertEquals(1, player.repeatMode);
        click(R.id.ll_shuffle);
        assertTrue(player.shuffleMusic);
        assertTrue(player.getAudioPlayer().isPlaying());
        controller.pause().stop().destroy();
        // The singleton fields are reset after the screen is destroyed, so the new screen must
        // restore repeat and shuffle on its own for the checks below to pass.
        player.repeatMode = 0;
        player.shuffleMusic = false;
        controller = Robolectric.buildActivity(MainMusicTabActivity.class).setup();
        activity = controller.get();
        assertEquals(1, player.repeatMode);
        assertTrue(player.shuffleMusic);
        assertTrue(activity.iv_sp_repeat.isSelected());
        assertTrue(activity.iv_sp_shuffle.isSelected());
    }

    void touch(View view, int action, float x, float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    @Test
    public void volumeArcFavouriteAndPlaylists() throws Exception {
        ArcSeekBar arc = activity.arcSeekBar1;
        arc.layout(0, 0, 200, 200);
        // The arc is laid out as 200 by 200; a drag from the centre to the bottom-right corner
        // must set the stream to its maximum and store it as the Volume preference.
        int max = activity.audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        touch(arc, MotionEvent.ACTION_DOWN, 100, 100);
        touch(arc, MotionEvent.ACTION_MOVE, 200, 200);
        touch(arc, MotionEvent.ACTION_UP, 200, 200);
        assertEquals(max, activity.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(max, MainApplication.getPreference(activity, "Volume", 10));

        play(1);
        MaxVideoFavoritePlayTableHelper favourites = new MaxVideoFavoritePlayTableHelper(activity);
        // The first tap adds the playing song to favourites and the second removes it.
        click(R.id.ll_fav_click);
        assertEquals("Bravo", favourites.getFavoriteSongList(activity).get(0).getTitle());
        click(R.id.ll_fav_click);
        assertEquals(0, favourites.getFavoriteSongList(activity).size());

        click(R.id.ll_play_list_music);
        activity.mDialog.findViewById(R.id.ll_create_folder).performClick();
        idle();
        // The create-playlist dialog was added last, so it is taken from the end of the fragment
        // list.
        DialogFragment create = (DialogFragment) activity.getSupportFragmentManager().getFragments().get(activity.getSupportFragmentManager().getFragments().size() - 1);
        ((EditText) create.getDialog().findViewById(R.id.editText)).setText("Road");
        create.getDialog().findViewById(R.id.btn_rename).performClick();
        idle();
        MaxVideoPlayListPlayTableHelper playlists = new MaxVideoPlayListPlayTableHelper(activity);
        // The new playlist Road holds the song playing when it was created, Bravo.
        assertEquals("Road", playlists.getPlaylists().get(0).getPlaylistName());
        assertEquals(1, playlists.getPlaylists().get(0).getSongCount());
        assertFalse(activity.mDialog.isShowing());

        // Next moves to Alpha, and tapping Road in the sheet adds Alpha to it, giving two songs.
        click(R.id.iv_sp_next);
        click(R.id.ll_play_list_music);
        activity.rv_playlist.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        activity.rv_playlist.layout(0, 0, 480, 800);
        activity.rv_playlist.getChildAt(0).performClick();
        idle();
        assertEquals(2, playlists.getPlaylists().get(0).getSongCount());

        // the playlist row's menu plays it from its first song
        assertEquals("Alpha", player.getPlayingSongDetail().getTitle());
        // Road holds Bravo then Alpha, so menu item 0 switches playback from Alpha back to Bravo
        // and leaves it unpaused.
        RecyclerView rows = open(R.id.ll_bot_play_list, R.id.rv_music);
        choose(rows.getChildAt(0).findViewById(R.id.img_moreicon), 0);
        assertEquals("Bravo", player.getPlayingSongDetail().getTitle());
        assertFalse(player.isAudioPaused());
    }

    @Test
    public void sleepTimerPausesTheSongAndClosesTheScreens() throws Exception {
        play(1);
        click(R.id.ll_show_timer);
        // Checking the switch starts the timer opened by ll_show_timer.
        activity.equalizer_switch.setChecked(true);
        // 30 s of simulated time leave the label at 00:29, and 31 s more run it out to done!,
        // which pauses the song and finishes the activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals("00:29", activity.tv_timer.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertEquals("done!", activity.tv_timer.getText().toString());
        assertTrue(player.isAudioPaused());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void shareSendsTheCurrentSongFile() throws Exception {
        play(1);
        click(R.id.iv_music_share);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream uri comes from the app's FileProvider authority and names the playing file,
        // Music/Bravo.mp3.
        assertEquals("com.pelnotra.audioplayers.fileProvider", uri.getAuthority());
        assertTrue(uri.getPath().endsWith("Music/Bravo.mp3"));
    }

    @Test
    public void queueShowsThePlaylistAndATapPlaysARow() throws Exception {
        play(0);
        click(R.id.ll_playing_queue);
        assertEquals(View.VISIBLE, activity.rl_view_playing_queue.getVisibility());
        RecyclerView queue = activity.rv_playing_list;
        queue.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        queue.layout(0, 0, 480, 800);
        // The queue lists all three songs with no ad slot, so row 2 is Alpha.
        assertEquals(3, queue.getAdapter().getItemCount());
        queue.getChildAt(2).performClick();
        idle();
        assertEquals("Alpha", player.getPlayingSongDetail().getTitle());
        activity.onBackPressed();
        idle();
        // Back closes the queue view before leaving the screen.
        assertEquals(View.GONE, activity.rl_view_playing_queue.getVisibility());
    }

    @Test
    public void aPlayedSongIsWrittenToHistoryAndBackLeadsHomeThenToTheExitPrompt() throws Exception {
        play(1);
        long id = player.getPlayingSongDetail().getId();
        // Playing a song records its id in history.
        assertTrue(new OpenHelper(activity).isHistory(id));
        // an entry whose song has left the MediaStore is not listed
        new OpenHelper(activity).insertHistory(99, "2026-12-16 03:00:00");
        click(R.id.iv_sp_next);
        RecyclerView history = open(R.id.ll_top_history, R.id.historyRecyclerview);
        assertEquals(1, history.getAdapter().getItemCount());
        // each entry's song lookup is closed
        assertFalse(MusicTabTestStore.songById.isEmpty());
        assertTrue(MusicTabTestStore.songById.stream().allMatch(Cursor::isClosed));
        history.getChildAt(0).performClick();
        idle();
        assertEquals(id, player.getPlayingSongDetail().getId());
        assertFalse(player.isAudioPaused());
        // Playing from history makes a queue of that one song.
        assertEquals(1, MaxVideoMusicPreferance.playlist.size());

        // the row menu: play, ringtone, information, delete, share
        View more = history.getChildAt(0).findViewById(R.id.linear_more);
        // Pausing first shows that menu item 0 starts playback again.
        click(R.id.iv_sp_pause);
        choose(more, 0);
        assertFalse(player.isAudioPaused());
        // Setting the ringtone needs WRITE_SETTINGS, so it is granted before item 1.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_SETTINGS);
        choose(more, 1);
        // The ringtone uri must end with the song's id.
        assertTrue(RingtoneManager.getActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_RINGTONE).toString().endsWith("/" + id));
        choose(more, 4);
        assertEquals(Intent.ACTION_SEND, shadowOf(activity).getNextStartedActivity().getAction());
        choose(more, 2);
        assertTrue(activity.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof MaxVideoInfoDialog));
        choose(more, 3);
        // Deleting the song removes its history entry, and the list empties.
        deleteDialog().getDialog().findViewById(R.id.btn_delete).performClick();
        idle();
        assertFalse(new OpenHelper(activity).isHistory(id));
        assertEquals(0, list(activity.lastFragCall, R.id.historyRecyclerview).getAdapter().getItemCount());
        // The first back hides container_bottom and shows the home layout; the second opens the
        // exit prompt.
        activity.onBackPressed();
        idle();
        assertEquals(View.GONE, activity.container_bottom.getVisibility());
        assertEquals(View.VISIBLE, activity.motionLayout.getVisibility());
        activity.onBackPressed();
        idle();
        ExitDialog exit = (ExitDialog) activity.getSupportFragmentManager().findFragmentByTag("");
        assertTrue(exit.getDialog().isShowing());
    }

    Dialog directoryDialog() {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            // Only a folder-dialog fragment that currently holds a dialog is returned, and the
            // test fails when there is none.
            if (fragment instanceof MaxVideoDirectoryDialog && ((MaxVideoDirectoryDialog) fragment).getDialog() != null) {
                return ((MaxVideoDirectoryDialog) fragment).getDialog();
            }
        }
        throw new AssertionError("no folder dialog");
    }

    RecyclerView selectTwoSongs() throws Exception {
        RecyclerView songs = open(R.id.ll_bot_songs, R.id.rv_music);
        // A long press on row 0 starts selection and a tap on row 1 adds it, so Charlie and Bravo
        // are selected.
        songs.getChildAt(0).performLongClick();
        idle();
        songs.getChildAt(1).performClick();
        idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_selection_menu).getVisibility());
        return songs;
    }

    @Test
    public void selectedSongsAreSharedCopiedAndMoved() throws Exception {
        File music = new File(Environment.getExternalStorageDirectory(), "Music");
        selectTwoSongs();
        click(R.id.tv_select_share);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
        assertEquals(2, share.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());

        click(R.id.tv_select_copy);
        Dialog copy = directoryDialog();
        assertEquals("Copy to", ((TextView) copy.findViewById(R.id.tv_title)).getText().toString());
        // OK without picking a folder copies into the storage root; Charlie then exists in the
        // root and still in Music.
        copy.findViewById(R.id.tv_ok).performClick();
        idle();
        File root = Environment.getExternalStorageDirectory();
        assertTrue(new File(root, "Charlie.mp3").exists());
        assertTrue(new File(music, "Charlie.mp3").exists());
        // The root copies are removed so that the move below is what places Charlie in the root.
        new File(root, "Charlie.mp3").delete();
        new File(root, "Bravo.mp3").delete();

        // The copy may end selection mode, so the two songs are selected again if the menu is
        // gone.
        if (activity.findViewById(R.id.ll_selection_menu).getVisibility() != View.VISIBLE) {
            selectTwoSongs();
        }
        click(R.id.tv_select_move);
        Dialog move = directoryDialog();
        assertEquals("Move to", ((TextView) move.findViewById(R.id.tv_title)).getText().toString());
        move.findViewById(R.id.tv_ok).performClick();
        idle();
        assertTrue(new File(root, "Charlie.mp3").exists());
        // A move leaves Charlie in the root and removes it from Music.
        assertFalse(new File(music, "Charlie.mp3").exists());
    }

    /** Opens the folder of that name in the folder dialog and picks it. */
    void pickFolder(String name) throws Exception {
        Dialog dialog = directoryDialog();
        RecyclerView folders = dialog.findViewById(R.id.rv_directory);
        // The folder list is laid out so its rows exist, and the row whose name matches is tapped
        // before OK.
        folders.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        folders.layout(0, 0, 480, 800);
        for (int i = 0; i < folders.getChildCount(); i++) {
            if (((TextView) folders.getChildAt(i).findViewById(R.id.tv_foldername)).getText().toString().equals(name)) {
                folders.getChildAt(i).performClick();
            }
        }
        dialog.findViewById(R.id.tv_ok).performClick();
        idle();
    }

    void favourite(int row) throws Exception {
        play(row);
        click(R.id.ll_fav_click);
    }

    @Test
    public void copyingSongsIntoTheirOwnFolderKeepsThem() throws Exception {
        File charlie = new File(Environment.getExternalStorageDirectory(), "Music/Charlie.mp3");
        selectTwoSongs();
        click(R.id.tv_select_copy);
        pickFolder("Music");
        // The file keeps the 10-byte length the assertion expects, so copying into its own folder
        // did not empty it.
        assertEquals(10, charlie.length());

        // Charlie is favourited, and the same copy is repeated from the favourites list.
        favourite(0);
        RecyclerView favourites = open(R.id.ll_fav_top, R.id.rv_music);
        favourites.getChildAt(0).performLongClick();
        click(R.id.tv_select_copy);
        pickFolder("Music");
        assertEquals(10, charlie.length());
    }

    void deleteSelected() throws Exception {
        click(R.id.tv_select_delete);
        deleteDialog().getDialog().findViewById(R.id.btn_delete).performClick();
        // Two seconds of simulated time and an idle let the delete's delayed updates finish before
        // the list is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        idle();
    }

    @Test
    public void deletingSelectedSongsOrFavouritesEndsSelectionSoATapPlays() throws Exception {
        favourite(1);
        favourite(0);
        RecyclerView favourites = open(R.id.ll_fav_top, R.id.rv_music);
        // Deleting the selected favourite must end selection mode, so the next tap plays instead
        // of selecting.
        favourites.getChildAt(0).performLongClick();
        deleteSelected();
        list(activity.lastFragCall, R.id.rv_music).getChildAt(0).performClick();
        idle();
        assertEquals("Bravo", player.getPlayingSongDetail().getTitle());

        selectTwoSongs();
        deleteSelected();
        // After the second delete, a tap on row 3 must play Alpha.
        list(activity.lastFragCall, R.id.rv_music).getChildAt(3).performClick();
        idle();
        assertEquals("Alpha", player.getPlayingSongDetail().getTitle());
    }

    void queueMenu(RecyclerView queue, int row, int item) throws Exception {
        queue.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        queue.layout(0, 0, 480, 800);
        // The queue is laid out first so the row's more button exists.
        choose(queue.getChildAt(row).findViewById(R.id.img_moreicon), item);
    }

    /** Opens the row menu of the more button and picks the item at that position. */
    void choose(View more, int item) throws Exception {
        more.performClick();
        idle();
        PopupWindow popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
        // The popup's content is searched for its ListView, since the menu rows live there.
        ListView items = find(popup.getContentView());
        // The position is passed as both position and id, so item picks the menu entry by its
        // order.
        items.performItemClick(null, item, item);
        idle();
    }

    ListView find(View view) {
        // Depth-first search; it returns the first ListView found, or null when a branch has none.
        if (view instanceof ListView) {
            return (ListView) view;
        }
        ViewGroup group = (ViewGroup) view;
        for (int i = 0; i < group.getChildCount(); i++) {
            ListView list = find(group.getChildAt(i));
            if (list != null) {
                return list;
            }
        }
        return null;
    }

    @Test
    public void queueRowMenuPlaysSetsRingtoneSharesShowsInfoAndDeletes() throws Exception {
        play(0);
        click(R.id.ll_playing_queue);
        RecyclerView queue = activity.rv_playing_list;
        // Queue rows are Charlie, Bravo, Alpha, so item 0 on row 1 plays Bravo.
        queueMenu(queue, 1, 0);
        assertEquals("Bravo", player.getPlayingSongDetail().getTitle());
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_SETTINGS);
        queueMenu(queue, 1, 1);
        assertTrue(RingtoneManager.getActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_RINGTONE).toString().endsWith("/" + player.getPlayingSongDetail().getId()));
        queueMenu(queue, 1, 4);
        assertEquals(Intent.ACTION_SEND, shadowOf(activity).getNextStartedActivity().getAction());
        queueMenu(queue, 2, 2);
        assertTrue(activity.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof MaxVideoInfoDialog));
        // Deleting Alpha from row 2 removes its file and leaves two queue rows.
        queueMenu(queue, 2, 3);
        deleteDialog().getDialog().findViewById(R.id.btn_delete).performClick();
        idle();
        assertFalse(new File(Environment.getExternalStorageDirectory(), "Music/Alpha.mp3").exists());
        assertEquals(2, queue.getAdapter().getItemCount());
    }

    @Test
    public void drawerAndTopBarOpenTheirScreensAndBackLeavesDrawerFavourites() throws Exception {
        click(R.id.ll_search_view);
        assertEquals(MaxVideoSearchMusicActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        click(R.id.ll_quilizer);
        Intent equalizer = shadowOf(activity).getNextStartedActivity();
        assertEquals(MaxVideoEqualizerActivity.class.getName(), equalizer.getComponent().getClassName());
        // The equalizer intent must carry audio_session_id 555.
        assertEquals(555, equalizer.getIntExtra("audio_session_id", 0));

        click(R.id.ll_fav_drawer);
        assertTrue(activity.lastFragCall instanceof MusicFavoriteAudioFragment);
        // Back from the favourites opened from the drawer hides container_bottom.
        activity.onBackPressed();
        idle();
        assertEquals(View.GONE, activity.container_bottom.getVisibility());
        click(R.id.ll_pp_drawer);
        assertEquals(activity.getString(R.string.pp_url), shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
