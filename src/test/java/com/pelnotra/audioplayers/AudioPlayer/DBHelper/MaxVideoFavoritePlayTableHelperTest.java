/*
 * Checks the favourites table helper from insert through sorted reads to removal, using real empty
 * files under the activity's files folder, because a favourite whose file is gone is not returned
 * by reads. The order of each read follows the last MainApplication.setSortOrder call. Cursor
 * closing is checked last through the close guard count kept by the playlist helper test.
 */
package com.pelnotra.audioplayers.AudioPlayer.DBHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.pelnotra.audioplayers.MainApplication;
import com.pelnotra.audioplayers.Model.MaxVideoSongDetail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class MaxVideoFavoritePlayTableHelperTest {

    /**
     * Duration is passed as milliseconds in text and read back as seconds, so 183000 returns as
     * 183.
     */
    private MaxVideoSongDetail song(Activity activity, int id, String title) throws IOException {
        File file = new File(activity.getFilesDir(), title + ".mp3");
        // The file must exist; once Alpha's file is deleted below, its favourite no longer comes
        // back.
        file.createNewFile();
        return new MaxVideoSongDetail(id, 4, "Artist", title, file.getPath(), file.getName(), "183000");
    }

    @Test
    public void favouritesAreStoredReadInTheChosenOrderAndRemoved() throws IOException {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MaxVideoFavoritePlayTableHelper helper = new MaxVideoFavoritePlayTableHelper(activity);
        MaxVideoSongDetail alpha = song(activity, 1, "Alpha");
        MaxVideoSongDetail beta = song(activity, 2, "Beta");
        MaxVideoSongDetail gamma = song(activity, 3, "Gamma");
        // Inserted out of title order so the sorted reads below show that the order comes from the
        // sort setting, not from insertion.
        assertTrue(helper.inserSong(beta));
        assertTrue(helper.inserSong(alpha));
        assertTrue(helper.inserSong(gamma));
        assertTrue(helper.getIsFavorite(alpha.getPath()));

        // Sort order 1 puts Alpha first and Gamma last; sort order 4 puts Gamma first.
        MainApplication.setSortOrder(activity, 1);
        ArrayList<MaxVideoSongDetail> favourites = helper.getFavoriteSongList(activity);
        assertEquals("Alpha", favourites.get(0).getTitle());
        assertEquals("Gamma", favourites.get(2).getTitle());
        assertEquals("183", favourites.get(0).getDuration());
        MainApplication.setSortOrder(activity, 4);
        assertEquals("Gamma", helper.getFavoriteSongList(activity).get(0).getTitle());

        // Adding a favourite again removes it.
        assertFalse(helper.inserSong(beta));
        // With Beta toggled off, Gamma deleted and Alpha's file removed, no favourite is left to
        // read, and Alpha no longer counts as a favourite.
        assertTrue(helper.deletefavorite(gamma.getPath()));
        new File(alpha.getPath()).delete();
        assertEquals(0, helper.getFavoriteSongList(activity).size());
        assertFalse(helper.getIsFavorite(alpha.getPath()));
        // every read closes its cursor, with rows or without
        assertEquals(0, MaxVideoPlayListPlayTableHelperTest.openCursors());
    }
}
