/*
 * Groups media-store songs by artist name, filters the artists by the search text, and opens an
 * artist into the nested song list, where selection is off. artistsView and albumsView are aliases
 * of listView and songsListView that are set on each refresh, and open relies on them.
 */
package player;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

import model.Song;

/**
 * Page 3: the artists; one opens to its songs (albumsView).
 */
public class ArtistFragment extends MusicPage {

    public ArrayList<Group> allArtists = new ArrayList<>();
    public List<Group> artists = new ArrayList<>();
    public View artistsView, albumsView;
    public SelectionAdapter selection;

    public class SelectionAdapter extends GroupAdapter {
        public SelectionAdapter(List<Group> groups) {
            super(groups);
        }
    }

    @Override
    public void refresh() {
        if (listView != null) {
            artistsView = listView;
            albumsView = songsListView;
            // Songs with a null artist share one group whose key and name are null; such a group
            // matches only while the query is empty.
            allArtists = groupSongs(loadSongs(), BY_ARTIST);
            show();
        }
    }

    @Override
    public void show() {
        artists.clear();
        for (Group artist : allArtists) {
            if (matches(artist.name)) {
                artists.add(artist);
            }
        }
        if (selection == null) {
            selection = new SelectionAdapter(artists);
        }
        if (listView.getAdapter() != selection) {
            listView.setAdapter(selection);
        }
        selection.notifyDataSetChanged();
        showEmpty(artists.size());
    }

    @Override
    public void open(Group group) {
        SongAdapter songAdapter = new SongAdapter(group.songs);
        songAdapter.selectable = false;
        songsListView.setAdapter(songAdapter);
        albumsView.setVisibility(View.VISIBLE);
        artistsView.setVisibility(View.GONE);
    }

    /**
     * Drops the selection once the activity left selection mode.
     */
    public void goBack() {
        // Only clears the artist flags and redraws. It neither closes an open song list nor calls
        // setSelecting.
        selection.clearSelection();
    }

    @Override
    public ArrayList<Song> selectedSongs() {
        // Returns every song of each selected artist, in group order.
        return songsOf(artists);
    }
}
