/*
 * Groups media-store songs by album id, filters the albums by the page's search text, and shows
 * them in a selectable list. Tapping an album replaces that list with a nested list of the album's
 * songs. goBack first ends selection and then closes an open album.
 */
package player;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

import model.Song;

/**
 * Page 2: the albums; one opens to its songs.
 */
public class AlbumFragment extends MusicPage {

    /**
     * All albums from the last load. albums is the filtered view of them and is the list the
     * adapter holds, so show refills it in place instead of replacing it.
     */
    public ArrayList<Group> allAlbums = new ArrayList<>();
    public List<Group> albums = new ArrayList<>();
    public SelectionAdapter selection;
    public SongAdapter songAdapter;

    public class SelectionAdapter extends GroupAdapter {
        public SelectionAdapter(List<Group> groups) {
            super(groups);
        }
    }

    @Override
    public void refresh() {
        // listView stays null until onCreateView has inflated the page, so an earlier refresh does
        // nothing.
        if (listView != null) {
            allAlbums = groupSongs(loadSongs(), BY_ALBUM);
            show();
        }
    }

    @Override
    public void show() {
        albums.clear();
        for (Group album : allAlbums) {
            if (matches(album.name)) {
                albums.add(album);
            }
        }
        if (selection == null) {
            selection = new SelectionAdapter(albums);
        }
        if (listView.getAdapter() != selection) {
            listView.setAdapter(selection);
        }
        selection.notifyDataSetChanged();
        showEmpty(albums.size());
    }

    @Override
    public void open(Group group) {
        songAdapter = new SongAdapter(group.songs);
        // An open album's songs can be played but not selected; a long press on them is left
        // unhandled.
        songAdapter.selectable = false;
        songsListView.setAdapter(songAdapter);
        songsListView.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
    }

    /**
     * Steps back from selection or from an open album; false when there is nothing to leave.
     */
    public boolean goBack() {
        if (selecting) {
            setSelecting(false, true);
            selection.clearSelection();
            return true;
        }
        if (songsListView.getVisibility() == View.VISIBLE) {
            songsListView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            return true;
        }
        return false;
    }

    @Override
    public ArrayList<Song> selectedSongs() {
        // Selection is kept on the album rows, so every song of each selected album is returned.
        return songsOf(albums);
    }
}
