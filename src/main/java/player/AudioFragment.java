/*
 * Shows every media-store song in the saved sort order, filtered by title, in one selectable list.
 * The adapter holds the songs list itself, so show refills that list in place and then notifies
 * the adapter.
 */
package player;

import java.util.ArrayList;
import java.util.List;

import model.Song;

/**
 * Page 4: every song of the media store.
 */
public class AudioFragment extends MusicPage {

    public ArrayList<Song> allSongs = new ArrayList<>();
    public List<Song> songs = new ArrayList<>();
    public SelectionAdapter selection;

    public class SelectionAdapter extends SongAdapter {
        public SelectionAdapter(List<Song> songs) {
            super(songs);
        }
    }

    @Override
    public void refresh() {
        if (listView != null) {
            allSongs = loadSongs();
            show();
        }
    }

    @Override
    public void show() {
        songs.clear();
        for (Song song : allSongs) {
            // Case-insensitive substring match on the title; an empty query keeps every song.
            if (matches(song.title)) {
                songs.add(song);
            }
        }
        if (selection == null) {
            selection = new SelectionAdapter(songs);
        }
        if (listView.getAdapter() != selection) {
            listView.setAdapter(selection);
        }
        selection.notifyDataSetChanged();
        showEmpty(songs.size());
    }

    /**
     * Drops the selection once the activity left selection mode.
     */
    public void goBack() {
        selection.clearSelection();
    }

    @Override
    public ArrayList<Song> selectedSongs() {
        // Returns only the songs whose selected flag is set, in list order.
        return selectedOf(songs);
    }
}
