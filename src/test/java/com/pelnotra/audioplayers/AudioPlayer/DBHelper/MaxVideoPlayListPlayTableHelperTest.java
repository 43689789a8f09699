/*
 * Walks one playlist through the playlist table helper: created with a song, looked up by name,
 * added to, renamed, read, emptied and deleted. Songs point at real files under the app's files
 * folder, because reading a playlist drops songs whose file is gone. openCursors counts cursors
 * that the close guards report as left open, and the favourites helper test uses it too.
 */
package com.pelnotra.audioplayers.AudioPlayer.DBHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.pelnotra.audioplayers.Model.MaxVideoPlayListModels;
import com.pelnotra.audioplayers.Model.MaxVideoSongDetail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCloseGuard;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MaxVideoPlayListPlayTableHelperTest {

    /**
     * Cursors opened and not yet closed, as their close guards report them.
     */
    static int openCursors() {
        int open = 0;
        // Counts each close guard error whose message mentions Cursor; String.valueOf turns a null
        // message into text instead of throwing.
        for (Throwable error : ShadowCloseGuard.getErrors()) {
            if (String.valueOf(error.getMessage()).contains("Cursor")) {
                open++;
            }
        }
        return open;
    }

    private MaxVideoSongDetail song(Context context, int id) throws IOException {
        File file = new File(context.getFilesDir(), "song" + id + ".mp3");
        file.createNewFile();
        // 215000 ms is read back as 215 seconds.
        return new MaxVideoSongDetail(id, 3, "Artist", "Song " + id, file.getPath(), file.getName(), "215000");
    }

    @Test
    public void playlistsAreCreatedRenamedFilledEmptiedAndDeleted() throws IOException {
        Context context = RuntimeEnvironment.getApplication();
        MaxVideoPlayListPlayTableHelper helper = new MaxVideoPlayListPlayTableHelper(context);
        MaxVideoSongDetail one = song(context, 1);
        MaxVideoSongDetail two = song(context, 2);

        helper.createPlayListWithSongs("Road", new ArrayList<>(Arrays.asList(one)));
        int id = helper.getPlayListID("Road");
        // Adding the same song twice keeps it once, so the count below is 2, not 3.
        helper.inserSong(two, id);
        helper.inserSong(two, id);
        // Renaming keeps the id, so later reads go by id and the old name finds nothing.
        helper.renamePlayList(id, "Trip");

        ArrayList<MaxVideoPlayListModels> playlists = helper.getPlaylists();
        assertEquals(1, playlists.size());
        assertEquals("Trip", playlists.get(0).getPlaylistName());
        assertEquals(2, playlists.get(0).getSongCount());
        ArrayList<MaxVideoSongDetail> songs = helper.getPlaylistSongList(id);
        assertEquals("Song 1", songs.get(0).getTitle());
        assertEquals("215", songs.get(1).getDuration());

        // Removes song one by its path and reports true, leaving one song.
        assertTrue(helper.deletePlaylistSong(id, one.getPath()));
        assertEquals(1, helper.getSongCount(id));
        // A song whose file is gone leaves its playlists when they are read.
        new File(two.getPath()).delete();
        // Song two's file was just deleted, so this read drops it and both the list and the count
        // fall to zero.
        assertEquals(0, helper.getPlaylistSongList(id).size());
        assertEquals(0, helper.getSongCount(id));

        // After deletion, getPlayListID gives 0 for the unknown name and chekPlaylist gives false.
        helper.deletePlaylist(id);
        assertEquals(0, helper.getPlaylists().size());
        assertEquals(0, helper.getPlayListID("Road"));
        assertFalse(helper.chekPlaylist("Road"));
        assertFalse(helper.getIsFavorite(one.getPath()));
        // every read closes its cursor, with rows or without
        assertEquals(0, openCursors());
    }
}
