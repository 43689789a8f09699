/*
 * Shows the songs FavoriteManager returns, filtered by title, in one selectable list.
 * setSearchVisible(false) drops the search text before reloading, so the whole list comes back.
 */
package player;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

import favorites.FavoriteManager;

import model.Song;

/**
 * Page 0: the favourite songs.
 */
public class FavoriteFragment extends MusicPage {

    public ArrayList<Song> allSongs = new ArrayList<>();
    public List<Song> songs = new ArrayList<>();
    public View songsLayout;
    public SelectionAdapter selection;

    public class SelectionAdapter extends SongAdapter {
        public SelectionAdapter(List<Song> songs) {
            super(songs);
        }
    }

    @Override
    public void refresh() {
        if (listView != null) {
            songsLayout = listView;
            // Favourites are read fresh on each refresh, not from the media store, so the page
            // shows whatever FavoriteManager holds at that moment.
            allSongs = new FavoriteManager(getActivity()).getFavorites(getActivity());
            show();
        }
    }

    /**
     * Shows the favourites again: with the search kept, or (false) the whole list.
     */
    public void setSearchVisible(boolean visible) {
        // With visible true the query stays, and the reload shows only the matching favourites.
        if (!visible) {
            query = "";
        }
        refresh();
    }

    @Override
    public void show() {
        songs.clear();
        for (Song song : allSongs) {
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

    @Override
    public ArrayList<Song> selectedSongs() {
        // Returns only the flagged songs of the filtered list.
        return selectedOf(songs);
    }
}
