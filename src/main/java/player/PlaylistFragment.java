/*
 * Lists the playlists from the PlayLists table, each with its songs, filtered by MusicPage's
 * matches, and on open shows that playlist's songs in the second list. refresh reloads everything
 * from the database and calls show, which only refilters the loaded data. The two adapters wrap
 * the playlists and songs lists themselves, so those lists are cleared and refilled in place,
 * never replaced. The add button either adds songs to the open playlist or asks for a name and
 * starts a new one, both through AddSongPlaylistActivity.
 */
package player;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.EditText;

import com.pelnotra.audioplayers.AudioPlayer.AddSongPlaylistActivity;
import com.pelnotra.audioplayers.Dialog.MaxVideoCreateNewPlaylistDialog;

import java.util.ArrayList;
import java.util.List;

import database.DatabaseHelper;

import model.Song;

/**
 * Page 1: the playlists; the add button creates one (songs picked in AddSongPlaylistActivity),
 * a playlist opens to its songs (songsView), where the add button adds more.
 */
public class PlaylistFragment extends MusicPage {

    public ArrayList<Group> allPlaylists = new ArrayList<>();
    public List<Group> playlists = new ArrayList<>();
    public List<Song> songs = new ArrayList<>();
    public View playlistsView, songsView;
    public Group openPlaylist;
    public GroupAdapter playlistAdapter;
    public SelectionAdapter selection;

    /**
     * Song rows for the open playlist, with the move button hidden.
     */
    public class SelectionAdapter extends SongAdapter {
        public SelectionAdapter(List<Song> songs) {
            super(songs);
            showMoveButton = false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every return to the page, so playlists made or changed in
        // AddSongPlaylistActivity show up.
        refresh();
    }

    @Override
    public void refresh() {
        // listView is null until MusicPage's views exist; there is nothing to fill before then.
        if (listView == null) {
            return;
        }
        playlistsView = listView;
        songsView = songsListView;
        addButton.setVisibility(View.VISIBLE);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addSongs();
            }
        });
        // Each PlayLists row costs one more getPlaylistSongs query for its songs.
        DatabaseHelper database = new DatabaseHelper(getActivity());
        allPlaylists = new ArrayList<>();
        Cursor cursor = database.getReadableDatabase().rawQuery("SELECT _id, playlistname FROM PlayLists", null);
        while (cursor.moveToNext()) {
            Group playlist = new Group();
            playlist.id = cursor.getLong(0);
            playlist.name = cursor.getString(1);
            playlist.songs = database.getPlaylistSongs((int) playlist.id);
            allPlaylists.add(playlist);
        }
        cursor.close();
        // The open playlist is swapped for the freshly loaded Group with the same id, so its song
        // list is current after the reload.
        if (openPlaylist != null) {
            for (Group playlist : allPlaylists) {
                if (playlist.id == openPlaylist.id) {
                    openPlaylist = playlist;
                }
            }
        }
        show();
    }

    @Override
    public void show() {
        playlists.clear();
        for (Group playlist : allPlaylists) {
            if (matches(playlist.name)) {
                playlists.add(playlist);
            }
        }
        // The adapters are built on the first show only; later calls reuse them, which works
        // because playlists and songs are refilled in place below rather than reassigned.
        if (playlistAdapter == null) {
            playlistAdapter = new GroupAdapter(playlists);
            playlistAdapter.selectable = false;
            selection = new SelectionAdapter(songs);
        }
        // Attaches the adapters only when the list is not already showing playlistAdapter, so
        // repeated filtering does not reattach them.
        if (listView.getAdapter() != playlistAdapter) {
            listView.setAdapter(playlistAdapter);
            songsListView.setAdapter(selection);
        }
        // Songs come only from the open playlist; with none open the song list stays empty.
        songs.clear();
        if (openPlaylist != null) {
            for (Song song : openPlaylist.songs) {
                if (matches(song.title)) {
                    songs.add(song);
                }
            }
        }
        playlistAdapter.notifyDataSetChanged();
        selection.notifyDataSetChanged();
        // The empty view follows whichever list is visible, e.g. an open playlist of 5 songs with
        // none matching the search gives 0 and shows it.
        showEmpty(openPlaylist != null ? songs.size() : playlists.size());
    }

    @Override
    public void open(Group group) {
        // The views are swapped here, but goBack leaves them to the activity.
        openPlaylist = group;
        songsView.setVisibility(View.VISIBLE);
        playlistsView.setVisibility(View.GONE);
        show();
    }

    /**
     * Leaves the open playlist (the activity swaps the two views back).
     */
    public void goBack() {
        openPlaylist = null;
        show();
    }

    public void addSongs() {
        // With a playlist open, the add button sends its id, its name and the existPlaylist flag
        // so songs go into it.
        if (openPlaylist != null) {
            startActivity(new Intent(getActivity(), AddSongPlaylistActivity.class).putExtra("PlayListId", (int) openPlaylist.id)
                    .putExtra("playlistName", openPlaylist.name).putExtra("existPlaylist", true));
            return;
        }
        new MaxVideoCreateNewPlaylistDialog(new MaxVideoCreateNewPlaylistDialog.OnRenameInterface() {
            @Override
            public void onRename(View view, Dialog dialog, String name, EditText editText) {
                // A blank or all-space name marks the field and keeps the dialog open; otherwise
                // the trimmed name alone is passed on.
                if (name.trim().isEmpty()) {
                    editText.setError("Enter Playlist Name");
                    return;
                }
                dialog.dismiss();
                startActivity(new Intent(getActivity(), AddSongPlaylistActivity.class).putExtra("playlistName", name.trim()));
            }
        }).show(getFragmentManager(), "");
    }

    @Override
    public ArrayList<Song> selectedSongs() {
        // Only songs that pass the current filter can be returned, since songs holds just those.
        return selectedOf(songs);
    }
}
