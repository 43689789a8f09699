/*
 * Groups media-store songs by the parent directory of their file path, names each group after the
 * last part of that path, and lists the folders that match the search. Opening a folder shows its
 * songs in the nested list, which stays selectable here. Whether a folder is open is read from
 * folderView's visibility; refresh, goBack and selectedSongs all branch on it.
 */
package player;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

import model.Song;

/**
 * Page 5: the folders holding songs; one opens to its songs (folderView).
 */
public class FolderFragment extends MusicPage {

    public ArrayList<Group> allFolders = new ArrayList<>();
    public List<Group> folders = new ArrayList<>();
    /**
     * Index of the open folder in the filtered folders list; selectedSongs uses it to find that
     * folder's songs.
     */
    public int currentFolder;
    public View folderView;
    public SongSelection songSelection;
    public FolderSelection folderSelection;

    /**
     * The folder list.
     */
    public class SongSelection extends GroupAdapter {
        public SongSelection(List<Group> groups) {
            super(groups);
        }
    }

    /**
     * The open folder's songs.
     */
    public class FolderSelection extends SongAdapter {
        public FolderSelection(List<Song> songs) {
            super(songs);
        }
    }

    @Override
    public void refresh() {
        if (listView != null) {
            folderView = songsListView;
            allFolders = groupSongs(loadSongs(), BY_FOLDER);
            // A reload always returns to the folder list.
            folderView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            show();
        }
    }

    @Override
    public void show() {
        folders.clear();
        for (Group folder : allFolders) {
            if (matches(folder.name)) {
                folders.add(folder);
            }
        }
        if (songSelection == null) {
            songSelection = new SongSelection(folders);
        }
        if (listView.getAdapter() != songSelection) {
            listView.setAdapter(songSelection);
        }
        songSelection.notifyDataSetChanged();
        showEmpty(folders.size());
    }

    @Override
    public void open(Group group) {
        // Found in the current filtered list; for example, tapping the third listed folder stores
        // 2.
        currentFolder = folders.indexOf(group);
        folderSelection = new FolderSelection(group.songs);
        folderView.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
        songsListView.setAdapter(folderSelection);
    }

    /**
     * Steps back from selection or from an open folder; false when there is nothing to leave.
     */
    public boolean goBack() {
        if (selecting) {
            setSelecting(false, true);
            // Clears the flags of whichever list is on screen: the open folder's songs or the
            // folder rows.
            if (folderView.getVisibility() == View.VISIBLE) {
                folderSelection.clearSelection();
            } else {
                songSelection.clearSelection();
            }
            return true;
        }
        if (folderView.getVisibility() == View.VISIBLE) {
            folderView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            return true;
        }
        return false;
    }

    @Override
    public ArrayList<Song> selectedSongs() {
        // With a folder open, returns only the flagged songs of that folder; otherwise returns
        // every song of each selected folder.
        return folderView.getVisibility() == View.VISIBLE ? selectedOf(folders.get(currentFolder).songs) : songsOf(folders);
    }
}
